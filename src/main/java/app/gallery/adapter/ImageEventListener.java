/*
 * Fallback for the zoomable tiled view. When that view fails to load the resolved file, Glide
 * loads the same path into a plain ImageView, which replaces everything in the page layout. Every
 * other image event keeps the default no-op handling it inherits.
 */
package app.gallery.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

/**
 * 图片 展示事件监听
 */
public class ImageEventListener extends SubsamplingScaleImageView.DefaultOnImageEventListener {

    public final GalleryItemConsumer holder;
    /**
     * The path that was given to the tiled view, reused for the Glide retry.
     */
    public final String url;

    public ImageEventListener(GalleryItemConsumer holder, String url) {
        this.holder = holder;
        this.url = url;
    }

    @Override
    public void onImageLoadError(Exception exception) {
        exception.printStackTrace();
        Context context = holder.adapter.context;
        // No retry is made once the host activity is finishing.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        ImageView imageView = new ImageView(holder.adapter.context);
        com.bumptech.glide.RequestBuilder<Drawable> request = com.bumptech.glide.Glide.with(holder.adapter.context)
                .load(url);
        // Both callbacks only hide the spinner and return false, so Glide still sets the result on
        // the ImageView.
        request.listener(new com.bumptech.glide.request.RequestListener() {
            @Override
            public boolean onLoadFailed(GlideException error, Object model, Target target, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model,
                                           Target target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }

        });
        request.into(imageView);
        // removeAllViews clears both the failed tiled view and the spinner before the replacement
        // is added.
        holder.container.removeAllViews();
        holder.container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

}
