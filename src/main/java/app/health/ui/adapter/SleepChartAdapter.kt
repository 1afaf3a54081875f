/*
 * Draws a sleep bar chart in which each item shows a date and a bar. The bar's height is that
 * entry's sleeping time scaled against a shared maximum, up to 126dp. setSleepData stores the list
 * and the maximum together, and binding reads both.
 */
package app.health.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dordetro.health.R
import com.dordetro.health.been.FallSleepData

import app.base.util.Logger
import app.util.DensityUtils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SleepChartAdapter(
    val context: Context
) : RecyclerView.Adapter<SleepChartAdapter.ChartBarViewHolder>() {

    var sleepDataList: List<FallSleepData>? = null
    var maxSleepTime: Int = 0
    val dateFormat = SimpleDateFormat("MM-dd", Locale.getDefault())

    fun setSleepData(sleepDataList: List<FallSleepData>, maxSleepTime: Int) {
        // Storing these values does not trigger a redraw; the caller has to notify the adapter
        // afterwards.
        this.sleepDataList = sleepDataList
        this.maxSleepTime = maxSleepTime
    }

    override fun getItemCount(): Int {
        return sleepDataList?.size ?: 0
    }

    override fun onBindViewHolder(holder: ChartBarViewHolder, position: Int) {
        val sleepData = sleepDataList!![position]
        if (sleepData != null) {
            // sleepTime is treated as epoch milliseconds and shown as month-day in the default
            // locale.
            holder.itemView.findViewById<TextView>(R.id.tv_date).text = dateFormat.format(Date(sleepData.sleepTime))
            // Multiplying by 1.0f first forces float division. Example: sleepingTime 240,
            // maxSleepTime 480 and barMaxHeight 252px give 0.5 × 252 = 126px. A maxSleepTime of 0
            // yields infinity or NaN, which toInt turns into Int.MAX_VALUE or 0.
            val barHeight = (1.0f * sleepData.sleepingTime / maxSleepTime * holder.barMaxHeight).toInt()
            Logger.log("barHeight=$barHeight, mMaxSleepTime=$maxSleepTime, sleepData.sleepingTime=${sleepData.sleepingTime}, totalHeight=${holder.barMaxHeight}")
            // The bar keeps a fixed 22dp width, and this LayoutParams type expects the bar's
            // parent to be a LinearLayout.
            val params = LinearLayout.LayoutParams(DensityUtils.dp2px(context, 22f), barHeight)
            holder.itemView.findViewById<View>(R.id.v_bar_chart).layoutParams = params
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChartBarViewHolder {
        val itemView = LayoutInflater.from(context).inflate(2131427449, parent, false)
        return ChartBarViewHolder(itemView)
    }

    inner class ChartBarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * This is the pixel height of a bar at the maximum, computed once per holder.
         */
        val barMaxHeight = DensityUtils.dp2px(context, 126f)
    }
}
