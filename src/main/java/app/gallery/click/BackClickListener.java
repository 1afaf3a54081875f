/*
 * Click handler that sends a back-button click to the gallery activity's onBackPressed, so the
 * button acts like a back press.
 */
package app.gallery.click;

import android.view.View;

import com.app.base.ui.activity.ActivityImageGallery;

/**
 * 返回按钮事件
 */
public class BackClickListener implements View.OnClickListener {

    public final ActivityImageGallery gallery;

    public BackClickListener(ActivityImageGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onClick(View v) {
        gallery.onBackPressed();
    }
}
