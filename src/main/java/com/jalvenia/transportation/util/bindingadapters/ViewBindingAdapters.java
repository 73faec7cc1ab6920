/*
 * Data-binding adapter that fades a view in or out when its bound visibility changes. The
 * framework passes both the old and new value, so an unchanged value does nothing. Any running
 * fade is cancelled before a new one starts.
 */
package com.jalvenia.transportation.util.bindingadapters;

import android.animation.Animator;
import android.databinding.BindingAdapter;
import android.view.View;

/**
 * Represents class for common view binding adapter.
 */
public class ViewBindingAdapters {

    @BindingAdapter("app:animatedVisibility")
    public static void setAnimatedVisibility(final View view, final int oldValue, final int newValue) {
        if (oldValue != newValue) {
            view.animate().cancel();
            if (newValue == View.VISIBLE) {
                view.setAlpha(0f);
                view.setVisibility(View.VISIBLE);
                // The null listener clears a hide listener left over from an earlier fade out, so
                // it cannot set the view's visibility once this fade-in has begun.
                view.animate().alpha(1f).setListener(null).start();
            } else if (oldValue == View.VISIBLE) {
                // This branch runs only on a change away from VISIBLE. A change between GONE and
                // INVISIBLE gets no animation and leaves the view as it was.
                view.setAlpha(1f);
                view.animate().alpha(0f).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The new visibility is applied only when the fade ends or is cancelled,
                        // so the view stays on screen while it fades.
                        view.setVisibility(newValue);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        view.setVisibility(newValue);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
            }
        }
    }
}
