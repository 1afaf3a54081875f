/*
 * ViewPager that can block user swipes and can stretch page-change animations. When scrollEnabled
 * is false both touch hooks return false, so drags neither start nor move pages, while
 * setCurrentItem still works. setPageChangeDuration swaps the pager's private scroller for a
 * FixedDurationScroller through reflection.
 */
package app.ui.widget.scroll;

import android.content.Context;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class ScrollControlViewPager extends ViewPager {

    public boolean scrollEnabled = true;

    public ScrollControlViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            return super.onInterceptTouchEvent(ev);
        } else {
            // Not intercepting lets children keep receiving touches while paging is off.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    public void setAllowUserScrollable(boolean enabled){
        this.scrollEnabled = enabled;
    }

    /**
     * 设置滑动的时长，单位毫秒
     */
    public void setPageChangeDuration(int duration) {
        try {
            // mScroller is a private ViewPager field reached by name; if it is absent or
            // inaccessible the exception is printed and the default scroller stays.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);

            FixedDurationScroller durationScroller = new FixedDurationScroller(getContext(), duration);
            // From here on, page changes animate over the given duration, including those that
            // finish a swipe.
            scroller.set(this, durationScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
