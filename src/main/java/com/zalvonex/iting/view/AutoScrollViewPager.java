package com.zalvonex.iting.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that, once setInterval is called, moves to the next page every interval and back to
 * the first page after the last.
 */
public class AutoScrollViewPager extends ViewPager {

    private long interval;

    /**
     * Reposts itself, so paging goes on for as long as the view is attached. Posts made while the
     * view is detached wait until it is attached again.
     */
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 0) {
                int next = getCurrentItem() + 1;
                setCurrentItem(next < getAdapter().getCount() ? next : 0);
            }
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts paging every interval milliseconds; a later call replaces the earlier timing.
     */
    public void setInterval(long interval) {
        this.interval = interval;
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, interval);
    }
}
