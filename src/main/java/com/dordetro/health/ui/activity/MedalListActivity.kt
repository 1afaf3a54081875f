/*
 * Lists the user's medals in a three-column vertical grid. initView prepares the RecyclerView with
 * 24 dp spacing and a MedalAdapter. initData shows loading, posts a form request, parses the
 * response as a list of MedalInfo and hands it to MedalListCallback, which receives this activity.
 */
package com.dordetro.health.ui.activity

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gallery.click.BaseMvpActivity
import app.ui.nav.GridSpacingItemDecoration
import app.health.ui.adapter.MedalAdapter
import app.health.callback.MedalListCallback
import com.app.base.net.RxHttp
import com.app.base.ui.presenter.BasePresenter
import com.dordetro.health.R
import com.dordetro.health.been.MedalInfo
import app.util.DensityUtils

class MedalListActivity : BaseMvpActivity<BasePresenter<Any>?>() {
    private var adapter: MedalAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_medal_list
    }

    override fun initView() {
        // The span count 3 sets the number of columns. The spacing is given in dp and converted to
        // pixels for the current screen density.
        val gm = GridLayoutManager(this@MedalListActivity, 3)
        gm.orientation = GridLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv_media_list).layoutManager = gm
        findViewById<RecyclerView>(R.id.rv_media_list).addItemDecoration(
            GridSpacingItemDecoration(
                DensityUtils.dp2px(this, 24f),
                false
            )
        )
        adapter = MedalAdapter(this)
        findViewById<RecyclerView>(R.id.rv_media_list).adapter = adapter
    }

    override fun initData() {
        // The loading indicator is shown before the request; the shown code does not hide it, so
        // hiding is left to the callback.
        showLoading(false)
        RxHttp.postForm("https://api.health-app.example/web/medal/getUserMedals")
            .applyListParser(MedalInfo::class.java)
            .subscribe(MedalListCallback(this))
    }
}
