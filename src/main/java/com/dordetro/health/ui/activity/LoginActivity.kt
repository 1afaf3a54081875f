/*
 * Shows two login tabs that swap a phone-login fragment and an SMS-login fragment into one
 * container, and closes the screen when a local exit broadcast arrives. initView wires both tabs
 * and then simulates a tap on the first tab, so the phone fragment is shown when the screen opens.
 * initData registers the exit receiver, and onDestroy unregisters it. Activity results go to
 * SocialLoginManager, and on destroy its shared Facebook callback manager is unregistered and its
 * fields are cleared.
 */
package com.dordetro.health.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.app.base.ui.presenter.BasePresenter
import app.gallery.click.BaseMvpActivity
import com.facebook.login.LoginManager
import app.social.SocialLoginManager
import app.util.onClick
import app.util.registerLocalReceiver
import app.util.replaceFragment
import app.util.setGradientTextColor
import app.util.unregisterLocalReceiver
import com.dordetro.health.R
import com.dordetro.health.ui.fragment.LoginPhoneFragment
import com.dordetro.health.ui.fragment.LoginSmsFragment
import app.util.DensityUtils
import org.jetbrains.anko.startActivity

class LoginActivity : BaseMvpActivity<BasePresenter<Any>>() {

    /**
     * Finishes the activity on any broadcast it gets, without looking at the intent; it only hears
     * the exit action registered in initData.
     */
    private val exitReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            finish()
        }
    }

    override fun initView() {
        DensityUtils.setTransparentStatusBar(this, null)
        findViewById<View>(R.id.v_status_bar).layoutParams.height = DensityUtils.getStatusBarHeight()

        findViewById<ConstraintLayout>(R.id.cl_tab1).onClick {
            // The selected tab gets the gradient primary colours and the indicator drawable; the
            // other tab gets flat secondary colour, and its indicator is cleared with resource 0.
            findViewById<TextView>(R.id.tv_tab_title1).setGradientTextColor(R.color.primary_text, R.color.primary_text_end)
            findViewById<TextView>(R.id.tv_tab_title2).setGradientTextColor(R.color.secondary_text, R.color.secondary_text)
            findViewById<View>(R.id.v_tab_indicator1).setBackgroundResource(R.drawable.ic_tab_indicator_ok)
            findViewById<View>(R.id.v_tab_indicator2).setBackgroundResource(0)

            // Reuses a fragment already held under the class simple name, so repeated taps do not
            // pile up new instances; a fresh fragment is built only when none is found.
            var loginPhoneFragment: LoginPhoneFragment? = supportFragmentManager.findFragmentByTag(LoginPhoneFragment::class.java.simpleName) as LoginPhoneFragment?
            if (loginPhoneFragment == null) {
                loginPhoneFragment = LoginPhoneFragment()
            }
            replaceFragment(supportFragmentManager, loginPhoneFragment, R.id.fl_container)
        }
        findViewById<ConstraintLayout>(R.id.cl_tab2).onClick {
            findViewById<TextView>(R.id.tv_tab_title1).setGradientTextColor(R.color.secondary_text, R.color.secondary_text)
            findViewById<TextView>(R.id.tv_tab_title2).setGradientTextColor(R.color.primary_text, R.color.primary_text_end)
            findViewById<View>(R.id.v_tab_indicator2).setBackgroundResource(R.drawable.ic_tab_indicator_ok)
            findViewById<View>(R.id.v_tab_indicator1).setBackgroundResource(0)

            // Same lookup-or-create step as the first tab, keyed by the SMS fragment's simple
            // name.
            var loginSmsFragment: LoginSmsFragment? = supportFragmentManager.findFragmentByTag(LoginSmsFragment::class.java.simpleName) as LoginSmsFragment?
            if (loginSmsFragment == null) {
                loginSmsFragment = LoginSmsFragment()
            }
            replaceFragment(supportFragmentManager, loginSmsFragment, R.id.fl_container)
        }
        // Must come after both listeners are set, because it runs the first tab's handler to show
        // the default fragment.
        findViewById<ConstraintLayout>(R.id.cl_tab1).performClick()

        findViewById<TextView>(R.id.tv_register).onClick {
            startActivity<RegisterActivity>()
        }
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_app_name).setGradientTextColor(R.color.primary_text, R.color.primary_text_end)
        // Paired with unregisterLocalReceiver in onDestroy.
        registerLocalReceiver(exitReceiver, "com.dordetro.health.action.ACTION_EXIT")
    }

    override fun getLayoutId() = R.layout.activity_login

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Lets a third-party sign-in that returns through this activity deliver its result.
        SocialLoginManager.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs only when a callback manager was set: it is detached from LoginManager and both
        // shared fields are nulled, so later screens do not reuse stale callbacks tied to this
        // activity.
        SocialLoginManager.callbackManager?.let { callbackManager ->
            LoginManager.getInstance().unregisterCallback(callbackManager)
            SocialLoginManager.callbackManager = null
            SocialLoginManager.loginCallback = null
        }
        unregisterLocalReceiver(exitReceiver)
    }
}
