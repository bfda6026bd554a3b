/*
 * Sizes a RecyclerView to its content. onMeasure asks the recycler for the view at every adapter
 * position, measures it through measureChild, and adds up the decorated sizes plus margins along
 * the orientation. The cross size comes from the first item only. An EXACTLY spec overrides the
 * computed size, while AT_MOST and UNSPECIFIED keep it. Vertical scrolling is reported as off, so
 * the list is laid out at full length instead of scrolling vertically.
 */
package com.dorvazo.android.views.customview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that measures its children to size itself around them.
 */
public class WrappingLinearLayoutManager extends LinearLayoutManager {

    /**
     * Scratch buffer holding width at index 0 and height at index 1. Each measureChild call
     * overwrites it, and onMeasure reads it right after that call.
     */
    private int[] measuredSizes = new int[2];

    /**
     * Writes the child's decorated size plus margins into measuredDimension. A GONE view counts as
     * zero in both directions.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec, int[] measuredDimension) {

        View view = recycler.getViewForPosition(position);
        if (view.getVisibility() == View.GONE) {
            measuredDimension[0] = 0;
            measuredDimension[1] = 0;
            return;
        }

        super.measureChildWithMargins(view, 0, 0);

        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();

        // Each child spec comes from the parent spec minus padding and decoration insets, and the
        // child's own layout width or height picks exact, wrap or match.
        view.measure(ViewGroup.getChildMeasureSpec(widthSpec,
                getPaddingLeft() + getPaddingRight() + getDecoratedLeft(view) + getDecoratedRight(view),
                lp.width),
                ViewGroup.getChildMeasureSpec(heightSpec,
                        getPaddingTop() + getPaddingBottom() + getDecoratedTop(view) + getDecoratedBottom(view),
                        lp.height));

        measuredDimension[0] = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
        measuredDimension[1] = getDecoratedMeasuredHeight(view) + lp.bottomMargin + lp.topMargin;
        recycler.recycleView(view);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
                          int widthSpec, int heightSpec) {

        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        // Children are summed along the orientation; the first child gives the cross size.
        for (int i = 0; i < getItemCount(); i++) {
            if (getOrientation() == HORIZONTAL) {
                // Along the orientation the child gets an UNSPECIFIED spec, so it reports its full
                // natural length instead of being clipped.
                measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        heightSpec, measuredSizes);
                width = width + measuredSizes[0];
                if (i == 0) {
                    height = measuredSizes[1];
                }
            } else {
                measureChild(recycler, i, widthSpec,
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), measuredSizes);
                // For example, vertical items 40, 60 and 50 pixels tall give a height of 150, and
                // the width is the first item's width.
                height = height + measuredSizes[1];
                if (i == 0) {
                    width = measuredSizes[0];
                }
            }
        }
        // Only EXACTLY replaces the summed size with the spec size. Under AT_MOST the content size
        // is kept even if it exceeds the limit.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        setMeasuredDimension(width, height);
    }

    /**
     * RecyclerView will not scroll vertically with this manager, whatever the orientation.
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    }

    protected WrappingLinearLayoutManager() {
        super(null);
    }
}
