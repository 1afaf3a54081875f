/*
 * Stateless helpers for sizes, the status bar, text, drawables and crypto, plus one shared field:
 * the preference getters and setters all read sharedPreferences. Reading that field before it is
 * assigned throws UninitializedPropertyAccessException. screenWidth, screenHeight,
 * getStatusBarHeight and one dp2px overload take Resources.getSystem() metrics, while screenSize
 * and the context overload of dp2px use the context's own metrics. createAesKey, encrypt and
 * decryptData work on key strings and Base64 text.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Base64
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.core.graphics.drawable.DrawableCompat
import java.io.Closeable
import java.security.KeyFactory
import java.security.SecureRandom
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Screen sizes, status bar, preferences and small helpers shared by the views and activities.
 */
object DensityUtils {

    /**
     * Set once by the application before any preference is read.
     */
    @JvmStatic
    lateinit var sharedPreferences: SharedPreferences

    @JvmStatic
    fun dp2px(context: Context?, dp: Float): Int {
        // A null context falls back to the system display metrics.
        val metrics = (context?.resources ?: Resources.getSystem()).displayMetrics
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
        // 10dp at density 2.75 is 27.5, which becomes 28.
        return (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics) + 0.5f).toInt()
    }

    /**
     * Returns the unrounded value and always uses the system metrics.
     */
    @JvmStatic
    fun dp2px(dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics)

    @JvmStatic
    fun getStatusBarHeight(): Int {
        val resources = Resources.getSystem()
        // Looks up the framework's dimension by name; an id of 0 means it was not found, so the
        // height is 0.
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    /**
     * Draws the activity under a transparent status bar; a toolbar given here is pushed down by
     * the status bar height.
     */
    @JvmStatic
    fun setTransparentStatusBar(activity: Activity, toolbar: View?) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Drawing the system bar backgrounds is what lets statusBarColor take effect; the layout
        // flags let the content extend under the status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
        toolbar?.let {
            val statusBarHeight = getStatusBarHeight()
            // The height is added to the existing top padding, so calling this twice on the same
            // toolbar adds it twice.
            it.setPadding(it.paddingLeft, it.paddingTop + statusBarHeight, it.paddingRight, it.paddingBottom)
            val params = it.layoutParams
            // Only a fixed height grows; MATCH_PARENT and WRAP_CONTENT are negative and stay as
            // they are. For example, a 147px toolbar with a 63px status bar becomes 210px.
            if (params != null && params.height > 0) {
                params.height += statusBarHeight
                it.layoutParams = params
            }
        }
    }

    @JvmStatic
    fun screenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    @JvmStatic
    fun screenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

    @JvmStatic
    fun screenSize(context: Context): PointF {
        val metrics = context.resources.displayMetrics
        return PointF(metrics.widthPixels.toFloat(), metrics.heightPixels.toFloat())
    }

    /**
     * False for a null context, or when the activity behind it is finishing or destroyed.
     */
    @JvmStatic
    fun isContextValid(context: Context?): Boolean {
        var ctx = context ?: return false
        // Walks down the ContextWrapper chain until it reaches an Activity. It stops on a null
        // base or a base that is the wrapper itself, which would otherwise loop forever.
        while (ctx !is Activity && ctx is ContextWrapper && ctx.baseContext != null && ctx.baseContext !== ctx) {
            ctx = ctx.baseContext
        }
        // A context with no Activity behind it, such as the application, counts as valid.
        return if (ctx is Activity) !ctx.isFinishing && !ctx.isDestroyed else true
    }

    @JvmStatic
    fun getString(key: String, defValue: String?): String? = sharedPreferences.getString(key, defValue)

    @JvmStatic
    fun putString(key: String, value: String?) {
        // apply writes to disk in the background; getString sees the new value at once.
        sharedPreferences.edit().putString(key, value).apply()
    }

    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean): Boolean = sharedPreferences.getBoolean(key, defValue)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        sharedPreferences.edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun getTextBounds(text: String, paint: Paint): Rect {
        val rect = Rect()
        // Gives the bounds of the drawn glyphs, which can be narrower than the width from
        // measureText.
        paint.getTextBounds(text, 0, text.length, rect)
        return rect
    }

    /**
     * Width and height of the text's bounds, as x and y.
     */
    @JvmStatic
    fun getTextSize(text: String, paint: Paint): Point {
        val rect = getTextBounds(text, paint)
        return Point(rect.width(), rect.height())
    }

    @JvmStatic
    fun tint(drawable: Drawable, colors: ColorStateList?) {
        // mutate keeps the tint from spreading to other drawables that share the same constant
        // state.
        DrawableCompat.setTintList(drawable.mutate(), colors)
    }

    @JvmStatic
    fun closeQuietly(vararg closeables: Closeable?) {
        // Null entries are skipped and each close error is swallowed, so the remaining closeables
        // are still closed.
        for (closeable in closeables) {
            try {
                closeable?.close()
            } catch (ignored: Exception) {
            }
        }
    }

    @JvmStatic
    fun toast(context: Context, msg: String) {
        // The application context keeps the toast from holding on to an activity.
        Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    /**
     * A random 16-character AES-128 key.
     */
    @JvmStatic
    fun createAesKey(): String {
        // Each of the 16 picks is one ASCII character, so the key string encodes to 16 bytes in
        // UTF-8, the length AES-128 needs.
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        val random = SecureRandom()
        return String(CharArray(16) { chars[random.nextInt(chars.length)] })
    }

    /**
     * RSA (PKCS#1 padding) with the Base64 X.509 public key; the result is Base64.
     */
    @JvmStatic
    fun encrypt(data: ByteArray, rsaPublicKey: String?): String {
        val keySpec = X509EncodedKeySpec(Base64.decode(rsaPublicKey ?: "", Base64.DEFAULT))
        val publicKey = KeyFactory.getInstance("RSA").generatePublic(keySpec)
        // PKCS#1 padding limits the input to the key size minus 11 bytes; a 2048-bit key allows
        // 245 bytes.
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        // Base64.DEFAULT inserts line breaks in long output and ends the text with a newline.
        return Base64.encodeToString(cipher.doFinal(data), Base64.DEFAULT)
    }

    /**
     * AES/ECB/PKCS5Padding with the key's bytes; data is Base64. Null or empty data gives "".
     */
    @JvmStatic
    fun decryptData(aesKey: String, data: String?): String {
        if (data.isNullOrEmpty()) return ""
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        // The key string is taken as UTF-8 bytes, which must number 16, 24 or 32, or init throws
        // InvalidKeyException.
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(aesKey.toByteArray(), "AES"))
        // A wrong key or corrupted data makes doFinal throw. The plain bytes are decoded as UTF-8.
        return String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)))
    }
}
