/*
 * Fills the medal list on the UI thread. It dismisses loading, then on "0000" replaces the
 * MedalAdapter's list and redraws the whole list, or else shows the server message as a toast.
 */
package app.health.callback

import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.health.ui.adapter.MedalAdapter
import com.app.base.net.HttpResult
import com.dordetro.health.R
import com.dordetro.health.been.MedalInfo
import com.dordetro.health.ui.activity.MedalListActivity
import network.observer.HttpResultObserver

/**
 * note: 获取勋章列表
 */
class MedalListCallback(private val activity: MedalListActivity) : HttpResultObserver<List<MedalInfo>>() {

    /**
     * The request is not observed on the main thread, so the list is shown from there.
     */
    override fun handleResult(httpResult: HttpResult<List<MedalInfo>>) {
        activity.runOnUiThread {
            activity.dismissLoading()
            if ("0000" == httpResult.code) {
                // rv_media_list must already have a MedalAdapter; any other adapter, or none,
                // makes the cast throw.
                val adapter = activity.findViewById<RecyclerView>(R.id.rv_media_list).adapter as MedalAdapter
                adapter.medalList = httpResult.data
                adapter.notifyDataSetChanged()
            } else {
                Toast.makeText(activity, httpResult.msg, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
