package app.gallery.adapter;

import android.view.View;

import e.e.a.l.n.r_2;
import e.e.a.p.j.i;

/**
 * Hides the page spinner whether the load succeeds or fails. Returning false leaves target
 * handling as it is.
 */
public class GlideRequestListener implements e.e.a.p.f {

    public final GalleryItemConsumer holder;

    public GlideRequestListener(GalleryItemConsumer holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLoadFailed(r_2 error, Object model, i target, boolean isFirstResource) {
        holder.progressBar.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean onResourceReady(Object obj, Object model, i target, e.e.a.l.a dataSource, boolean isFirstResource) {
        e.e.a.l.p.g.c result = (e.e.a.l.p.g.c) obj;
        holder.progressBar.setVisibility(View.GONE);
        return false;
    }
}
