package testing

import android.content.ContentResolver
import android.provider.MediaStore
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The phone's media store: Robolectric's graphics cannot decode the JPEG the app writes, so the insert only records the file. */
@Implements(MediaStore.Images.Media::class)
class ShadowMediaStoreImages {
    companion object {
        /**
         * Lives in the companion, so it outlives a test and keeps growing unless a test clears it.
         */
        val inserted = mutableListOf<String>()

        @JvmStatic
        @Implementation
        fun insertImage(cr: ContentResolver, imagePath: String, name: String?, description: String?): String {
            inserted += imagePath
            // The last segment counts inserts since the list was last emptied, e.g. the third
            // gives .../media/3.
            return "content://media/external/images/media/${inserted.size}"
        }
    }
}
