/*
 * Lists sleep elements, each with a name and an icon that switches between selected and unselected
 * variants according to the element's select flag. The list is filled once from AppConfig when the
 * adapter is built. The adapter has no click handling, so selection changes made elsewhere appear
 * only after it is notified.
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
import com.dordetro.health.been.SleepElementInfo

import app.ble.config.AppConfig

class SleepElementAdapter(
    val context: Context
) : RecyclerView.Adapter<SleepElementAdapter.SleepElementViewHolder>() {

    /**
     * The list is fixed at construction and is never reloaded from AppConfig afterwards.
     */
    val elements = arrayListOf<SleepElementInfo>()

    init {
        // Copies AppConfig.sleepElements into its own list, so adding or removing items here
        // leaves the config list unchanged. The element objects are shared, so their select flags
        // are not copied.
        elements.addAll(AppConfig.sleepElements)
    }

    override fun getItemCount(): Int {
        return elements.size
    }

    override fun onBindViewHolder(holder: SleepElementViewHolder, position: Int) {
        // Views are looked up on every bind because the holder caches none.
        val element = elements[position]
        // Only select decides which icon appears; flipping it and rebinding this position is
        // enough to swap the icon.
        if (element.select) {
            holder.itemView.findViewById<ImageView>(R.id.iv_element_icon).setImageResource(element.selectedIcon)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_element_icon).setImageResource(element.unselectedIcon)
        }
        holder.itemView.findViewById<TextView>(R.id.tv_element_name).setText(element.name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SleepElementViewHolder {
        val itemView = LayoutInflater.from(context).inflate(2131427446, parent, false)
        return SleepElementViewHolder(itemView)
    }

    /**
     * The holder adds nothing to the base ViewHolder; all lookups happen in onBindViewHolder.
     */
    inner class SleepElementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
