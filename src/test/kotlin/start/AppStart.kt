package start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream

/**
 * The start command's runner (src/build/start-app.sh; not a test): Robolectric boots the
 * application named in the manifest, launches the launcher activity and follows the screens it
 * opens, then prints the activity shown with its visible texts and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The launcher Intent from the manifest; the !! fails when there is none.
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: Activity
        // Follows screens that finish and hand on, such as a splash; stops at the first that stays
        // or starts nothing.
        do {
            activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            settle()
            intent = shadowOf(activity).nextStartedActivity ?: break
        } while (activity.isFinishing)

        // A dialog counts only while it is showing.
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        println("\nactivity: ${activity.javaClass.name}")
        printTexts(activity.window.decorView)
        if (dialog != null) {
            println("dialog: ${dialog.javaClass.name}")
            printTexts(dialog.window!!.decorView)
        }
        val screen = (dialog?.window ?: activity.window).decorView
        // createBitmap throws on a zero width or height, as happens with a view never laid out.
        val bitmap = Bitmap.createBitmap(screen.width.coerceAtLeast(1), screen.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // The path can be overridden with the start.png system property.
        val png = File(System.getProperty("start.png", "target/start-screen.png"))
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${png.absolutePath}")
    }

    /** Runs the main thread's queue while the app's requests come back from the backend. */
    private fun settle() {
        // 20 rounds of 100 ms give the backend about two seconds of real time to answer.
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
    }

    private fun printTexts(view: View) {
        // Hidden or off-screen views are skipped along with all their children.
        if (!view.isShown || !view.getGlobalVisibleRect(Rect())) return
        if (view is TextView && view.text.isNotBlank()) println("  text: ${view.text}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
