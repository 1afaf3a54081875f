/*
 * Shows a menu of tests: the toolbar background fades in as the page scrolls, and each entry card
 * opens SexTestDetailsActivity with a fixed "web_url" extra. initView wires the scroll fade, the
 * click handlers and the avatar. initData hides one pair of sections based on the sex field. Both
 * methods dereference UserSession.userInfo with !!, so user info must already be loaded when the
 * screen starts, or they throw.
 */
package com.dordetro.health.ui.activity

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import app.gallery.click.BaseMvpActivity
import app.social.UserSession
import com.app.base.ui.presenter.BasePresenter
import com.dordetro.health.R
import app.util.loadImage
import app.util.onClick
import app.util.DensityUtils
import org.jetbrains.anko.startActivity

class SexTestActivity : BaseMvpActivity<BasePresenter<*>>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_sex_test
    }

    override fun initView() {
        DensityUtils.setTransparentStatusBar(this, findViewById<FrameLayout>(R.id.fl_toolbar))
        // The scroll distance, 180dp converted to pixels, over which the toolbar background goes
        // from transparent to fully opaque; it is set before the listener is attached, so the
        // division below never sees zero.
        toolbarHeight = DensityUtils.dp2px(this, 180.0f)
        // Alpha is scrollY divided by toolbarHeight, capped at 1. For example, with toolbarHeight
        // 540px (180dp at 3x density), scrollY 270 gives 0.5, and any scrollY past 540 stays at 1.
        findViewById<NestedScrollView>(R.id.nsv).setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                val percentage = scrollY.toFloat() / toolbarHeight
                findViewById<View>(R.id.v_toolbar_bg).alpha = Math.min(percentage, 1.0f)
            })


        val clSexless: ConstraintLayout = findViewById(R.id.cl_sexless)
        clSexless.onClick {
            // The sex field is read at click time, not at setup: "1" opens the first page, and any
            // other value, including null, opens the second.
            if ("1" == UserSession.userInfo!!.sex) {
                startActivity<SexTestDetailsActivity>("web_url" to "https://www.quiz-portal.example/assessment-web/pages/sexTestQuestion/MaleDesireTest.jsp")
            } else {
                startActivity<SexTestDetailsActivity>("web_url" to "https://www.quiz-portal.example/assessment-web/pages/sexTestQuestion/FemaleSexDesire.jsp")
            }
        }

        val clSexObstacle: ConstraintLayout = findViewById(R.id.cl_sex_obstacle)
        clSexObstacle.onClick {
            if ("1" == UserSession.userInfo!!.sex) {
                startActivity<SexTestDetailsActivity>("web_url" to "https://www.quiz-portal.example/assessment-web/pages/sexTestQuestion/MaleOrgasmDisorders.jsp")
            } else {
                startActivity<SexTestDetailsActivity>("web_url" to "https://www.quiz-portal.example/assessment-web/pages/sexTestQuestion/FemaleOrgasmDisorders.jsp")
            }
        }

        // These cards open one fixed page whatever the sex value; initData is what keeps the cards
        // for the other sex out of view.
        findViewById<FrameLayout>(R.id.fl_sex_quick).onClick {
            startActivity<SexTestDetailsActivity>("web_url" to "https://www.quiz-portal.example/assessment-web/pages/sexTestQuestion/MaleProspermia.jsp")
        }

        findViewById<FrameLayout>(R.id.fl_sex_erection).onClick {
            startActivity<SexTestDetailsActivity>("web_url" to "https://www.quiz-portal.example/assessment-web/pages/sexTestQuestion/MaleErectionTest.jsp")
        }

        findViewById<FrameLayout>(R.id.fl_sexless).onClick {
            startActivity<SexTestDetailsActivity>("web_url" to "https://www.quiz-portal.example/assessment-web/pages/sexTestQuestion/FemaleSexDesire.jsp")
        }

        findViewById<FrameLayout>(R.id.fl_sex_obstacle).onClick {
            startActivity<SexTestDetailsActivity>("web_url" to "https://www.quiz-portal.example/assessment-web/pages/sexTestQuestion/FemaleOrgasmDisorders.jsp")
        }

        findViewById<FrameLayout>(R.id.fl_sex_pain).onClick {
            startActivity<SexTestDetailsActivity>("web_url" to "https://www.quiz-portal.example/assessment-web/pages/sexTestQuestion/FemaleSexFear.jsp")
        }

        //评测入口头像
        findViewById<ImageView>(R.id.iv_avatar).loadImage(
            UserSession.userInfo!!.headUrl,
            DensityUtils.dp2px(64f).toInt()
        )
    }

    override fun initData() {
        val info = UserSession.userInfo
        // "1" hides the woman layouts and "2" hides the man layouts; any other value hides
        // nothing, so both sets stay visible.
        if ("1" == info!!.sex) {
            findViewById<LinearLayout>(R.id.ll_sex_test_woman).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cl_sex_test_woman).visibility = View.GONE
        } else if ("2" == info.sex) {
            findViewById<LinearLayout>(R.id.ll_sex_test_man).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cl_sex_test_man).visibility = View.GONE
        }

    }

    /**
     * The initializer runs when the object is constructed, before initView, so declaring it below
     * the methods has no effect on the scroll listener.
     */
    private var toolbarHeight = 0
}
