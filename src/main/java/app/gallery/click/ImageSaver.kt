/*
 * Saves a bitmap that Glide delivers to this target as a JPEG under the app-specific Pictures
 * folder, in a subfolder named after the app, then registers it with MediaStore and toasts the
 * result on the gallery activity. The whole save runs inside onResourceReady, so the work happens
 * once each time the bitmap is delivered.
 */
package app.gallery.click

import android.app.Application
import android.graphics.Bitmap
import android.os.Environment
import android.provider.MediaStore
import app.base.AppContext
import app.base.util.Logger
import com.app.base.R
import com.app.base.ui.activity.ActivityImageGallery
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import app.util.DensityUtils

class ImageSaver(private val activity: ActivityImageGallery) : SimpleTarget<Bitmap>() {

    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
        // The name is the current epoch milliseconds plus ".jpg", so two saves in the same
        // millisecond get the same name.
        val fileName = System.currentTimeMillis().toString() + ".jpg"

        var success = false
        val context: Application = AppContext.application
        // getExternalFilesDir returns null when external storage is unavailable; the block is then
        // skipped, success stays false and "Save Failed" is shown.
        context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.let { dir ->
            val path = dir.path +
                    File.separator +
                    context.getString(R.string.app_name) +
                    File.separator
            val folder = File(path)
            if (!folder.exists()) {
                // The mkdirs result is not checked; if the folder is still missing,
                // FileOutputStream throws FileNotFoundException, which is an IOException and is
                // caught below.
                folder.mkdirs()
            }
            val file = File(folder, fileName)
            if (!file.exists()) {
                var fos: FileOutputStream? = null
                try {
                    fos = FileOutputStream(file)
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                    // insertImage adds the written file to the MediaStore image collection, with
                    // the file name as title and the package name as description.
                    MediaStore.Images.Media.insertImage(
                        context.contentResolver, file.absolutePath, fileName, context.packageName
                    )
                    success = true
                } catch (e: IOException) {
                    Logger.error("saveImageToLocal error", e)
                } finally {
                    // Runs on both success and IOException, so the stream is closed on every path.
                    DensityUtils.closeQuietly(fos)
                }
            } else {
                // An existing file with this name is treated as already saved and is not
                // rewritten.
                success = true
            }
        }
        if (success) {
            DensityUtils.toast(activity, "Save Successful")
        } else {
            DensityUtils.toast(activity, "Save Failed")
        }
    }
}
