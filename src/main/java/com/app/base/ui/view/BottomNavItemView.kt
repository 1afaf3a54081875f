/*
 * Builds one bottom-navigation tab from a layout with an icon, a label, a number badge and a
 * drawable badge, set up from XML attributes in init. A click runs the caller's listener, then
 * select() marks this item selected and deselects every sibling in the parent. When selectAnim is
 * on and the label is visible, siblings animate their label to 12sp while this item grows to 14sp.
 * navTextSize remembers the current sp size so each animation starts from it. The animator's
 * update listener is created lazily and dropped on detach.
 */
package com.app.base.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.app.base.R

class BottomNavItemView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, -1) {

    /**
     * Defaults to true, and the XML attribute can override it; it picks the resting label size and
     * whether size changes animate.
     */
    private var selectAnim = true

    /**
     * One 50 ms animator is reused for every size change, with its float range reset before each
     * start.
     */
    private val textAnimator = ValueAnimator().setDuration(50)
    private var updateListener: ValueAnimator.AnimatorUpdateListener? = null

    private var navText: TextView? = null
    private var badgeText: TextView? = null
    private var badgeIcon: ImageView? = null


    /**
     * 要以 sp 为单位，用于动画切换
     */
    private var navTextSize = 0f

    init {
        inflate(context, R.layout.item_bottom_nav, this)
        clipChildren = false

        navText = findViewById(R.id.tv_nav)
        badgeText = findViewById(R.id.tv_badge)
        badgeIcon = findViewById(R.id.iv_badge)
        findViewById<ImageView>(R.id.iv_nav_icon).let { navIcon ->
            var textColor: ColorStateList? = null

            attrs?.let {
                val a = context.obtainStyledAttributes(attrs, R.styleable.BottomNavItemView)
                val navIconRes = a.getDrawable(R.styleable.BottomNavItemView_navIcon)
                val navTextStr = a.getString(R.styleable.BottomNavItemView_navText)
                // This is read before the label size is set because it decides that size: 12sp,
                // the unselected size, when animated, and 14sp when not.
                selectAnim = a.getBoolean(R.styleable.BottomNavItemView_selectAnim, selectAnim)
                textColor = a.getColorStateList(R.styleable.BottomNavItemView_navTextColor)

                if (null != navIconRes) {
                    navIcon.setImageDrawable(navIconRes)
                }
                if (null != navTextStr) {
                    navText!!.text = navTextStr
                    if (selectAnim) {
                        navTextSize = 12f
                        navText!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, navTextSize)
                    } else {
                        navTextSize = 14f
                        navText!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, navTextSize)
                    }

                    textColor?.let { color -> navText!!.setTextColor(color) }

                } else {
                    // With no text the label is gone, and select() and the click handler then skip
                    // the size animation.
                    navText!!.visibility = GONE
                }

                a.recycle()
            }
        }

        // add波纹
        val outValue = TypedValue()
        // When the theme attribute resolves, its borderless selectable drawable becomes the ripple
        // background; otherwise the background is left as it is.
        if (context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true)) {
            val a = context.theme.obtainStyledAttributes(outValue.resourceId, intArrayOf(android.R.attr.selectableItemBackgroundBorderless))
            background = a.getDrawable(0)
            a.recycle()
        }
    }

    private fun setNavTextSizeWithAnim(sp: Float) {
        // Runs from the last stored size to sp, for example 12f to 14f. navTextSize takes the
        // target at once, so the next call starts from it even if this run has not finished.
        textAnimator.setFloatValues(navTextSize, sp)
        // The listener is added lazily, so it is attached again after onDetachedFromWindow removed
        // it.
        if (updateListener == null) {
            updateListener = ValueAnimator.AnimatorUpdateListener { animation -> navText!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, animation.animatedValue as Float) }
            textAnimator.addUpdateListener(updateListener)
        }

        textAnimator.start()
        navTextSize = sp
    }

    fun select() {
        isSelected = true
        // This needs a ViewGroup parent, and when the size animation runs every sibling must be a
        // BottomNavItemView because of the cast below.
        val parent = parent as ViewGroup
        val size = parent.childCount
        for (index in 0 until size) {
            val otherItemView = parent.getChildAt(index)
            if (otherItemView != this) {
                otherItemView.isSelected = false
                if (selectAnim) {
                    if (navText!!.visibility==View.VISIBLE) {
                        (otherItemView as BottomNavItemView).setNavTextSizeWithAnim(12f)
                    }
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the listener is removed, and added again on the next animation; the animator
        // itself is not cancelled here.
        textAnimator.removeUpdateListener(updateListener)
        updateListener = null
    }

    fun setBadge(num: Int) {

        // A zero or negative count hides the number badge.
        if (num > 0) {
            badgeText!!.visibility = VISIBLE
            badgeText!!.text = num.toString()
        } else {
            badgeText!!.visibility = GONE
        }
    }

    fun setBadgeDrawable(drawable: Drawable?) {
        if (drawable != null) {
            badgeIcon!!.setImageDrawable(drawable)
            badgeIcon!!.visibility = VISIBLE
        } else {
            badgeIcon!!.setImageDrawable(null)
            badgeIcon!!.visibility = GONE
        }
    }

    fun setBadgeWithRedCircle(withRedCircle: Boolean) {
        // Shows the red circle drawable as the badge, or clears and hides the drawable badge.
        setBadgeDrawable(if (withRedCircle) ContextCompat.getDrawable(this@BottomNavItemView.context, R.drawable.bg_circle_red) else null)
    }

    override fun setOnClickListener(b: OnClickListener?) {
        // Wraps the given listener so every click also selects this item, even when b is null.
        super.setOnClickListener { v ->
            b?.onClick(v)
            select()
            if (selectAnim) {
                if (navText!!.visibility==View.VISIBLE) {
                    // This grows only this label; select() has just shrunk the siblings to 12sp.
                    setNavTextSizeWithAnim(14f)
                }
            }
        }
    }
}
