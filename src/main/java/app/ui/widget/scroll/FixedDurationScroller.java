/*
 * Scroller whose scrolls always last a set number of milliseconds: both startScroll overloads pass
 * the stored duration and ignore any duration a caller gives.
 */
package app.ui.widget.scroll;

import android.content.Context;
import android.widget.Scroller;

public class FixedDurationScroller extends Scroller {

    public int duration = 1000;

    public FixedDurationScroller(Context context, int duration) {
        super(context);
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // For example, with 600 stored, a call asking for 250 ms still animates over 600 ms.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
