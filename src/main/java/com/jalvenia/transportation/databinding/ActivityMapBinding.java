/*
 * Binds the activity_map layout: the constructor pulls five views out of the inflated tree by
 * index, keeps the binding of the included prediction card, and forwards a PredictionWrapper
 * variable to that card. Changes set bits in mDirtyFlags (0x1 for the prediction, 0x2 for a full
 * refresh) and request a rebind. executeBindings later takes and clears those bits under the lock,
 * passes the current prediction to the card when either bit is set, and then runs the card's own
 * pending bindings.
 */
package com.jalvenia.transportation.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.jalvenia.databinding.BR;
import com.jalvenia.transportation.actransit.R;

public class ActivityMapBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Five binding slots; the include inside root index 1, the coordinator layout, is tagged
        // map_prediction_card and its binding lands in slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(1, 
            new String[] {"map_prediction_card"},
            new int[] {2},
            new int[] {R.layout.map_prediction_card});
        // These two views carry no binding tag and are found by id instead, map_view into slot 3
        // and adView into slot 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.jalvenia.transportation.actransit.R.id.map_view, 3);
        sViewsWithIds.put(com.jalvenia.transportation.actransit.R.id.adView, 4);
    }
    // views
    public final com.google.android.gms.ads.AdView adView;
    public final android.support.design.widget.CoordinatorLayout coordinatorLayout;
    public final android.widget.FrameLayout mapView;
    private final android.widget.RelativeLayout rootLayout;
    private final com.jalvenia.transportation.databinding.MapPredictionCardBinding mapPredictionCardBinding;
    // variables
    private com.jalvenia.transportation.model.PredictionWrapper predictionWrapper;

    public ActivityMapBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the count of observed local fields; slot 0 is the prediction, matching
        // updateRegistration(0, ...) and the case 0 in onFieldChange.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.adView = (com.google.android.gms.ads.AdView) bindings[4];
        this.coordinatorLayout = (android.support.design.widget.CoordinatorLayout) bindings[1];
        // Only tag-found views get their binding tag cleared; mapView and adView came from ids and
        // are left alone.
        this.coordinatorLayout.setTag(null);
        this.mapView = (android.widget.FrameLayout) bindings[3];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.mapPredictionCardBinding = (com.jalvenia.transportation.databinding.MapPredictionCardBinding) bindings[2];
        setContainedBinding(this.mapPredictionCardBinding);
        setRootTag(root);
        // Schedules the first bind and replaces the all-ones initial flag value with 0x2.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // A full refresh here also forces the included card to rebind everything.
        mapPredictionCardBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included card counts as pending for this binding too.
        if (mapPredictionCardBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
            // BR.viewModel is the prediction variable's id. Any other id returns false, meaning the
            // variable is not part of this layout.
            case BR.viewModel :
                setPrediction((com.jalvenia.transportation.model.PredictionWrapper) variable);
                return true;
        }
        return false;
    }

    public void setPrediction(com.jalvenia.transportation.model.PredictionWrapper Prediction) {
        // Moves the slot 0 observer to the new object, so its later property changes reach
        // onFieldChange.
        updateRegistration(0, Prediction);
        this.predictionWrapper = Prediction;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onPredictionChanged((com.jalvenia.transportation.model.PredictionWrapper) object, fieldId);
        }
        return false;
    }
    private boolean onPredictionChanged(com.jalvenia.transportation.model.PredictionWrapper Prediction, int fieldId) {
        switch (fieldId) {
            // Only BR._all (the whole object) is tracked. Other property ids return false and
            // trigger no rebind.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing the flags in one locked step means a change made while bindings
            // run sets fresh bits and gets its own later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.jalvenia.transportation.model.PredictionWrapper prediction = predictionWrapper;
        // 0x3 covers both flags: right after construction the flags are 0x2, 0x2 & 0x3 is nonzero,
        // so the card receives the current prediction, null if none was set yet.
        if ((dirtyFlags & 0x3L) != 0) {

                this.mapPredictionCardBinding.setPrediction(prediction);
        }
        // Runs on every pass, so the card's own changes get bound even when neither flag here is
        // set.
        executeBindingsOn(mapPredictionCardBinding);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): prediction
        flag 1 (0x2L): null
    flag mapping end*/
    public static ActivityMapBinding bindView(android.view.View view, DataBindingComponent bindingComponent) {
        Object tag = view.getTag();
        // A view with any other tag, or none, was not inflated as this layout and is rejected with
        // a RuntimeException.
        if (!"layout/activity_map_0".equals(tag)) {
            throw new RuntimeException("view tag isn't correct on view:" + tag);
        }
        // create the binding
        return new ActivityMapBinding(bindingComponent, view);
    }
}
