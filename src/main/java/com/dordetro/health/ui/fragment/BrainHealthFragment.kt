/*
 * Builds the brain health screen from two parts: a banner carousel of four game cards and a
 * horizontal list of three category cards. initData fills the banner with fixed drawable IDs,
 * binds text and backgrounds per card in an anonymous BannerAdapter, then creates the list adapter
 * with fixed BrainHealth items. It then fetches counts with a GET request and writes them into
 * those same items before redrawing the list. A banner tap is routed back through
 * onBannerItemClick, which picks a game activity from the card's position.
 */
package com.dordetro.health.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.fragment.BaseFragment
import app.base.core.ui.view.decoration.DividerDecoration
import app.ble.config.AppConfig
import network.observer.HttpResultObserver
import app.health.ui.adapter.BrainHealthAdapter
import com.app.base.net.HttpResult
import com.app.base.net.RxHttp
import com.app.base.ui.presenter.BasePresenter
import com.app.base.ui.view.banner.BannerView
import app.util.DensityUtils
import com.dordetro.health.R
import com.dordetro.health.been.BasicInfo
import com.dordetro.health.been.BrainHealth
import com.dordetro.health.ui.activity.FocusGameActivity
import com.dordetro.health.ui.activity.ReactionGameActivity
import com.dordetro.health.ui.activity.RetentionGameActivity
import com.rxjava.rxlife.RxLife
import kotlinx.android.synthetic.main.fragment_brain_health.*
import org.jetbrains.anko.support.v4.startActivity

class BrainHealthFragment : BaseFragment<BasePresenter<Any>>(), BannerView.OnBannerItemClickListener<Int> {

    /**
     * Created in initData; the network callback reads and writes its items, so it must exist
     * before that response arrives.
     */
    private lateinit var mAdapter: BrainHealthAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_brain_health
    }

    override fun initData() {
        // The order here fixes the positions that onBannerItemClick maps to activities, so
        // reordering it changes which game each card opens.
        val banners = listOf(
            R.drawable.brain_health_folder, R.drawable.brain_health_retention,
            R.drawable.brain_health_reaction, R.drawable.brain_health_ai
        )
        banner_view.setData(R.layout.item_banner_brain_health, banners)
        banner_view.bannerAdapter = object : BannerView.BannerAdapter() {
            override fun bindBannerItem(itemView: View, item: Any?, position: Int) {
                val banner = item as Int
                // The item is the drawable ID itself, so it selects the card's texts; any ID not
                // matched above falls to the last branch.
                when (banner) {
                    R.drawable.brain_health_folder -> {
                        itemView.findViewById<TextView>(R.id.tv_banner_brain_health_title).setText(R.string.brain_health_folder)
                        itemView.findViewById<TextView>(R.id.tv_banner_brain_health_content).setText(R.string.brain_health_folder_hints)
                        itemView.findViewById<TextView>(R.id.tv_personage).setText(R.string.brain_health_folder_func0)

                        // Only the first card shows tv_personage, the next two show tv_desc and
                        // the last shows neither, so every branch sets both visibilities.
                        itemView.findViewById<TextView>(R.id.tv_desc).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.tv_personage).visibility = View.VISIBLE

                        itemView.findViewById<TextView>(R.id.tv_banner_brain_health_title).setBackgroundResource(R.drawable.brain_health_folder_bg)
                    }
                    R.drawable.brain_health_retention -> {
                        itemView.findViewById<TextView>(R.id.tv_banner_brain_health_title).setText(R.string.brain_health_retention)
                        itemView.findViewById<TextView>(R.id.tv_banner_brain_health_content).setText(R.string.brain_health_retention_hints)
                        itemView.findViewById<TextView>(R.id.tv_desc).setText(R.string.brain_health_retention_func1)

                        itemView.findViewById<TextView>(R.id.tv_personage).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.tv_desc).visibility = View.VISIBLE

                        itemView.findViewById<TextView>(R.id.tv_banner_brain_health_title).setBackgroundResource(R.drawable.brain_health_retention_bg)
                    }
                    R.drawable.brain_health_reaction -> {
                        itemView.findViewById<TextView>(R.id.tv_banner_brain_health_title).setText(R.string.brain_health_reaction)
                        itemView.findViewById<TextView>(R.id.tv_banner_brain_health_content).setText(R.string.brain_health_reaction_hints)
                        itemView.findViewById<TextView>(R.id.tv_desc).setText(R.string.brain_health_reaction_func1)

                        itemView.findViewById<TextView>(R.id.tv_personage).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.tv_desc).visibility = View.VISIBLE

                        itemView.findViewById<TextView>(R.id.tv_banner_brain_health_title).setBackgroundResource(R.drawable.brain_health_reaction_bg)
                    }
                    else -> {
                        itemView.findViewById<TextView>(R.id.tv_banner_brain_health_title).setText(R.string.brain_health_ai)
                        itemView.findViewById<TextView>(R.id.tv_banner_brain_health_content).setText(R.string.brain_health_ai_hints)

                        itemView.findViewById<TextView>(R.id.tv_personage).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.tv_desc).visibility = View.GONE

                        itemView.findViewById<TextView>(R.id.tv_banner_brain_health_title).setBackgroundResource(R.drawable.brain_health_ai_bg)
                    }
                }
                // The banner's own drawable becomes the logo background, whichever branch ran.
                itemView.findViewById<ImageView>(R.id.iv_banner_brain_health_logo).setBackgroundResource(banner)
            }
        }

        // layoutParams0 and layoutParams1 are the same params object of the ViewPager, so together
        // they give it 12dp margins on both sides.
        val layoutParams0 = banner_view.viewPager.layoutParams as RelativeLayout.LayoutParams
        layoutParams0.leftMargin = DensityUtils.dp2px(context, 12f)

        val layoutParams1 = banner_view.viewPager.layoutParams as RelativeLayout.LayoutParams
        layoutParams1.rightMargin = DensityUtils.dp2px(context, 12f)

        // The 6dp page margin separates pages, and clipChildren = false lets children draw past
        // their bounds into the side margins.
        banner_view.viewPager.pageMargin = DensityUtils.dp2px(context, 6f)
        banner_view.viewPager.clipChildren = false
        banner_view.setOnBannerItemClickListener(this)

        // Each item gets divider_16 as the space between cards in the horizontal list.
        val divider = DividerDecoration(context, 0, true)
        divider.setDivider(ContextCompat.getDrawable(context!!, R.drawable.divider_16)!!)
        rv_brain_health.addItemDecoration(divider)

        // The three cards start without counts; only the network callback below fills them in.
        mAdapter = BrainHealthAdapter(context!!, listOf(
            BrainHealth(BrainHealth.TYPE_HEALTH_MENTAL),
            BrainHealth(BrainHealth.TYPE_BRAIN_CAPACITY),
            BrainHealth(BrainHealth.TYPE_TEST_MORE)
        ))

        rv_brain_health.adapter = mAdapter

        // RxLife.asOnMain delivers the result on the main thread and ties the subscription to this
        // fragment's lifecycle.
        RxHttp.get("https://api.health-service.example/app-web/brainTest/getBasicMessage")
            .applyParser(BasicInfo::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe(object : HttpResultObserver<BasicInfo?>() {
                override fun handleResult(httpResult: HttpResult<BasicInfo?>) {
                    // Counts are applied only when the code equals this literal; any other code
                    // shows the server's msg in a toast and leaves the list unchanged.
                    if ("0000" == httpResult.code) {
                        val basicInfo = httpResult.data
                        basicInfo?.let {
                            // The items read back here are the objects built in initData, so their
                            // fields are changed in place.
                            var items: List<BrainHealth>? = mAdapter.getItems()
                            items?.let {
                                for (brainHealth in it) {
                                    // Each type takes its own count from BasicInfo; TYPE_TEST_MORE
                                    // matches no branch and keeps its value.
                                    when (brainHealth.type) {
                                        BrainHealth.TYPE_HEALTH_MENTAL -> {
                                            brainHealth.userCount = basicInfo.type1count
                                        }
                                        BrainHealth.TYPE_BRAIN_CAPACITY -> {
                                            brainHealth.userCount = basicInfo.type2count
                                        }
                                        BrainHealth.TYPE_HEALTH_SEX -> {
                                            brainHealth.userCount = basicInfo.sexAidCount
                                        }
                                    }
                                }
                                // The same list is set back, and notifyDataSetChanged redraws
                                // every card with the new counts.
                                mAdapter.setItems(it)
                                mAdapter.notifyDataSetChanged()
                            }
                        }
                    } else {
                        Toast.makeText(requireActivity(), httpResult.msg, Toast.LENGTH_SHORT).show()
                    }
                }

            })
    }

    override fun initView(view: View?) {
        v_status_bar.layoutParams.height =
            DensityUtils.getStatusBarHeight()
        space_status_bar.layoutParams.height =
            DensityUtils.getStatusBarHeight()

        // Height is the screen width minus 24dp, which equals the two 12dp margins, times 1.162,
        // plus 19dp; for example, a width of 1080 px at 3x density gives (1080 − 72) × 1.162 =
        // 1171 px after truncation, plus 57 px, so 1228 px.
        banner_view.layoutParams.height =
            (((AppConfig.screenWidth - DensityUtils.dp2px(context, 24f)) * 1.162f).toInt()) + DensityUtils.dp2px(
                context,
                19f
            )
        // Horizontal and not reversed, so the three cards scroll sideways in list order.
        rv_brain_health.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onBannerItemClick(view: View?, banner: Int?, position: Int) {
        // Positions 0–2 follow the banner list order; position 3, the last card, matches no branch
        // and opens nothing.
        when (position) {
            0 -> {
                startActivity<FocusGameActivity>()
            }
            1 -> {
                startActivity<RetentionGameActivity>()
            }
            2 -> {
                startActivity<ReactionGameActivity>()
            }
        }
    }
}
