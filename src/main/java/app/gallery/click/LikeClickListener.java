/*
 * Toggles the like state of the current gallery image, updating the activity's liked and likeCount
 * fields, the like text and the stored image entry together.
 */
package app.gallery.click;

import android.view.View;

import app.ui.model.GalleryImage;
import com.app.base.ui.activity.ActivityImageGallery;

/**
 * 图片 点赞事件 监听器
 */
public class LikeClickListener implements View.OnClickListener {
    public final ActivityImageGallery gallery;

    public LikeClickListener(ActivityImageGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onClick(View view) {
        // 点击喜欢
        GalleryImage image = gallery.images.get(gallery.currentIndex);
        if (image != null) {
            gallery.liked = !gallery.liked;
            // The count starts from the image's stored value, so each toggle moves it one step
            // from what was last saved: 5 becomes 6 on like and goes back to 5 on unlike.
            gallery.likeCount = image.likeCount;

            gallery.likeText.setSelected(gallery.liked);

            if (gallery.liked) {
                gallery.likeCount++;
                gallery.likeText.setText(String.valueOf(gallery.likeCount));
            } else {
                gallery.likeCount--;

                // A count of zero shows the word Like instead of a number.
                if (gallery.likeCount == 0) {
                    gallery.likeText.setText("Like");
                } else {
                    gallery.likeText.setText(String.valueOf(gallery.likeCount));
                }
            }

            image.liked = gallery.liked;
            image.likeCount = gallery.likeCount;
            gallery.images.set(gallery.currentIndex, image);
        }
    }
}
