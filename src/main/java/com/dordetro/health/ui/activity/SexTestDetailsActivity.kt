/*
 * Hosts one web quiz page whose address comes from the "web_url" intent extra. parseIntent stores
 * the address, and initView later installs a JavaScript bridge and a chrome client on the web
 * view, then loads the page. The chrome client logs JavaScript alert, confirm and prompt calls but
 * keeps their default handling, while progress updates drive a seek bar through the loading flag.
 * The page closes the screen through the bridge, and onDestroy detaches and destroys the web view.
 */
package com.dordetro.health.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.LinearLayout
import com.app.base.ui.view.BasicWebView
import com.app.base.ui.view.WebViewSeekBar
import app.gallery.click.BaseMvpActivity
import com.app.base.ui.presenter.BasePresenter
import com.dordetro.health.R
import app.base.util.Logger

class SexTestDetailsActivity  :  BaseMvpActivity<BasePresenter<*>>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_web_seek
    }

    /**
     * Null until parseIntent runs, and it stays null if the intent carries no "web_url" extra.
     */
    private var webUrl: String? = null
    /**
     * Read and written only in onProgressChanged.
     */
    private var loading = false

    override fun parseIntent(intent: Intent) {
        webUrl = intent.getStringExtra("web_url")
    }

    /**
     * The bridge object is exposed to page script as "brainUpAndroid". It is registered before
     * loadUrl at the end of initView because a WebView makes injected objects available only to
     * pages loaded after registration.
     */
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun initView() {
        /**
         * 与web页面交互的接口
         */
        findViewById<BasicWebView>(R.id.web_view).addJavascriptInterface(object : Any() {
            // Script can call only methods with this annotation. The message is only logged, and
            // any call finishes the activity.
            @JavascriptInterface
            fun backTestMainPage(message: String) {
                Logger.log("JavascriptInterface: msg=$message")
                finish()
            }

        }, "brainUpAndroid")

        findViewById<BasicWebView>(R.id.web_view).webChromeClient = object : WebChromeClient() {
            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                Logger.log(
                    "webview onJsAlert url=" + url + ", message=" + message + ", result=" +
                            result + ", "
                )
                // Returning the superclass result leaves the WebView's default dialog handling in
                // place; the override adds only logging.
                return super.onJsAlert(view, url, message, result)
            }

            override fun onJsConfirm(
                view: WebView?, url: String?, message: String?, result: JsResult?
            ): Boolean {
                Logger.log(
                    "webview onJsConfirm url=" + url + ", message=" + message + ", result=" +
                            result + ", "
                )
                return super.onJsConfirm(view, url, message, result)
            }

            override fun onJsPrompt(
                view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?
            ): Boolean {
                Logger.log(
                    "webview onJsPrompt url=" + url + ", message=" + message + ", result=" +
                            result + ", "
                )
                return super.onJsPrompt(view, url, message, defaultValue, result)
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // The loading flag makes startProgress() run once per load, at the first progress above zero,
                // rather than on every update; reaching 100 calls finishProgress() and resets the flag for the
                // next page.
                if (newProgress == 100) {
                    loading = false
                    // This runs at 100 even if startProgress never ran, for example when the first
                    // update is already 100. A typical load goes 10 (start), 60 (nothing), 100
                    // (finish, flag cleared).
                    findViewById<WebViewSeekBar>(R.id.seek_bar).finishProgress()
                } else if (newProgress > 0) {
                    if (!loading) {
                        loading = true
                        findViewById<WebViewSeekBar>(R.id.seek_bar).startProgress()
                    }
                }
                Logger.log("webview onProgressChanged = $newProgress")
            }
        }

        // Called last so that the bridge and the chrome client are in place before the first page
        // request.
        findViewById<BasicWebView>(R.id.web_view).loadUrl(webUrl)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Runs after super.onDestroy(); the web view is detached from its parent before destroy().
        val webView = findViewById<BasicWebView>(R.id.web_view)
        (webView.parent as ViewGroup).removeView(webView)
        webView.removeAllViews()
        webView.destroy()
        // Also clears any children still left in the outer container.
        findViewById<LinearLayout>(R.id.ll_parent).removeAllViews()
    }
}
