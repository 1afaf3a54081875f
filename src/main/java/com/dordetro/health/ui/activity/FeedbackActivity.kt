/*
 * Collects free-text feedback, shows a live character count, and posts the text to a feedback
 * endpoint. CountWatcher updates the count label while the user types. The commit button calls
 * submitFeedback, which checks the text and sends it as a form field. onDestroy detaches the
 * watcher that initView added.
 */
package com.dordetro.health.ui.activity

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import app.gallery.click.BaseMvpActivity
import app.health.callback.FeedbackResultCallback
import app.util.onClick
import com.app.base.net.RxHttp
import com.app.base.ui.presenter.BasePresenter
import com.app.base.ui.view.ClearEditText
import com.dordetro.health.R
import com.rxjava.rxlife.RxLife

class FeedbackActivity : BaseMvpActivity<BasePresenter<Any?>?>() {


    inner class CountWatcher : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        @SuppressLint("SetTextI18n")
        override fun afterTextChanged(editable: Editable?) {
            // Past 200 characters the label is not updated and keeps its last value. For example,
            // it still shows 200/200 while the text is 201 long.
            if (editable != null && editable.length <= 200) {

                findViewById<TextView>(R.id.tv_count).text = editable.length.toString() + "/200"
            }
        }
    }

    private val countWatcher = CountWatcher()

    override fun initView() {
        findViewById<ClearEditText>(R.id.edt_feedback).addTextChangedListener(countWatcher)
        findViewById<Button>(R.id.btn_commit).onClick {
            submitFeedback(this@FeedbackActivity)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<ClearEditText>(R.id.edt_feedback).removeTextChangedListener(countWatcher)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    companion object {
        @JvmStatic
        fun submitFeedback(activity: FeedbackActivity) {


            val feedbackContent = activity.findViewById<ClearEditText>(R.id.edt_feedback).text.toString()
            // Empty text shows a prompt toast and sends nothing.
            if (TextUtils.isEmpty(feedbackContent)) {
                Toast.makeText(activity, "请输入反馈内容！", Toast.LENGTH_SHORT).show()
                Toast.makeText(
                    activity,
                    activity.getString(R.string.please_entry, activity.getString(R.string.text_content)),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                // Shows the loading state before the request starts.
                activity.showLoading(false)
                RxHttp.postForm("https://www.health-service.example/health-web/userSetting/userOpinion")
                    .addParam("opinion", feedbackContent)
                    .applyParser(String::class.java)
                    .`as`(RxLife.asOnMain(activity))
                    .subscribe(FeedbackResultCallback(activity))
            }
        }
    }
}
