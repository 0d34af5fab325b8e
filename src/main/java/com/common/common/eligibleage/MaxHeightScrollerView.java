/*
 * A ScrollView that can cap its own height: setMaxHeight stores a limit and requests layout, and
 * onMeasure then swaps the parent's height constraint for an AT_MOST spec of that limit before
 * normal ScrollView measuring runs.
 */
package com.common.common.eligibleage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView whose measured height is capped by {@link #setMaxHeight(int)}.
 */
public class MaxHeightScrollerView extends ScrollView {
    /**
     * Zero or negative means no cap, and it starts at 0.
     */
    private int maxHeight;

    public MaxHeightScrollerView(Context context) {
        super(context);
    }

    public MaxHeightScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightScrollerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            // The parent's height spec is replaced, not combined: with maxHeight 300 and a parent
            // spec of EXACTLY 500, the view is measured against at most 300.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMaxHeight(int height) {
        maxHeight = height;
        // A new measure and layout pass applies the new cap.
        requestLayout();
    }
}
