/*
 * Shows a grid of retention squares, five across, each sized as a square from the screen width,
 * and colors the ones marked as targets. updateSquares sets the targets and display flags, then
 * redraws. Binding paints targets with highlightColor and can post a single guide on the first
 * target it binds. Taps count only while pendingUpdate is true: a tap paints the square, shows a
 * "no" mark on a non-target, and reports the square to squareClickListener.
 */
package app.health.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.dordetro.health.R
import com.dordetro.health.been.RetentionSquare

import app.util.onClick
import app.ble.config.AppConfig
import app.util.DensityUtils

import java.util.ArrayList

class RetentionAdapter(
    val context: Context,
    val guideDismissFun: () -> Unit
) : RecyclerView.Adapter<RetentionAdapter.RetentionViewHolder>() {

    var retentionSquares: ArrayList<RetentionSquare>? = null
    var squareClickListener: OnSquareClickListener? = null
    /**
     * Gates taps; updateSquares resets this to false, so taps are ignored until it is set to true
     * again.
     */
    var pendingUpdate: Boolean = false
    var highlightEnabled: Boolean = true
    /**
     * The first target bound consumes this flag, so at most one guide is posted each time it is
     * set to true.
     */
    var animateGuide: Boolean = false
    var highlightColor = 2131034181

    // Marks every square that is contained in the given list as a target
    fun updateSquares(
        squares: ArrayList<RetentionSquare>?,
        highlightColor: Int,
        animateGuide: Boolean
    ) {
        // These flags are set even when no list is held; only the marking and the refresh need
        // both lists.
        this.animateGuide = animateGuide
        highlightEnabled = true
        pendingUpdate = false
        this.highlightColor = highlightColor
        retentionSquares?.run {
            squares?.let {
                // Matching uses indexOf, so equality decides membership, and squares absent from
                // the given list become non-targets. A null argument leaves the marks unchanged
                // and skips the refresh.
                forEach { item ->
                    item.isTarget = it.indexOf(item) > -1
                }
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        return retentionSquares?.size ?: 0
    }

    override fun onBindViewHolder(holder: RetentionViewHolder, position: Int) {
        holder.square = retentionSquares!![position]
        if (highlightEnabled) {
            if (holder.square!!.isTarget) {
                if (animateGuide) {
                    animateGuide = false
                    // Posting delays the guide until this item view has been attached and laid
                    // out.
                    holder.itemView.post(GuideRunnable(holder))
                }
                holder.itemView.setBackgroundResource(highlightColor)
            } else {
                holder.itemView.setBackgroundResource(2131034174)
            }
        } else {
            holder.itemView.setBackgroundResource(2131034174)
        }
        // Hiding the mark on every bind clears any mark left by an earlier tap on a recycled view.
        holder.itemView.findViewById<ImageView>(R.id.iv_square_no).visibility = View.GONE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RetentionViewHolder {
        val view = LayoutInflater.from(context).inflate(2131427444, parent, false)
        return RetentionViewHolder(view)
    }

    inner class RetentionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var square: RetentionSquare? = null
        var squareSize: Int = 0

        init {
            itemView.onClick {
                if (!pendingUpdate) return@onClick
                itemView.setBackgroundResource(highlightColor)
                if (square?.isTarget == false) {
                    itemView.findViewById<ImageView>(R.id.iv_square_no).visibility = View.VISIBLE
                }
                // square is set on every bind before the view can be tapped, which is what the !!
                // relies on.
                squareClickListener?.onSquareClick(square!!)
            }
            // Five squares share the width left after 92dp
            squareSize = (AppConfig.screenWidth - DensityUtils.dp2px(context, 92f)) / 5
            // The height is set to the same share so it matches the computed column width.
            itemView.layoutParams.height = squareSize
        }

        /**
         * Lets GuideRunnable reach the adapter's context, its dismiss callback and this holder's
         * size.
         */
        val adapter: RetentionAdapter
            get() = this@RetentionAdapter

    }

    interface OnSquareClickListener {
        fun onSquareClick(square: RetentionSquare)
    }
}
