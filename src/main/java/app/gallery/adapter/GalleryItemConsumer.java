/*
 * Main-thread step of loading a gallery page: it takes the Setting built by GalleryItemDecoder and
 * adds an image view to the page layout. If checked is false, the file goes into the zoomable
 * tiled view, with ImageEventListener handling load errors. If checked is true, meaning the file
 * decoded as a Movie, Glide loads it as a GIF, and GlideRequestListener hides the spinner.
 */
package app.gallery.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.ui.model.Setting;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class GalleryItemConsumer implements io.reactivex.functions.Consumer {

    public final GalleryPagerAdapter adapter;

    public final SubsamplingScaleImageView imageView;

    public final ProgressBar progressBar;

    public final RelativeLayout container;

    public GalleryItemConsumer(GalleryPagerAdapter adapter, SubsamplingScaleImageView imageView, ProgressBar progressBar, RelativeLayout container) {
        this.adapter = adapter;
        this.imageView = imageView;
        this.progressBar = progressBar;
        this.container = container;
    }

    @Override
    public void accept(Object obj) {
        Setting setting = (Setting) obj;
        Context activity = adapter.context;
        // Nothing is added once the host activity is finishing.
        if (activity instanceof Activity) {
            if (((Activity) activity).isFinishing()) {
                return;
            }
        }

        String path = setting.name;
        // An empty name leaves the page showing only its spinner.
        if (!TextUtils.isEmpty(path)) {
            if (!setting.checked) {
                imageView.setOnImageEventListener(new ImageEventListener(this, path));
                imageView.setImage(ImageSource.uri(path));
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                // The GIF goes into a new plain ImageView; the tiled view passed in stays unused
                // for this page.
                ImageView imageView = new ImageView(adapter.context);

                com.bumptech.glide.RequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> request = com.bumptech.glide.Glide.with(adapter.context)
                        .asGif();
                request.load(path);
                request.listener(new GlideRequestListener(this));
                request.into(imageView);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }
}
