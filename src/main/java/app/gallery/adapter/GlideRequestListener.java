/*
 * Glide listener for the GIF branch of GalleryItemConsumer: it hides the holder's spinner both
 * when the load fails and when the resource arrives. Both methods return false, so Glide still
 * puts the result or the error on the target itself.
 */
package app.gallery.adapter;

import android.view.View;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

public class GlideRequestListener implements com.bumptech.glide.request.RequestListener {

    public final GalleryItemConsumer holder;

    public GlideRequestListener(GalleryItemConsumer holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLoadFailed(GlideException error, Object model, Target target, boolean isFirstResource) {
        holder.progressBar.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean onResourceReady(Object obj, Object model, Target target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
        holder.progressBar.setVisibility(View.GONE);
        return false;
    }
}
