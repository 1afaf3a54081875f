/*
 * Shows medals as an icon loaded from a URL plus a title. When the adapter is built with
 * clickable, tapping an item opens the medal details screen for it. The list is assigned from
 * outside, and each holder remembers the medal last bound to it so its click handler sends that
 * medal.
 */
package app.health.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dordetro.health.R
import com.dordetro.health.been.MedalInfo
import com.dordetro.health.ui.activity.MedalDetailsActivity

import app.util.loadImage
import app.util.onClick
import org.jetbrains.anko.startActivity

class MedalAdapter(
    val context: Context,
    val clickable: Boolean = true
) : RecyclerView.Adapter<MedalAdapter.MedalViewHolder>() {

    var medalList: List<MedalInfo>? = null

    override fun getItemCount(): Int {
        // A null list counts as empty, so onBindViewHolder never reaches its !! while the list is
        // unset.
        return medalList?.size ?: 0
    }

    override fun onBindViewHolder(holder: MedalViewHolder, position: Int) {
        // Entries may be null; a null entry clears medalInfo, but the recycled icon and title keep
        // whatever they showed before.
        val medalInfo = medalList!![position]
        holder.medalInfo = medalInfo
        medalInfo?.let {
            with(holder.itemView.findViewById<ImageView>(R.id.iv_icon)) {
                // One drawable serves both as the placeholder while loading and as the fallback
                // when loading fails.
                loadImage(medalInfo.url, placeholder = 2131165606, error = 2131165606)
            }
            holder.itemView.findViewById<TextView>(R.id.tv_name).text = medalInfo.title
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MedalViewHolder {
        val itemView = LayoutInflater.from(context).inflate(2131427443, parent, false)
        return MedalViewHolder(itemView)
    }

    inner class MedalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var medalInfo: MedalInfo? = null

        init {
            // clickable is checked once, when each holder is created, so changing it later does
            // not affect existing holders.
            if (clickable) {
                itemView.onClick {
                    // medalInfo is read at tap time, so the extra "medal_info" carries the medal
                    // from the most recent bind.
                    context.startActivity<MedalDetailsActivity>("medal_info" to medalInfo)
                }
            }
        }
    }

}
