/*
 * Handles the sleep help status reply, always hiding loading first. On "0000" a local broadcast
 * asks listeners to refresh the sleep report, tagged with the session's start date. A medal or
 * continuous screen then opens depending on status, the optional dialog is dismissed and the
 * activity finishes. Other codes only toast the server message and keep both the dialog and the
 * activity open.
 */
package app.health.callback

import android.content.DialogInterface
import android.content.Intent
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.base.util.DateUtils
import com.app.base.net.HttpResult
import com.dordetro.health.been.MedalInfo
import com.dordetro.health.been.SleepHelpStatus
import com.dordetro.health.ui.activity.ContinuousSleepHelpActivity
import com.dordetro.health.ui.activity.MedalDetailsActivity
import com.dordetro.health.ui.activity.SleepHelpActivity
import network.observer.HttpResultObserver
import org.jetbrains.anko.startActivity

/**
 * note: 陪眠状态回调处理
 */
class SleepHelpStatusCallback(activity: SleepHelpActivity, dialog: DialogInterface?) : HttpResultObserver<SleepHelpStatus>() {
    private val sleepHelpActivity: SleepHelpActivity = activity
    /**
     * May be null, in which case only the activity is finished on success.
     */
    private val dialog: DialogInterface? = dialog

    override fun handleResult(httpResult: HttpResult<SleepHelpStatus>) {
        sleepHelpActivity.dismissLoading()
        if ("0000" == httpResult.code) {
            //发送通知更新报告数据
            val updateIntent: Intent = Intent("com.dordetro.health.action.ACTION_UPDATE_SLEEP_REPORT").apply {
                // The date extra is the activity's sleepStartTime formatted by
                // DateUtils.formatDate.
                putExtra("date", DateUtils.formatDate(sleepHelpActivity.sleepStartTime))
            }
            LocalBroadcastManager.getInstance(sleepHelpActivity).sendBroadcast(updateIntent)
            // Status 1 builds MedalInfo with "1" as its third argument, where the game callbacks
            // pass "2". Status 2 forwards the whole status object to the continuous screen. Other
            // values open nothing.
            when (httpResult.data.status) {
                1 -> {
                    //勋章详情
                    MedalInfo(httpResult.data.title,httpResult.data.url, "1", "1", level = httpResult.data.getMedalLevel()).let{
                        sleepHelpActivity.startActivity<MedalDetailsActivity>("medal_info" to it)
                    }
                }
                2 -> {
                    //连续页面
                    sleepHelpActivity.startActivity<ContinuousSleepHelpActivity>("sleep_help_status" to httpResult.data)
                }
                else->{}
            }
            // The dialog is dismissed before the activity finishes so it does not outlive its
            // window.
            dialog?.dismiss()
            sleepHelpActivity.finish()
        } else {
            Toast.makeText(sleepHelpActivity, httpResult.msg, Toast.LENGTH_SHORT).show()
        }
    }
}
