/*
 * Floating action button behavior that reacts only to vertical nested scrolls. Scrolling the
 * content one way hides the button and scrolling it back shows it again. Each overridden framework
 * callback forwards to a handle method that does the work, and the end of a scroll changes
 * nothing.
 */
package com.jalvenia.transportation.view;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * Behavior, which hides the Floating Action Button when scrolling down
 * and shows it again when scrolling up.
 */
public class FABScrollBehavior extends FloatingActionButton.Behavior{

    public FABScrollBehavior(Context context, AttributeSet attrs){
        //required constructor to show in xml layout files
    }
    /**
     * A positive dyConsumed hides a visible button, and a negative one shows a button that is not
     * visible. A zero, such as a purely horizontal scroll, leaves it as it is.
     */
    public void handleNestedScroll(CoordinatorLayout coordinatorLayout, final FloatingActionButton fab, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed){
        // The base FloatingActionButton.Behavior gets the scroll before this method acts on it.
        super.onNestedScroll(coordinatorLayout, fab, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        if (dyConsumed > 0 && fab.getVisibility() == View.VISIBLE) {
            fab.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                public void onHidden(FloatingActionButton fab) {
                    super.onHidden(fab);
                    // Making the button INVISIBLE after the hide animation keeps its space in the
                    // layout while it is hidden.
                    fab.setVisibility(View.INVISIBLE);
                }
            });
        } else if (dyConsumed < 0 && fab.getVisibility() != View.VISIBLE) {
            fab.show();
        }
    }

    public boolean shouldStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton fab, View directTargetChild, View target, int nestedScrollAxes){
        // Only an exact match with the vertical axis is accepted. A scroll reporting both axes
        // fails the equality test, so onNestedScroll never sees it.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    /**
     * Nothing is done when a scroll ends, so the button keeps whatever state the last scroll left
     * it in.
     */
    public void handleStopNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton fab, View target){

    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // The child is a FloatingActionButton, so this behavior must be attached to one.
        handleNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        return shouldStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }
    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target) {
        handleStopNestedScroll(coordinatorLayout, child, target);
    }
}
