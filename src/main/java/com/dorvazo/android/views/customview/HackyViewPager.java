/*
 * Wraps a ViewPager so that touch paging can be switched off. While the flag is false, both touch
 * hooks return false without reaching ViewPager, so swipes are neither intercepted nor turn pages.
 */
package com.dorvazo.android.views.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off with {@link #setPagingEnabled(boolean)}.
 */
public class HackyViewPager extends ViewPager {

    /**
     * Starts true in the constructor. While false, the pager ignores touches, but code can still
     * change pages.
     */
    private boolean pagingEnabled;

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pagingEnabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (pagingEnabled) {
            return super.onInterceptTouchEvent(motionEvent);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (pagingEnabled) {
            return super.onTouchEvent(motionEvent);
        } else {
            return false;
        }
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
