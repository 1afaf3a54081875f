/*
 * Shows a bottom-sheet share picker with five tiles, and each tap is turned into an integer target
 * code for a ShareListener. show first requests storage, location and phone-state permissions
 * through a PermissionRequester. It opens the sheet only when they are granted and the context
 * check passes. dismiss also drops the requester, so the next show builds a new one.
 */
package app.sleep.element.ui

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import app.media.PermissionRequester
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dordetro.health.R
import app.util.DensityUtils

class SharePopup(
    private val context: Context
) : BottomSheetDialog(context), View.OnClickListener {
    private var listener: ShareListener? = null
    private var permissionRequester: PermissionRequester? = null

    interface ShareListener {
        fun onShareTarget(shareTarget: Int)
    }

    init {
        val view = LayoutInflater.from(context).inflate(2131427468, null).apply {
            // The tiles registered in this order send codes 1 to 5, in the same order, from
            // onClick.
            findViewById<FrameLayout>(R.id.fl_we_chat).setOnClickListener(this@SharePopup)
            findViewById<FrameLayout>(R.id.fl_we_chat_moment).setOnClickListener(this@SharePopup)
            findViewById<FrameLayout>(R.id.fl_qq).setOnClickListener(this@SharePopup)
            findViewById<FrameLayout>(R.id.fl_qq_zone).setOnClickListener(this@SharePopup)
            findViewById<FrameLayout>(R.id.fl_sina_weibo).setOnClickListener(this@SharePopup)
        }
        setCancelable(true)
        setContentView(view)

        (view.parent as View).setBackgroundColor(Color.TRANSPARENT)
    }

    fun setOnShareListener(listener: ShareListener?) {
        this.listener = listener
    }

    /**
     * A listener must be set through setOnShareListener before any tile is tapped, since each
     * branch dereferences it with !!; the sheet stays open after a tap.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.fl_we_chat -> {
                listener!!.onShareTarget(1)
            }
            R.id.fl_qq -> {
                listener!!.onShareTarget(3)
            }
            R.id.fl_we_chat_moment -> {
                listener!!.onShareTarget(2)
            }
            R.id.fl_qq_zone -> {
                listener!!.onShareTarget(4)
            }
            R.id.fl_sina_weibo -> {
                listener!!.onShareTarget(5)
            }
            else -> {}
        }
    }

    override fun show() {
        if (permissionRequester == null) {
            // The cast needs a FragmentActivity context; the requester is reused until dismiss
            // clears it.
            permissionRequester = PermissionRequester(context as FragmentActivity)
        }

        // When the permissions are refused the callback does nothing, so the sheet never appears.
        permissionRequester!!.request(PermissionRequester.PermissionCallback { granted ->
            if (granted) {
                if (DensityUtils.isContextValid(context)) {
                    super.show()
                }
            }
        }, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    override fun dismiss() {
        if (DensityUtils.isContextValid(context)) {
            super.dismiss()
        }

        if (permissionRequester != null) {
            permissionRequester = null
        }
    }
}
