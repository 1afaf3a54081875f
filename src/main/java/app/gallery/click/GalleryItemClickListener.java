/*
 * Click handler for a gallery image that calls the activity's onImageSaved. It first reads the
 * entry at currentIndex, so an index outside images throws before that call.
 */
package app.gallery.click;

import android.view.View;

import app.ui.model.GalleryImage;
import com.app.base.ui.activity.ActivityImageGallery;

/**
 * 图片 点击事件 监听器
 */
public class GalleryItemClickListener implements View.OnClickListener {

    public final ActivityImageGallery gallery;

    public GalleryItemClickListener(ActivityImageGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onClick(View view) {
        GalleryImage image =  gallery.images.get(gallery.currentIndex);
        gallery.onImageSaved();
    }
}
