/*
 * A text view that draws up to four icons (left, top, right, bottom) around its text itself,
 * rather than as compound drawables. The constructor fills three parallel arrays from XML
 * attributes, each indexed 0 left, 1 top, 2 right, 3 bottom. setDrawableResource swaps one slot at
 * runtime and schedules a redraw. onDraw shifts the canvas so the text and icons sit centred as a
 * group, draws the text through the superclass, then places each icon relative to the text centre
 * on that same shifted canvas.
 */
package com.app.base.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.base.R;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * 带左右上下图标文字控件
 */
public class DrawableTextView extends AppCompatTextView {
    /**
     * [0]左，[1]上，[2]右, [3] 下
     */
    public Drawable[] drawables = new Drawable[4];

    /**
     * [0]左，[1]上，[2]右, [3] 下
     */
    public int[] drawableWidths = new int[4];
    /**
     * [0]左，[1]上，[2]右, [3] 下
     */
    public int[] drawableHeights = new int[4];

    /**
     * Sizes default to 0, so an icon set in XML without its width and height attributes gets empty
     * bounds in onDraw.
     */
    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.textViewStyle);

        // onDraw places icons around the centre of the content area, so this gravity is what keeps
        // the text there and the icons aligned with it.
        setGravity(Gravity.CENTER);

        //获取属性图片
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView);
        drawables[0] = typedArray.getDrawable(R.styleable.DrawableTextView_leftDrawable);
        drawables[1] = typedArray.getDrawable(R.styleable.DrawableTextView_topDrawable);
        drawables[2] = typedArray.getDrawable(R.styleable.DrawableTextView_rightDrawable);
        drawables[3] = typedArray.getDrawable(R.styleable.DrawableTextView_bottomDrawable);

        //设置大小，默认为0
        drawableWidths[0] = typedArray.getDimensionPixelSize(R.styleable.DrawableTextView_leftDrawableWidth, 0);
        drawableWidths[1] = typedArray.getDimensionPixelSize(R.styleable.DrawableTextView_topDrawableWidth, 0);
        drawableWidths[2] = typedArray.getDimensionPixelSize(R.styleable.DrawableTextView_rightDrawableWidth, 0);
        drawableWidths[3] = typedArray.getDimensionPixelSize(R.styleable.DrawableTextView_bottomDrawableWidth, 0);
        drawableHeights[0] = typedArray.getDimensionPixelSize(R.styleable.DrawableTextView_leftDrawableHeight, 0);
        drawableHeights[1] = typedArray.getDimensionPixelSize(R.styleable.DrawableTextView_topDrawableHeight, 0);
        drawableHeights[2] = typedArray.getDimensionPixelSize(R.styleable.DrawableTextView_rightDrawableHeight, 0);
        drawableHeights[3] = typedArray.getDimensionPixelSize(R.styleable.DrawableTextView_bottomDrawableHeight, 0);
        // The typed array must not be read after recycle, so every attribute is fetched before
        // this call.
        typedArray.recycle();
    }

    /**
     * 给drawable指定资源id，大小取图片原生大小
     *
     * @param index, 所要修改的drawable 数组的下标
     * @param resId, 要修改成id的drawable
     */
    public void setDrawableResource(int index, int resId) {
        // A resId of 0 or an unresolved drawable leaves the slot and its sizes unchanged, so this
        // method cannot clear an icon. The index must be 0 to 3.
        Drawable drawable = resId != 0 ? AppCompatResources.getDrawable(getContext(), resId) : null;
        if (drawable != null) {
            drawables[index] = drawable;
            drawableWidths[index] = drawable.getIntrinsicWidth();
            drawableHeights[index] = drawable.getIntrinsicHeight();
            // This only redraws and does not request a new layout, so the view's measured size
            // does not grow to fit a larger icon.
            postInvalidate();
        }
    }


    @Override
    public void onDraw(Canvas canvas) {
        int drawablePadding = getCompoundDrawablePadding();

        //获取DrawableTextView的X轴/Y轴位移，使得整体居中
        int dx = 0, dy = 0;
        // With both side icons, the shift is half their width difference, e.g. widths 40 and 20
        // give 10. With only a left icon of 40 and padding 8, it is (40 + 8) / 2 = 24, moving the
        // text right so icon and text centre together.
        if (drawables[0] != null && drawables[2] != null) {
            dx = (drawableWidths[0] - drawableWidths[2]) / 2;
        } else if (drawables[0] != null) {
            dx = (drawableWidths[0] + drawablePadding) / 2;
        } else if (drawables[2] != null) {
            dx = -(drawableWidths[2] + drawablePadding) / 2;
        }

        // The same rule applies vertically, using the top and bottom icon heights.
        if (drawables[1] != null && drawables[3] != null) {
            dy = (drawableHeights[1] - drawableHeights[3]) / 2;
        } else if (drawables[1] != null) {
            dy = (drawableHeights[1] + drawablePadding) / 2;
        } else if (drawables[3] != null) {
            dy = -(drawableHeights[3] + drawablePadding) / 2;
        }
        // The translate is not undone in this method, so the text drawn next and every icon below
        // share the same offset.
        canvas.translate(dx, dy);

        //在平移后的画布上绘制文字本身
        super.onDraw(canvas);

        //开始计算各drawable应该显示的位置
        // This is the centre of the content area, and the shift halves the int sum before it
        // becomes a float. For example, paddingLeft 10, width 200 and paddingRight 30 give 90.
        float calWidth = (getPaddingLeft() + getWidth() - getPaddingRight()) >> 1;
        float calHeight = (getPaddingTop() + getHeight() - getPaddingBottom()) >> 1;
        //文字为空时按提示文字计算宽度
        float halfTextWidth = getPaint().measureText((getText().toString().isEmpty() && getHint() != null ? getHint() : getText()).toString()) / 2.0F;

        Paint.FontMetrics fm = getPaint().getFontMetrics();
        // This holds half the ascent-to-descent line height, and it is used as the offset from the
        // vertical centre to the text edge.
        float textHeight = (fm.descent - fm.ascent) / 2.0F;

        //1.绘制左边的drawable
        if (drawables[0] != null) {
            // The left icon ends one padding before the text starts. For example, calWidth 90,
            // half text width 30, padding 8 and width 40 give left 12 and right 52.
            int left = (int) (calWidth - drawablePadding - halfTextWidth - drawableWidths[0]);
            int top = (int) (calHeight - drawableHeights[0] / 2);
            int right = drawableWidths[0] + left;
            int bottom = drawableHeights[0] + top;
            drawables[0].setBounds(left, top, right, bottom);
            canvas.save();
            drawables[0].draw(canvas);
            canvas.restore();
        }

        //3.绘制右边的drawable
        if (drawables[2] != null) {
            // The right icon starts one padding after the text ends.
            int left = (int) (halfTextWidth + calWidth + drawablePadding);
            int top = (int) (calHeight - drawableHeights[2] / 2);
            int right = drawableWidths[2] + left;
            int bottom = drawableHeights[2] + top;
            drawables[2].setBounds(left, top, right, bottom);
            canvas.save();
            drawables[2].draw(canvas);
            canvas.restore();
        }

        //2.绘制上边的drawable
        if (drawables[1] != null) {
            int left = (int) (calWidth - drawableWidths[1] / 2);
            // This first computes the icon's bottom edge above the text; the height is subtracted
            // afterwards to get its top.
            int top = (int) (calHeight - textHeight - drawablePadding);
            int right = drawableWidths[1] + left;
            int bottom = top;
            top -= drawableHeights[1];
            drawables[1].setBounds(left, top, right, bottom);
            canvas.save();
            drawables[1].draw(canvas);
            canvas.restore();
        }

        //4.绘制下边的drawable
        if (drawables[3] != null) {
            int left = (int) (calWidth - drawableWidths[3] / 2);
            // The bottom icon starts one padding below the text's lower edge.
            int top = (int) (calHeight + textHeight + drawablePadding);
            int right = drawableWidths[3] + left;
            int bottom = drawableHeights[3] + top;
            drawables[3].setBounds(left, top, right, bottom);
            canvas.save();
            drawables[3].draw(canvas);
            canvas.restore();
        }
    }


}
