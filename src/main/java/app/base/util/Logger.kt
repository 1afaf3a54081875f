/*
 * Wraps android.util.Log. Each level has a one-argument form that uses TAG and a tagged form. The
 * short names d, i, w, e and log forward to debug, info, warn or error, and each of those checks
 * enabled before writing. log writes at debug level. exception logs the throwable's toString as
 * the message, together with its stack trace.
 */
package app.base.util

import android.util.Log

/**
 * The app's log: every message goes to logcat under [TAG] (or the tag given), while [enabled].
 */
object Logger {

    private const val TAG = "HealthApp"

    /**
     * This is public and mutable. Setting it to false silences every method here, error level
     * included.
     */
    @JvmStatic
    var enabled: Boolean = true

    @JvmStatic fun log(msg: String) = log(TAG, msg)
    @JvmStatic fun log(tag: String, msg: String) = debug(tag, msg)

    @JvmStatic fun debug(msg: String) = debug(TAG, msg)
    @JvmStatic fun debug(tag: String, msg: String) {
        if (enabled) Log.d(tag, msg)
    }

    @JvmStatic fun info(msg: String) = info(TAG, msg)
    @JvmStatic fun info(tag: String, msg: String) {
        if (enabled) Log.i(tag, msg)
    }

    @JvmStatic fun warn(msg: String) = warn(TAG, msg, null)
    @JvmStatic fun warn(msg: String, t: Throwable?) = warn(TAG, msg, t)
    @JvmStatic fun warn(tag: String, msg: String, t: Throwable?) {
        if (enabled) Log.w(tag, msg, t)
    }

    @JvmStatic fun error(msg: String) = error(TAG, msg, null)
    @JvmStatic fun error(msg: String, t: Throwable?) = error(TAG, msg, t)
    @JvmStatic fun error(tag: String, msg: String, t: Throwable?) {
        if (enabled) Log.e(tag, msg, t)
    }

    @JvmStatic fun exception(tag: String, t: Throwable) = error(tag, t.toString(), t)

    @JvmStatic fun d(msg: String) = debug(msg)
    @JvmStatic fun d(tag: String, msg: String) = debug(tag, msg)
    @JvmStatic fun i(msg: String) = info(msg)
    @JvmStatic fun i(tag: String, msg: String) = info(tag, msg)
    @JvmStatic fun w(msg: String) = warn(msg)
    @JvmStatic fun w(tag: String, msg: String) = warn(tag, msg, null)
    @JvmStatic fun e(msg: String) = error(msg)
    @JvmStatic fun e(msg: String, t: Throwable?) = error(msg, t)
    @JvmStatic fun e(tag: String, msg: String) = error(tag, msg, null)
}
