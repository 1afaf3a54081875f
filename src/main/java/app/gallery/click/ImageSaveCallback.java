/*
 * Runs after SaveImageClickListener's storage-permission request. If permission is granted, Glide
 * loads the current image's URL as a Bitmap into an ImageSaver target. If it is denied, nothing
 * happens. A null entry at currentIndex shows a Save Failed toast instead.
 */
package app.gallery.click;

import android.graphics.Bitmap;

import app.media.PermissionRequester;
import app.ui.model.GalleryImage;
import com.app.base.ui.activity.ActivityImageGallery;
import app.util.DensityUtils;

public class ImageSaveCallback implements PermissionRequester.PermissionCallback {
    public final ActivityImageGallery gallery;

    public ImageSaveCallback(ActivityImageGallery gallery) {
        this.gallery = gallery;
    }


    @Override
    public void onResult(boolean ok) {
        if (ok) {
            GalleryImage image = gallery.images.get(gallery.currentIndex);
            if (image == null) {
                DensityUtils.toast(gallery, "Save Failed");
                return;
            }

            com.bumptech.glide.RequestBuilder<Bitmap> request = com.bumptech.glide.Glide.with(gallery)
                    .asBitmap();
            request.load(image.url);
            request.into(new ImageSaver(gallery));
        }
    }
}
