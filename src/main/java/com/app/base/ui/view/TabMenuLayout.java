package com.app.base.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of text menus of which one at a time is selected.
 */
public class TabMenuLayout extends LinearLayout {

    private OnMenuSelectedListener onMenuSelectedListener;
    private int selectedIndex = -1;

    public TabMenuLayout(Context context) {
        this(context, null);
    }

    public TabMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnMenuSelectedListener(OnMenuSelectedListener listener) {
        this.onMenuSelectedListener = listener;
    }

    /**
     * Replaces the menus; a selected index outside the list (e.g. -1) leaves none selected,
     * otherwise that menu is selected and the listener is told.
     */
    public void setMenus(List<String> menus, int selected) {
        removeAllViews();
        selectedIndex = -1;
        for (int i = 0; i < menus.size(); i++) {
            final int index = i;
            TextView menu = createMenu(menus.get(i));
            menu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            addView(menu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        }
        if (selected >= 0 && selected < menus.size()) {
            select(selected);
        }
    }

    /**
     * Shows the menus with the last one selected.
     */
    public void setData(List<String> menus) {
        setMenus(menus, menus.size() - 1);
    }

    /**
     * Enables each menu by the flag at its index; menus beyond the list keep their state.
     */
    public void setMenuEnabled(List<Boolean> enabled) {
        for (int i = 0; i < enabled.size() && i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled.get(i));
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    private void select(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        selectedIndex = index;
        if (onMenuSelectedListener != null) {
            onMenuSelectedListener.onMenuSelected(getChildAt(index), index);
        }
    }

    private TextView createMenu(String text) {
        float density = getResources().getDisplayMetrics().density;
        TextView menu = new TextView(getContext());
        menu.setText(text);
        menu.setGravity(Gravity.CENTER);
        menu.setSingleLine(true);
        menu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = (int) (8 * density);
        menu.setPadding(padding, padding, padding, padding);
        menu.setTextColor(new ColorStateList(
                new int[][]{{-android.R.attr.state_enabled}, {android.R.attr.state_selected}, {}},
                new int[]{Color.LTGRAY, Color.WHITE, Color.DKGRAY}));
        GradientDrawable selectedBackground = new GradientDrawable();
        selectedBackground.setCornerRadius(4 * density);
        selectedBackground.setColor(primaryColor());
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_selected}, selectedBackground);
        background.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        menu.setBackground(background);
        return menu;
    }

    private int primaryColor() {
        TypedArray a = getContext().obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.colorPrimary});
        int color = a.getColor(0, Color.GRAY);
        a.recycle();
        return color;
    }

    public interface OnMenuSelectedListener {
        void onMenuSelected(View menu, int index);
    }
}
