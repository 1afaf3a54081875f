package app.util

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * Loads url (a web address, file, uri or drawable id) with Glide, cropped to a circle unless
 * isCircle is false; size, placeholder and error apply when above 0.
 */
fun ImageView.loadImage(
    url: Any?,
    size: Int = 0,
    placeholder: Int = 0,
    error: Int = 0,
    isCircle: Boolean = true
) {
    var options = RequestOptions()
    if (isCircle) options = options.circleCrop()
    if (size > 0) options = options.override(size, size)
    if (placeholder != 0) options = options.placeholder(placeholder)
    if (error != 0) options = options.error(error)
    Glide.with(this).load(url).apply(options).into(this)
}

/**
 * Plays an animated GIF drawable.
 */
fun ImageView.loadGif(@DrawableRes resId: Int) {
    Glide.with(this).asGif().load(resId).into(this)
}
