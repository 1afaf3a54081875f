/*
 * Binds each guide banner page: the item is a drawable resource used as the background, and the
 * text comes from mTexts at the same position, so both lists must line up.
 */
package app.melrezo

import android.view.View
import android.widget.TextView
import com.app.base.ui.view.RatioLayout
import com.app.base.ui.view.banner.BannerView
import com.dordetro.eeg.R

/**
 * 指导轮播
 */
class GuideBannerAdapter(private val mTexts: List<Int>) : BannerView.BannerAdapter() {
    override fun bindBannerItem(itemView: View, item: Any?, position: Int) {
        itemView.findViewById<RatioLayout>(R.id.fl_guide).setBackgroundResource(item as Int)
        itemView.findViewById<TextView>(R.id.tv_guide).setText(mTexts.get(position))
    }

}
