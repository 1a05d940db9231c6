/*
 * A ListView for use inside a scrolling parent such as a bottom sheet: it takes touch events from
 * its own rows, and while it is not at its top it asks the parent not to intercept, so a drag
 * scrolls the list instead.
 */
package com.almelix.app.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

public class BottomSheetListView extends ListView {

    public BottomSheetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always intercepting sends every gesture in this subtree to this view's onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For example, with the first row at position 0 but its top at -40 the list still scrolls,
        // whereas a top of 0 lets the parent take the drag.
        if (canScrollUp(this)) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        return super.onTouchEvent(event);
    }

    // True when the list has children and is not scrolled to its very top.
    public boolean canScrollUp(AbsListView absListView) {
        if (absListView != null && absListView.getChildCount() > 0) {
            boolean notAtTop = !(absListView.getFirstVisiblePosition() == 0 && absListView.getChildAt(0).getTop() == 0);
            boolean atEnd = notAtTop && absListView.getLastVisiblePosition() == absListView.getChildCount();
            if (notAtTop || atEnd) {
                return true;
            }
        }
        return false;
    }
}
