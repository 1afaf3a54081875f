/*
 * Shows a web page whose address comes from the "web_url" extra of the launching intent.
 * parseIntent stores the URL. initView then creates a BasicWebView, attaches a WebChromeClient
 * that logs JavaScript dialogs and drives seek_bar from load progress, loads the URL and adds the
 * view to ll_parent. onDestroy destroys the web view and empties the container.
 */
package com.dordetro.health.ui.activity

import android.content.Context
import android.content.Intent
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.LinearLayout
import com.app.base.ui.presenter.BasePresenter
import com.app.base.ui.view.BasicWebView
import com.dordetro.health.R
import kotlinx.android.synthetic.main.activity_web.*
import app.gallery.click.BaseMvpActivity
import app.base.util.Logger
import java.lang.ref.SoftReference

class WebViewActivity : BaseMvpActivity<BasePresenter<Any>>() {

    private var webView: BasicWebView? = null
    /**
     * Stays null when the intent has no "web_url" extra.
     */
    private var url: String? = null
    /**
     * True from the first nonzero progress report until the report of 100. This stops
     * startProgress from running on every intermediate update.
     */
    private var loading = false
    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun parseIntent(intent: Intent) {
        url = intent.getStringExtra("web_url")
    }

    override fun initView() {
        webView = BasicWebView(SoftReference<Context>(this).get())
        webView!!.webChromeClient = object : WebChromeClient() {
            // All three dialog callbacks only log and then return the superclass result, so the
            // default WebChromeClient dialog handling is kept.
            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                Logger.log("webview onJsAlert url=${url}, message=${message}, result=${result}, ")
                return super.onJsAlert(view, url, message, result)
            }

            override fun onJsConfirm(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                Logger.log("webview onJsConfirm url=${url}, message=${message}, result=${result}, ")
                return super.onJsConfirm(view, url, message, result)
            }

            override fun onJsPrompt(
                view: WebView?,
                url: String?,
                message: String?,
                defaultValue: String?,
                result: JsPromptResult?
            ): Boolean {
                Logger.log("webview onJsPrompt url=${url}, message=${message}, result=${result}, ")
                return super.onJsPrompt(view, url, message, defaultValue, result)
            }

            override fun onProgressChanged(webView: WebView?, progress: Int) {
                super.onProgressChanged(webView, progress)
                // For reports of 10, 40 and 100, startProgress runs once at 10, nothing happens at
                // 40, and finishProgress runs at 100 and resets the flag so the next load starts
                // the bar again. A report of 0 changes nothing.
                if (progress == 100) {
                    loading = false
                    seek_bar.finishProgress()
                } else if (progress > 0 && !loading) {
                    loading = true
                    seek_bar.startProgress()
                }
                Logger.log("webview onProgressChanged = ${progress}")
            }
        }
        // The client is attached before loadUrl, so the first progress callbacks already reach
        // seek_bar.
        webView!!.loadUrl(url)
        // The web view is built in code rather than in the layout, so it is added here and fills
        // ll_parent.
        ll_parent.addView(
            webView,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // After super.onDestroy, the web view is destroyed and ll_parent is cleared, so the
        // container no longer holds it.
        webView?.destroy()
        webView?.removeAllViews()
        ll_parent.removeAllViews()
    }
}
