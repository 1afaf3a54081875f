/*
 * Shows a full-screen Lottie countdown in a transparent, non-cancelable dialog that closes itself
 * when the animation ends.
 */
package app.sleep.element.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import com.airbnb.lottie.LottieAnimationView
import com.dordetro.health.R
import app.util.DensityUtils

class LoadingDialog(private val context: Context) : androidx.appcompat.app.AlertDialog(context, 0) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Nothing in this class starts the animation; the end listener below is the only automatic
        // dismiss path.
        setContentView(2131427411)
        setCancelable(false)
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
            it.setWindowAnimations(2131755310)
        }
        val lottieView = findViewById<LottieAnimationView>(R.id.lottie_game_count_down)
        // The !! requires the layout to contain lottie_game_count_down. The end listener goes
        // through the overridden dismiss, so it too is skipped when the context check fails.
        lottieView!!.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                dismiss()
            }
        })
    }

    /**
     * show and dismiss both pass through DensityUtils.isContextValid(context), so a call is dropped when that check fails.
     */
    override fun show() {
        if (DensityUtils.isContextValid(context)) {
            super.show()
        }
    }

    override fun dismiss() {
        if (DensityUtils.isContextValid(context)) {
            super.dismiss()
        }
    }
}
