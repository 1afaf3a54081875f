package app.gallery.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import e.e.a.l.n.r_2;
import e.e.a.p.j.i;

/**
 * 图片 展示事件监听
 */
public class ImageEventListener extends SubsamplingScaleImageView.DefaultOnImageEventListener {

    public final GalleryItemConsumer holder;
    public final String url;

    public ImageEventListener(GalleryItemConsumer holder, String url) {
        this.holder = holder;
        this.url = url;
    }

    /**
     * On a zoom-view decode failure, the page falls back to a plain ImageView loaded from the URL.
     * This is skipped if the activity is finishing.
     */
    @Override
    public void onImageLoadError(Exception exception) {
        exception.printStackTrace();
        Context context = holder.adapter.context;
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        ImageView imageView = new ImageView(holder.adapter.context);
        e.e.a.g<Drawable> request = e.e.a.b.e(holder.adapter.context)
                .g(url);
        request.A(new e.e.a.p.f() {
            // Returning false lets the normal failure handling continue; this only hides the
            // spinner.
            @Override
            public boolean onLoadFailed(r_2 error, Object model, i target, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model,
                                           i target, e.e.a.l.a dataSource, boolean isFirstResource) {
                Drawable drawable = (Drawable) resource;

                holder.progressBar.setVisibility(View.GONE);
                return false;
            }

        });
        request.z(imageView);
        // The container is cleared first so the failed zoom view and the progress bar are replaced
        // by the fallback view.
        holder.container.removeAllViews();
        holder.container.addView(imageView, -1, -1);
    }

}
