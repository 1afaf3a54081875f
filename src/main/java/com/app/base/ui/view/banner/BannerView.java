package com.app.base.ui.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import app.ui.widget.scroll.ScrollControlViewPager;

/**
 * 轮播图: pages one item at a time, moving on by itself every few seconds until the last page.
 */
public class BannerView extends RelativeLayout {

    private static final long AUTO_PLAY_INTERVAL = 5000L;
    private static final int PAGE_CHANGE_DURATION = 1000;

    private final ScrollControlViewPager viewPager;
    private final List<Object> items = new ArrayList<>();
    /** Item layout; 0 pages a plain ImageView per item. */
    private int itemLayoutId;
    private BannerAdapter bannerAdapter;
    private OnLastPageListener onLastPageListener;
    private OnBannerItemClickListener<Object> onBannerItemClickListener;
    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            int next = viewPager.getCurrentItem() + 1;
            if (next < items.size()) {
                viewPager.setCurrentItem(next, true);
            }
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Neighbouring pages may show inside the pager's side margins.
        setClipChildren(false);
        viewPager = new ScrollControlViewPager(context);
        viewPager.setPageChangeDuration(PAGE_CHANGE_DURATION);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == items.size() - 1 && onLastPageListener != null) {
                    onLastPageListener.onLastPage();
                }
                scheduleAutoPlay();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    removeCallbacks(autoPlayTask);
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    scheduleAutoPlay();
                }
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setData(List<?> items) {
        setData(0, items);
    }

    public void setData(@LayoutRes int itemLayoutId, List<?> items) {
        this.itemLayoutId = itemLayoutId;
        this.items.clear();
        this.items.addAll(items);
        if (bannerAdapter != null) {
            viewPager.setAdapter(new BannerPagerAdapter());
            scheduleAutoPlay();
        }
    }

    public BannerAdapter getBannerAdapter() {
        return bannerAdapter;
    }

    public void setBannerAdapter(BannerAdapter bannerAdapter) {
        this.bannerAdapter = bannerAdapter;
        viewPager.setAdapter(new BannerPagerAdapter());
        scheduleAutoPlay();
    }

    public void setAllowUserScrollable(boolean allow) {
        viewPager.setAllowUserScrollable(allow);
    }

    public OnLastPageListener getOnLastPageListener() {
        return onLastPageListener;
    }

    public void setOnLastPageListener(OnLastPageListener onLastPageListener) {
        this.onLastPageListener = onLastPageListener;
    }

    @SuppressWarnings("unchecked")
    public <T> void setOnBannerItemClickListener(OnBannerItemClickListener<T> listener) {
        this.onBannerItemClickListener = (OnBannerItemClickListener<Object>) listener;
    }

    private void scheduleAutoPlay() {
        removeCallbacks(autoPlayTask);
        if (viewPager.getCurrentItem() < items.size() - 1) {
            postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager.getAdapter() != null) {
            scheduleAutoPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }

    /** Pages the banner items; item views are reused between pages. */
    private class BannerPagerAdapter extends PagerAdapter {
        private final ArrayDeque<View> recycled = new ArrayDeque<>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            View itemView = recycled.poll();
            if (itemView == null) {
                if (itemLayoutId != 0) {
                    itemView = LayoutInflater.from(getContext()).inflate(itemLayoutId, container, false);
                } else {
                    itemView = new ImageView(getContext());
                    itemView.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
            final Object item = items.get(position);
            if (bannerAdapter != null) {
                bannerAdapter.bindBannerItem(itemView, item, position);
            }
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBannerItemClickListener != null) {
                        onBannerItemClickListener.onBannerItemClick(v, item, position);
                    }
                }
            });
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View itemView = (View) object;
            container.removeView(itemView);
            recycled.add(itemView);
        }
    }

    /** Binds one banner item to its page view. */
    public abstract static class BannerAdapter {
        public abstract void bindBannerItem(View itemView, Object item, int position);
    }

    public interface OnLastPageListener {
        void onLastPage();
    }

    public interface OnBannerItemClickListener<T> {
        void onBannerItemClick(View view, T item, int position);
    }
}
