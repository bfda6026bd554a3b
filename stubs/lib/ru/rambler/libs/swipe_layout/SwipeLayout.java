// Stand-in for Rambler's SwipeLayout (ru.rambler.android:swipe-layout), which no registry serves: a swipe to the left slides the first child aside and shows the last child, which sits at the right edge.
package ru.rambler.libs.swipe_layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

    private final int touchSlop;
    private boolean swipeEnabled = true;
    private boolean swiping;
    private float downX;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    /**
     * Closes the layout: the first child goes back in place and the right-side view is hidden.
     */
    public void reset() {
        getChildAt(0).setTranslationX(0);
        getChildAt(getChildCount() - 1).setVisibility(INVISIBLE);
    }

    /**
     * The first child jumps straight to its open offset; the library moves it with the finger
     * during the drag and animates it into place on release.
     */
    private void open() {
        View right = getChildAt(getChildCount() - 1);
        right.setVisibility(VISIBLE);
        getChildAt(0).setTranslationX(-right.getWidth());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        reset();
    }

    // A horizontal move past the touch slop opens (leftwards) or closes (rightwards) the layout
    // and takes the rest of the gesture, so it is not also taken as a click.
    private boolean trackSwipe(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            swiping = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && swipeEnabled && !swiping) {
            float dx = event.getX() - downX;
            if (Math.abs(dx) > touchSlop) {
                swiping = true;
                if (dx < 0) open(); else reset();
            }
        }
        return swiping;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return trackSwipe(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean wasSwiping = swiping;
        if (trackSwipe(event)) {
            if (!wasSwiping) {
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            return true;
        }
        return super.onTouchEvent(event) || swipeEnabled;
    }
}
