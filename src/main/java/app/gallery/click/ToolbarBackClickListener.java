package app.gallery.click;

import android.view.View;

import com.app.base.ui.activity.ActivityImageGallery;

public class ToolbarBackClickListener implements View.OnClickListener {

    public final ActivityImageGallery gallery;

    public ToolbarBackClickListener(ActivityImageGallery gallery) {
        this.gallery = gallery;
    }

    /**
     * Same behaviour as BackClickListener, used for the toolbar control.
     */
    @Override
    public void onClick(View view) {
        gallery.onBackPressed();
    }
}
