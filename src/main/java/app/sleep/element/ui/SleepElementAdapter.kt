/*
 * Shows a grid of selectable sleep elements plus a trailing "none" entry, and stores each
 * selection in the select flag on the element objects themselves. A tap updates those flags,
 * refreshes the views and then reports the tapped element to the listener. The listener can read
 * the whole selection back through getSelectedElements.
 */
package app.sleep.element.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ble.config.AppConfig
import app.util.onClick
import com.dordetro.health.R
import com.dordetro.health.been.SleepElementInfo

class SleepElementAdapter(
    val context: Context,
    val listener: OnElementClickListener?
) :
    RecyclerView.Adapter<SleepElementAdapter.ElementViewHolder>() {
    /**
     * Holds the references from AppConfig.sleepElements in their order, with noneElement appended
     * as the last item.
     */
    val elements = mutableListOf<SleepElementInfo>()

    val noneElement = SleepElementInfo("0", R.string.none_element, false, -1, -1)

    init {
        elements.addAll(AppConfig.sleepElements)
        elements.add(noneElement)
    }

    /**
     * Returns the selected items in list order. The none entry is included when chosen, so a
     * non-empty result need not contain a real element.
     */
    fun getSelectedElements(): List<SleepElementInfo> {
        return elements.filter { it.select }
    }

    override fun getItemCount(): Int {
        return elements.size
    }

    override fun onBindViewHolder(holder: ElementViewHolder, position: Int) {
        val info = elements[position]
        holder.itemView.findViewById<TextView>(R.id.tv_sleep_element).setText(info.name)
        holder.itemView.findViewById<TextView>(R.id.tv_sleep_element).isSelected = info.select
        holder.itemView.findViewById<TextView>(R.id.tv_sleep_element).onClick {
            // The "none" element excludes all others: picking it clears the rest, picking any other clears it
            if (info.id != noneElement.id) {
                if (noneElement.select) {
                    noneElement.select = false
                    notifyDataSetChanged()
                }
            } else {
                for (ele in elements) {
                    if (ele.id == noneElement.id) {
                        continue
                    }
                    ele.select = false
                }
                notifyDataSetChanged()
            }
            // The toggle runs after the clearing step. So a tap on an unselected element while
            // none is active leaves only that element selected, and a tap on an already selected
            // none leaves nothing selected.
            info.select = !info.select
            // Updates the tapped view directly because a full refresh runs only on some paths.
            holder.itemView.findViewById<TextView>(R.id.tv_sleep_element).isSelected = info.select
            listener?.onElementClick(info)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ElementViewHolder {
        return ElementViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_sleep_element, parent, false)
        )
    }

    inner class ElementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnElementClickListener {
        fun onElementClick(sleepElementInfo: SleepElementInfo)
    }
}
