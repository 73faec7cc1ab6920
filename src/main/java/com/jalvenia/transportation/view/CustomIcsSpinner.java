package com.jalvenia.transportation.view;

import android.content.Context;
import android.support.design.R;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.View;

/**
 * CustomIcsSpinner subclasses AppCompatSpinner.
 * <p>
 * CustomIcsSpinner overrides onClick functionality of spinner and
 * allows to handle click via interface.
 */
public class CustomIcsSpinner extends AppCompatSpinner {

    /**
     * Default click listener, which gets set through setter.
     */
    private OnSpinnerClick clickListener;

    /**
     * Constructor.
     *
     * @param context Instance of Context.
     */
    public CustomIcsSpinner(Context context) {
        this(context, null);
    }

    /**
     * Constructor.
     *
     * @param context Instance of Context.
     * @param attrs   Instance of AttributeSet.
     */
    public CustomIcsSpinner(Context context, AttributeSet attrs) {
        // Defaults to the spinnerStyle theme attribute.
        this(context, attrs, R.attr.spinnerStyle);
    }

    /**
     * Constructor.
     *
     * @param context  Instance of Context.
     * @param attrs    Instance of AttributeSet.
     * @param defStyle Style to be applied.
     */
    public CustomIcsSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * Performs click for CustomIcsSpinner.
     * @return boolean
     */
    @Override
    public boolean performClick() {
        // The listener is optional. With none set, the click behaves like a plain spinner.
        if(clickListener != null){
            clickListener.onSpinnerClicked(this);
        }
        // The listener runs before the default handling and cannot block it, so the popup still
        // opens.
        return super.performClick();
    }

    /**
     * Sets OnSpinnerClick listener to handle onClick.
     *
     * @param listener or clicks.
     */
    public void setOnSpinnerClickListener(OnSpinnerClick listener){
        // Holds one listener only. Passing null removes it.
        this.clickListener = listener;
    }

    /**
     * Interface for spinner.
     */
    public interface OnSpinnerClick{
        void onSpinnerClicked(View view);
    }
}
