/*
 * Click listener that drops clicks arriving within interval milliseconds of the last accepted one
 * and forwards the rest to onThrottledClick.
 */
package app.ui.widget.scroll;

import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener{

    public int interval = 1000;
    /**
     * Starts at 0 so the first click passes.
     */
    public long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long nowTime = System.currentTimeMillis();
        // The comparison is strict: with the last accepted click at 5,000 ms, a click at 6,000 is
        // dropped and one at 6,001 passes. Dropped clicks do not move lastClickTime.
        if ((nowTime - lastClickTime) > interval){
            lastClickTime = nowTime;
            onThrottledClick(v);
        }
    }

    public abstract void onThrottledClick(View v);
}
