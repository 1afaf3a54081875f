/*
 * Presents the sleep element grid in a dialog and keeps the submit button enabled only while
 * something is selected. On submit it hands the chosen elements, minus the none entry, to the
 * caller together with the dialog itself. Showing and dismissing both go through
 * DensityUtils.isContextValid and are skipped when it returns false.
 */
package app.sleep.element.ui

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.widget.Button
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.onClick
import app.ui.nav.GridSpacingItemDecoration
import app.util.DensityUtils
import com.dordetro.health.R
import com.dordetro.health.been.SleepElementInfo
import androidx.appcompat.app.AlertDialog

class SleepElementDialog(val uiContext: Context, val submitListener: OnSubmitListener) :
    AlertDialog(uiContext, 0) {

    var adapter: SleepElementAdapter? = null

    override fun dismiss() {
        if (DensityUtils.isContextValid(uiContext)) super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_sleep_element)
        setCancelable(true)
        // GridLayoutManager is a LinearLayoutManager subclass, so this gives three columns laid
        // out vertically, spaced 15 dp apart by the decoration below.
        val manager: LinearLayoutManager = GridLayoutManager(context, 3)
        manager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv_element_list)!!.layoutManager = manager
        findViewById<RecyclerView>(R.id.rv_element_list)!!.addItemDecoration(
            GridSpacingItemDecoration(
                DensityUtils.dp2px(
                    uiContext,
                    15f
                ), false
            )
        )
        // The callback reads adapter, which this statement assigns. It runs only on a tap, after
        // the list is bound, so the field is set by then.
        adapter = SleepElementAdapter(uiContext, object : SleepElementAdapter.OnElementClickListener {
            override fun onElementClick(sleepElementInfo: SleepElementInfo) {
                val list = adapter!!.getSelectedElements()
                // Selecting only none still gives a non-empty list and enables the button.
                if (list.isEmpty()) {
                    findViewById<Button>(R.id.btn_submit)!!.isEnabled = false
                    findViewById<Button>(R.id.btn_submit)!!.setBackgroundResource(R.mipmap.btn_grey_8)
                } else {
                    findViewById<Button>(R.id.btn_submit)!!.isEnabled = true
                    findViewById<Button>(R.id.btn_submit)!!.setBackgroundResource(R.mipmap.btn_yellow_8)
                }
            }
        })
        findViewById<RecyclerView>(R.id.rv_element_list)!!.adapter = adapter
        findViewById<Button>(R.id.btn_submit)!!.onClick {
            val list = adapter!!.getSelectedElements()
            val elements = mutableListOf<SleepElementInfo>()
            for (ele in list) {
                // Id "0" is the adapter's none entry, so choosing none submits an empty list.
                if (ele.id == "0") {
                    continue
                }
                elements.add(ele)
            }
            // The dialog is not dismissed here; the listener receives it so it can close it.
            submitListener.onSubmit(elements, this@SleepElementDialog)
        }
    }

    override fun show() {
        if (DensityUtils.isContextValid(uiContext)) super.show()
    }

    interface OnSubmitListener {
        fun onSubmit(list: List<SleepElementInfo>, dialog: DialogInterface)
    }
}
