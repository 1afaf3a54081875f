/*
 * Shows a grid of square cards, one per BrainHealth entry, each styled by its type with a
 * background, title, description and a color for its user count. The adapter keeps the list by
 * reference. setItems only swaps that reference, so the grid refreshes only after the caller
 * notifies the adapter. Every card is sized in its view holder to a fixed share of the screen
 * width. Tapping a sex-type card starts SexMonitorActivity.
 */
package app.health.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dordetro.health.R
import com.dordetro.health.been.BrainHealth
import com.dordetro.health.ui.activity.SexMonitorActivity
import app.ble.config.AppConfig
import app.util.DensityUtils
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class BrainHealthAdapter(
    private val context: Context,
    private var items: List<BrainHealth?>?
) : RecyclerView.Adapter<BrainHealthAdapter.BrainHealthViewHolder>() {

    /**
     * A null list reports zero items, so onBindViewHolder is never called while items is null.
     */
    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * The unchecked cast does no runtime check on the elements, so null entries stay in the
     * returned list.
     */
    @Suppress("UNCHECKED_CAST")
    fun getItems(): List<BrainHealth>? = items as List<BrainHealth>?

    fun setItems(items: List<BrainHealth?>?) {
        this.items = items
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrainHealthViewHolder {
        return BrainHealthViewHolder(LayoutInflater.from(context)
                .inflate(2131427435, parent, false))
    }

    /**
     * The non-null assertion on items holds here because getItemCount returns 0 when the list is
     * null.
     */
    override fun onBindViewHolder(holder: BrainHealthViewHolder, position: Int) {
        // A null entry hides its card, so a recycled view shows nothing of the previous entry.
        val item = items!![position] ?: return run { holder.itemView.visibility = View.INVISIBLE }
        holder.itemView.visibility = View.VISIBLE

        // A type that matches none of the four branches skips bind, so the card keeps whatever
        // background and texts its recycled view had before.
        when (item.type) {
            BrainHealth.TYPE_HEALTH_MENTAL -> {
                bind(
                    holder,
                    2131165481,
                    2131689857,
                    2131689856,
                    Color.parseColor("#10b283")
                )
            }
            BrainHealth.TYPE_BRAIN_CAPACITY -> {
                bind(
                    holder,
                    2131165479,
                    2131689700,
                    2131689697,
                    Color.parseColor("#4e84d8")
                )
            }
            BrainHealth.TYPE_HEALTH_SEX -> {
                bind(
                    holder,
                    2131165482,
                    2131689859,
                    2131689858,
                    Color.parseColor("#e55068")
                )
            }
            // A color of 0 is fully transparent as an ARGB int, but the count is also hidden
            // unless userCount is positive.
            BrainHealth.TYPE_TEST_MORE -> {
                bind(
                    holder,
                    2131165483,
                    2131689961,
                    2131689960,
                    0
                )
            }
        }

        holder.itemView.run {
            val count = findViewById<TextView>(R.id.tv_brain_health_count)
            val countIcon = findViewById<ImageView>(R.id.iv_brain_health_count)

            // Only a positive userCount shows the number and its icon. Zero or a negative count
            // hides both with GONE, so they take up no space.
            if (item.userCount > 0) {
                count.text = item.userCount.toString()

                countIcon.visibility = View.VISIBLE
                count.visibility = View.VISIBLE
            } else {
                countIcon.visibility = View.GONE
                count.visibility = View.GONE
            }

            // Each bind replaces the click handler, so a recycled card never keeps an earlier
            // entry's action. Types other than the sex type do nothing when tapped.
            onClick {
                when (item.type) {
                    BrainHealth.TYPE_HEALTH_SEX -> {
                        this@BrainHealthAdapter.context.startActivity<SexMonitorActivity>()
                    }
                }
            }
        }
    }

    /**
     * Takes a background drawable id, title and description string ids, and a color int for the
     * count text.
     */
    private fun bind(
        holder: BrainHealthViewHolder,
        background: Int,
        title: Int,
        desc: Int,
        color: Int
    ) {
        holder.itemView.run {
            setBackgroundResource(background)

            findViewById<TextView>(R.id.tv_brain_health_title).text = this@BrainHealthAdapter.context.getString(title)

            findViewById<TextView>(R.id.tv_brain_health_desc).text = this@BrainHealthAdapter.context.getString(desc)

            findViewById<TextView>(R.id.tv_brain_health_count).setTextColor(color)
        }
    }

    inner class BrainHealthViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        /**
         * Screen width minus three 12dp gaps, times 0.42. For example, with a 1080 px screen and
         * dp2px giving 36, the result is (1080 − 108) × 0.42 = 408.24, so the card is 408 px
         * square.
         */
        private val cellSize =
            (AppConfig.screenWidth - DensityUtils.dp2px(context, 12f) * 3) * 0.42f

        /**
         * The layoutParams are non-null here because the view was inflated against its parent with
         * attachToRoot false.
         */
        init {
            itemView.layoutParams.width = cellSize.toInt()
            itemView.layoutParams.height = cellSize.toInt()
        }


    }
}
