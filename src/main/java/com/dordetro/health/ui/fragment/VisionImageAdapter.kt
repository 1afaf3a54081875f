/*
 * Binds each banner item by treating its view as an ImageView and its data as a drawable resource
 * id, stretched with FIT_XY to fill the view.
 */
package com.dordetro.health.ui.fragment

import android.view.View
import android.widget.ImageView
import com.app.base.ui.view.banner.BannerView

class VisionImageAdapter: BannerView.BannerAdapter() {
    override fun bindBannerItem(itemView: View, data: Any?, position: Int) {
        val imageView = itemView as ImageView
        val resId = (data as Number).toInt()
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.setImageResource(resId)
    }
}
