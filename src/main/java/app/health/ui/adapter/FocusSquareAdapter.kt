/*
 * Binds a grid of numbered focus-game squares. updateSquares copies new values into the existing
 * FocusSquare objects and then rebinds everything. After an update that asks for animation, the
 * first bound target square posts a FocusGuideRunnable to show the guide overlay. Taps reach the
 * listener only while guideEnabled is true and the tapped square has a number.
 */
package app.health.ui.adapter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dordetro.health.R
import com.dordetro.health.been.FocusSquare
import app.util.DensityUtils
import org.jetbrains.anko.sdk27.coroutines.onClick

class FocusSquareAdapter(
    val context: Context,
    val guideDismissFun: () -> Unit
) :
    RecyclerView.Adapter<FocusSquareAdapter.FocusSquareViewHolder>() {

    var mFocusSquareList: ArrayList<FocusSquare>? = null
    private var animatePending: Boolean = false
    var listener: FocusSquareListener? = null
    var guideEnabled = true

    /**
     * Nothing changes, and no notify happens, unless both the current list and the new list are
     * non-null. The animate flag and guideEnabled are still reset either way.
     */
    fun updateSquares(squares: List<FocusSquare>?, needAnimate: Boolean) {
        animatePending = needAnimate
        guideEnabled = true

        if (mFocusSquareList != null && squares != null) {
            mFocusSquareList!!.forEach { square ->
                val index = squares.indexOf(square)
                if (index > -1) {
                    square.number = squares[index].number
                    square.isTarget = squares[index].isTarget
                    square.textSizeDiff = squares[index].textSizeDiff

                } else {
                    // Squares missing from the new list are blanked: no number, not a target and
                    // no size change.
                    square.number = null
                    square.isTarget = false
                    square.textSizeDiff = 0
                }
            }
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return mFocusSquareList?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FocusSquareViewHolder {
        return FocusSquareViewHolder(
            LayoutInflater.from(context).inflate(
                2131427439, parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: FocusSquareViewHolder, position: Int) {
        val item = mFocusSquareList!![position]
        holder.square = item

        if (item.isTarget) {
            // The flag is cleared on the first target bound, so only one guide is posted per
            // animated update. post runs it later, off this bind call.
            if (animatePending) {
                animatePending = false
                holder.itemView.post(FocusGuideRunnable(holder))
            }

            // A target's text size is 12sp plus its textSizeDiff. For example, a diff of 4 gives
            // 16sp. Other squares are reset to 12sp because views are recycled.
            holder.itemView.findViewById<TextView>(R.id.tv_number).setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                holder.textSize + holder.square!!.textSizeDiff
            )

        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_number).setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                holder.textSize
            )
        }

        holder.itemView.findViewById<TextView>(R.id.tv_number).text = item.number
    }

    interface FocusSquareListener {
        fun onSquareTapped(focusSquare: FocusSquare)
    }

    inner class FocusSquareViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val textSize = 12f
        val cellWidth: Int
        var square: FocusSquare? = null

        val adapter: FocusSquareAdapter
            get() = this@FocusSquareAdapter

        init {
            // This is one eighth of the screen width left after 101dp. For example, with a 1080 px
            // screen and dp2px(101f) giving 303, it is 777 / 8 = 97.125, so 97 px.
            cellWidth = ((DensityUtils.screenWidth() - DensityUtils.dp2px(101f)) / 8f).toInt()

            // The handler is set once per holder and reads square when tapped, so it follows
            // whichever item the holder was last bound to.
            itemView.onClick {
                if (guideEnabled && square?.number != null)
                    listener?.onSquareTapped(square!!)
            }
        }
    }

}
