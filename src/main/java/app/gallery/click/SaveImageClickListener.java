/*
 * Starts saving the current image by asking for write-storage permission; ImageSaveCallback does
 * the save once the result arrives. The PermissionRequester is created on the first click and
 * reused after that through the activity's pendingTask field.
 */
package app.gallery.click;

import android.Manifest;
import android.view.View;

import app.media.PermissionRequester;
import com.app.base.ui.activity.ActivityImageGallery;

/**
 * 保存图片 监听器
 */
public class SaveImageClickListener implements View.OnClickListener {

    public final ActivityImageGallery gallery;

    public SaveImageClickListener(ActivityImageGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onClick(View view) {
        if (gallery.pendingTask == null) {
            gallery.pendingTask = new PermissionRequester(gallery);
        }
        gallery.pendingTask.request(new ImageSaveCallback(gallery), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
