/*
 * Shows the screen that comes before a health test and starts the test when the button is pressed.
 * initView sets the hint, description and image from healthTestType. The start button is pressed
 * twice. The first press shows loading on the host activity and sends a GET request for the test
 * start time. It hands EegStartCallback a runnable that moves the views to the monitoring state
 * and sets started. Once started is true, the same button calls onEegReady on the host, which must
 * be a HealthTestBaseActivity for either cast to succeed.
 */
package com.dordetro.health.ui.fragment

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.app.base.net.RxHttp
import com.app.base.ui.presenter.BasePresenter
import app.ui.fragment.BaseFragment
import com.dordetro.health.R
import app.health.callback.EegStartCallback
import com.dordetro.health.ui.activity.HealthTestBaseActivity
import com.rxjava.rxlife.RxLife
import app.util.onClick

class PreHealthTestFragment(
    val healthTestType: Int
) : BaseFragment<BasePresenter<Any>>() {

    /**
     * This becomes true only inside the runnable handed to EegStartCallback. Until that runnable
     * runs, every press sends another start-time request instead of moving on.
     */
    private var started = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_pre_health_test
    }

    override fun initView(view: View) {
        // Type 2 puts 3 into the hint format and type 1 puts 5. Any other value keeps the layout's
        // own text and image.
        if (healthTestType == 2) {
            requireView().findViewById<TextView>(R.id.tv_test_hint).text =
                getString(R.string.test_sp_hint, 3)
            requireView().findViewById<TextView>(R.id.tv_desc).setText(R.string.test_nsnotest_desc)
            requireView().findViewById<ImageView>(R.id.iv_health_test).setImageResource(R.drawable.ic_nsno_test)
        } else if (healthTestType == 1) {
            requireView().findViewById<TextView>(R.id.tv_test_hint).text =
                getString(R.string.test_sp_hint, 5)
            requireView().findViewById<TextView>(R.id.tv_desc).setText(R.string.test_sp_desc)
            requireView().findViewById<ImageView>(R.id.iv_health_test).setImageResource(R.drawable.ic_sp_test)
        }
        val startView = requireView().findViewById<Button>(R.id.btn_start)
        startView.onClick {
            if (!started) {
                // Asks the server for the start time; the view switches to the monitoring state on success
                val loadingHost = activity as HealthTestBaseActivity
                val startTestRun = Runnable {
                    requireView().findViewById<ImageView>(R.id.iv_health_test)
                        .setImageResource(R.drawable.logo_top_1)
                    requireView().findViewById<TextView>(R.id.tv_test_hint).setText(R.string.test_monitoring)
                    requireView().findViewById<TextView>(R.id.tv_desc).setText(R.string.test_heal)
                    requireView().findViewById<Button>(R.id.btn_start).setText(R.string.next_step)
                    started = true
                }
                loadingHost.showLoading(false)
                // The response is parsed as Any, so its content is ignored here. RxLife.asOnMain
                // ties the subscription to the host's lifecycle and delivers on the main thread,
                // which lets the runnable touch views.
                RxHttp.get("https://www.healthapp.example/health-web/brainTest/testStartTime")
                    .applyParser(Any::class.java)
                    .`as`(RxLife.asOnMain<Any>(loadingHost))
                    .subscribe(EegStartCallback(loadingHost, startTestRun))
            } else {
                (activity as HealthTestBaseActivity).onEegReady()
            }
        }
    }
}
