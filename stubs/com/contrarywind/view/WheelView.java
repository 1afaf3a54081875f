// Stand-in for the WheelView library's wheel (com.contrarywind, not served): a platform
// NumberPicker that shows the items of its adapter.
package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.contrarywind.adapter.WheelAdapter;

public class WheelView extends NumberPicker {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        int count = adapter.getItemsCount();
        String[] items = new String[Math.max(count, 1)];
        items[0] = "";
        for (int i = 0; i < count; i++) {
            items[i] = String.valueOf(adapter.getItem(i));
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(items.length - 1);
        setDisplayedValues(items);
    }
}
