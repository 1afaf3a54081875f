/*
 * ViewPager adapter that builds each gallery page on demand from a list of GalleryImage entries.
 * instantiateItem creates a layout holding a centred white spinner, then starts a stream with
 * three stages. GalleryItemDecoder resolves the image to a local file on the computation
 * scheduler, GalleryItemConsumer shows it on the main thread, and GalleryItemErrorConsumer prints
 * failures. resolvePath is the blocking resolution step, fetching every kind of path through
 * Glide's download cache.
 */
package app.gallery.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.ui.model.GalleryImage;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import app.util.DensityUtils;

import io.reactivex.Observable;

public class GalleryPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    public boolean zoomEnabled;

    public Context context;

    public List<GalleryImage> items = new ArrayList<>();

    public GalleryPagerAdapter(Context context, List<GalleryImage> items, boolean zoomEnabled) {
        this.context = context;
        this.items = items;
        this.zoomEnabled = zoomEnabled;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by the root layout that instantiateItem returns.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GalleryImage image = items.get(position);
        // A null entry or an empty URL yields a null page object, and no view is added for that
        // position.
        if (image == null) {
            return null;
        }

        String url = image.url;
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // 中央的 ProgressBar 进入加载状态
        RelativeLayout pageLayout = new RelativeLayout(context);

        ProgressBar progressBar = new ProgressBar(context);
        // 变更着色器
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(context, android.R.color.white)));
        // SRC_ATOP keeps the spinner's shape and paints it in the white tint.
        progressBar.setIndeterminateTintMode(PorterDuff.Mode.SRC_ATOP);

        // 设置居中
        RelativeLayout.LayoutParams progressBarLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(context, 50.0F), DensityUtils.dp2px(context, 50.0F));
        // The spinner is 50 dp square, converted to pixels, and centred in the page.
        progressBarLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        pageLayout.addView(progressBar, progressBarLayoutParams);

        // The image view is created here, but GalleryItemConsumer only adds it to the page once
        // the path has resolved; until then, only the spinner shows.
        final SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(context);
        // 是否可以缩放
        imageView.setZoomEnabled(zoomEnabled);

        // 在后台线程解析图片路径，主线程展示
        Observable.just(url)
                .map(new GalleryItemDecoder(this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GalleryItemConsumer(this, imageView, progressBar, pageLayout), new GalleryItemErrorConsumer(this));

        container.addView(pageLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return pageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the RelativeLayout that instantiateItem returned.
        container.removeView((RelativeLayout) object);
    }

    /**
     * Blocks on FutureTarget.get, so it must not run on the main thread. Any path containing http
     * is downloaded by URL. A string that parses as a number is passed to download as an Integer
     * resource id, so the path 12 becomes download(12). Anything else is wrapped in a File. Each
     * branch returns the path of Glide's cached file, and Integer.MIN_VALUE asks for the original
     * size.
     */
    public static String resolvePath(GalleryPagerAdapter adapter, Context context, String path)
            throws ExecutionException, InterruptedException {
        if (path.contains("http") || path.contains("https")) {
            com.bumptech.glide.RequestBuilder request = com.bumptech.glide.Glide.with(context).downloadOnly();
            request.load(path);

            com.bumptech.glide.request.FutureTarget target = request.submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
            return ((File) target.get()).getPath();

        } else {
            boolean isInteger = false;
            try {
                // 判断是否为数字
                Double.parseDouble(path);
                isInteger = true;
            } catch (NumberFormatException ignored) {

            }
            if (isInteger) {
                com.bumptech.glide.RequestBuilder request = com.bumptech.glide.Glide.with(context).download(Integer.valueOf(path));
                com.bumptech.glide.request.FutureTarget target = request.submit(Integer.MIN_VALUE, Integer.MIN_VALUE);

                return ((File) target.get()).getPath();

            } else {
                // 本地图片加载
                File file = new File(path);

                com.bumptech.glide.RequestBuilder request = com.bumptech.glide.Glide.with(context)
                        .downloadOnly();
                request.load(file);

                com.bumptech.glide.request.FutureTarget target = request.submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
                return ((File) target.get()).getPath();
            }
        }
    }
}
