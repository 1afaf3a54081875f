/*
 * Shows a full-screen, non-cancelable impedance test screen. It plays two Lottie animations, swaps
 * the bottom one for a five-page guide banner after nine seconds, and updates electrode indicator
 * images from impedance callbacks. onCreate registers impListener with the EegService and dismiss
 * unregisters it, so results arrive only while the dialog is open. Closing through the toolbar
 * also asks the service to stop and reset.
 */
package app.melrezo

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.app.base.ui.view.Toolbar
import com.app.base.ui.view.banner.BannerView
import com.dordetro.eeg.EegService
import com.dordetro.eeg.R
import com.app.base.util.JsonUtils
import app.nordeza.NordeZaCallback
import androidx.appcompat.app.AlertDialog

/**
 * 阻抗测试弹窗
 */
class ImpTestDialog(context: Context, private val eegService: EegService) :
    AlertDialog(context, 0) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_imp_test)
        // Back presses and outside taps can't close the dialog, so leaving goes through the
        // toolbar handler, which also stops the service.
        setCancelable(false)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.WHITE))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setWindowAnimations(R.style.SlideTopDialog)
        }

        findViewById<Toolbar>(R.id.toolbar).setNavOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                eegService.launchCoroutine {
                    eegService.stopAndReset(true)
                }
                dismiss()
            }
        })
        findViewById<LottieAnimationView>(R.id.lottie_imp).playAnimation()
        findViewById<LottieAnimationView>(R.id.lottie_imp_bottom).playAnimation()
        // After 9000 ms the bottom animation is hidden and the guide banner is shown in its place.
        findViewById<LottieAnimationView>(R.id.lottie_imp_bottom).postDelayed(object : Runnable {
            override fun run() {
                findViewById<LottieAnimationView>(R.id.lottie_imp_bottom).visibility = View.GONE
                findViewById<BannerView>(R.id.banner_view).visibility = View.VISIBLE
            }

        }, 9000)
        // Five guide images; GuideBannerAdapter gets five texts in the same order, and the two are
        // matched by position.
        findViewById<BannerView>(R.id.banner_view).setData(
            R.layout.item_banner_imp,
            listOf(
                R.drawable.ic_imp_guide1,
                R.drawable.ic_imp_guide2,
                R.drawable.ic_imp_guide3,
                R.drawable.ic_imp_guide4,
                R.drawable.ic_imp_guide5,
            )
        )
        findViewById<BannerView>(R.id.banner_view)
            .setBannerAdapter(
                GuideBannerAdapter(
                    listOf(
                        R.string.text_imp_guide1,
                        R.string.text_imp_guide2,
                        R.string.text_imp_guide3,
                        R.string.text_imp_guide4,
                        R.string.text_imp_guide5,
                    )
                )
            )
        // impListener is a property initialized at construction, so it is ready before onCreate
        // registers it.
        eegService.registerCallback(impListener)
    }

    override fun dismiss() {
        // Cancels both animations and unregisters the callback once the dialog closes, so later
        // impedance events don't touch its views.
        super.dismiss()
        findViewById<LottieAnimationView>(R.id.lottie_imp).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.lottie_imp_bottom).cancelAnimation()
        eegService.unregisterCallback(impListener)
    }

    private val impListener = object : NordeZaCallback {
        override fun onImpedance(imp: String) {
            // A "stop" message carries no JSON and leaves the indicators as they are.
            if (imp != "stop") {
                // Parses a JSON list of ints, and the !! requires a non-null result. At least five
                // entries are indexed; a 1 shows the matching electrode image and any other value
                // hides it.
                val results = JsonUtils.fromJson(imp, ImpListTypeRef())!!
                findViewById<ImageView>(R.id.iv_imp_270).visibility =
                    if (results[0] == 1) View.VISIBLE else View.GONE
                findViewById<ImageView>(R.id.iv_imp_315).visibility =
                    if (results[1] == 1) View.VISIBLE else View.GONE
                findViewById<ImageView>(R.id.iv_imp_0).visibility =
                    if (results[2] == 1) View.VISIBLE else View.GONE
                findViewById<ImageView>(R.id.iv_imp_45).visibility =
                    if (results[3] == 1) View.VISIBLE else View.GONE
                findViewById<ImageView>(R.id.iv_imp_90).visibility =
                    if (results[4] == 1) View.VISIBLE else View.GONE
                findViewById<ImageView>(R.id.iv_imp_180).visibility =
                    if (results[4] == 1) View.VISIBLE else View.GONE
            }
        }
    }
}
