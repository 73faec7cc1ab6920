/*
 * Finds the card's seven tagged views once, then keeps them in step with one PredictionWrapper.
 * Changes arrive as bits in mDirtyFlags: setPrediction and a whole-object change of the prediction
 * set 0x1, a change of its status field sets 0x2, and invalidateAll sets 0x4. requestRebind
 * schedules executeBindings, which takes and clears the bits under the lock, re-reads only what
 * they require and writes it to the views. Observed slot 0 holds the prediction and slot 1 its
 * status field.
 */
package com.jalvenia.transportation.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.jalvenia.databinding.BR;
import com.jalvenia.transportation.actransit.R;

/**
 * Binds map_prediction_card, the prediction card included by activity_map, to a
 * PredictionWrapper: route, agency, status, the arrives or departs label and the times.
 */
public class MapPredictionCardBinding extends ViewDataBinding {

    /**
     * Both are null because the layout has no included layouts and no views bound by id alone, so
     * mapBindings finds all seven views by their tags.
     */
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.LinearLayout rootLayout;
    public final android.widget.TextView tvRouteTag;
    public final android.widget.TextView tvStatus;
    public final android.widget.TextView tvAgencyName;
    public final android.widget.TextView tvPredictionLabel;
    public final android.widget.TextView tvFirstTime;
    public final android.widget.TextView tvRemainingTimes;
    // variables
    private com.jalvenia.transportation.model.PredictionWrapper predictionWrapper;

    /**
     * Takes the root of an inflated map_prediction_card; bind checks the root's tag before calling
     * this.
     */
    public MapPredictionCardBinding(DataBindingComponent bindingComponent, View root) {
        // Two observed slots: the prediction and its status field.
        super(bindingComponent, root, 2);
        // The array has 7 entries: index 0 is the root and 1 to 6 are the text views, in the order
        // read below.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvRouteTag = (android.widget.TextView) bindings[1];
        this.tvRouteTag.setTag(null);
        this.tvStatus = (android.widget.TextView) bindings[2];
        this.tvStatus.setTag(null);
        this.tvAgencyName = (android.widget.TextView) bindings[3];
        this.tvAgencyName.setTag(null);
        this.tvPredictionLabel = (android.widget.TextView) bindings[4];
        this.tvPredictionLabel.setTag(null);
        this.tvFirstTime = (android.widget.TextView) bindings[5];
        this.tvFirstTime.setTag(null);
        this.tvRemainingTimes = (android.widget.TextView) bindings[6];
        this.tvRemainingTimes.setTag(null);
        // Stores this binding on the root view, so it can be found again from the view.
        setRootTag(root);
        // The constructor ends with a full rebind request, so the views are filled even if
        // setPrediction is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 requests a full rebind and is inside both masks in executeBindings.
                mDirtyFlags = 0x4L;
        }
        // The rebind is only scheduled here; executeBindings runs later and reads the flags at
        // that time.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial all-ones value, means a pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.viewModel is accepted, as the prediction; any other id returns false, telling
        // the caller this layout has no such variable.
        switch(variableId) {
            case BR.viewModel :
                setPrediction((com.jalvenia.transportation.model.PredictionWrapper) variable);
                return true;
        }
        return false;
    }

    public void setPrediction(com.jalvenia.transportation.model.PredictionWrapper Prediction) {
        // Moves observed slot 0 from the old prediction to the new one, so changes to an object no
        // longer shown stop marking this binding dirty.
        updateRegistration(0, Prediction);
        this.predictionWrapper = Prediction;
        synchronized(this) {
            // Bit 0x1 makes the next pass re-read every prediction field, and the status field is
            // re-registered in that pass.
            mDirtyFlags |= 0x1L;
        }
        // Tells this binding's own observers that its viewModel variable changed.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot numbers match the updateRegistration calls: 0 in setPrediction, 1 in
        // executeBindings.
        switch (localFieldId) {
            case 0 :
                return onPredictionChanged((com.jalvenia.transportation.model.PredictionWrapper) object, fieldId);
            case 1 :
                return onPredictionStatusChanged((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * setPrediction calls notifyChange, BR._all, which refreshes every value read from the
     * prediction.
     */
    private boolean onPredictionChanged(com.jalvenia.transportation.model.PredictionWrapper Prediction, int fieldId) {
        // A notification for one named property is ignored and returns false; only BR._all marks
        // the prediction dirty.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onPredictionStatusChanged(android.databinding.ObservableField<java.lang.String> PredictionStatus, int fieldId) {
        // ObservableField.set notifies with BR._all, so every new status value sets bit 0x2.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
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
            // Flags are copied and cleared under the lock, so a change arriving during this pass
            // sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.jalvenia.transportation.model.PredictionWrapper prediction = predictionWrapper;
        java.lang.String predictionRouteTag = null;
        java.lang.String predictionAgencyName = null;
        android.graphics.drawable.Drawable predictionStatusDrawable = null;
        java.lang.String predictionFirstPredictionFlaggedDepartsInTextArrivesInText = null;
        java.lang.String predictionFirstTimeText = null;
        java.lang.String predictionRemainingTimesText = null;
        java.lang.String predictionStatusGet = null;

        // 0x7 covers every bit; when nothing is dirty the pass writes no views.
        if ((dirtyFlags & 0x7L) != 0) {

            // 0x5 is the prediction or a full rebind.
            if ((dirtyFlags & 0x5L) != 0) {
                    boolean predictionFirstPredictionFlagged = false;
                    // With a null prediction every value stays null and the flag false, so the
                    // texts are cleared and the label reads arrives_in_text.
                    if (prediction != null) {
                        // read prediction.routeTag
                        predictionRouteTag = prediction.routeTag;
                        // read prediction.agencyName
                        predictionAgencyName = prediction.agencyName;
                        // read prediction.getStatusDrawable(getRoot().getContext())
                        predictionStatusDrawable = prediction.getStatusDrawable(getRoot().getContext());
                        // read prediction.firstPredictionFlagged
                        predictionFirstPredictionFlagged = prediction.isFirstPredictionFlagged();
                        // read prediction.firstTimeText
                        predictionFirstTimeText = prediction.getFirstTimeText();
                        // read prediction.remainingTimesText
                        predictionRemainingTimesText = prediction.getRemainingTimesText();
                    }
                    // A flagged first prediction departs, any other arrives.
                    predictionFirstPredictionFlaggedDepartsInTextArrivesInText = predictionFirstPredictionFlagged ? tvPredictionLabel.getResources().getString(R.string.departs_in_text) : tvPredictionLabel.getResources().getString(R.string.arrives_in_text);
            }
            // read prediction.status
            android.databinding.ObservableField<java.lang.String> predictionStatus = prediction != null ? prediction.status : null;
            // Registration repeats on every pass, so slot 1 follows whichever status field the
            // current prediction holds, and a null field leaves nothing observed in that slot.
            updateRegistration(1, predictionStatus);
            if (predictionStatus != null) {
                // read prediction.status.get()
                predictionStatusGet = predictionStatus.get();
            }
        }
        // Example: a status change alone sets 0x2; 0x2 & 0x5 is 0, so these six writes are skipped
        // and only tvStatus below is updated.
        if ((dirtyFlags & 0x5L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvRouteTag, predictionRouteTag);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.tvRouteTag, predictionStatusDrawable);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvAgencyName, predictionAgencyName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvPredictionLabel, predictionFirstPredictionFlaggedDepartsInTextArrivesInText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvFirstTime, predictionFirstTimeText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvRemainingTimes, predictionRemainingTimesText);
        }
        // The status text is written on any dirty bit, because both a new prediction and a new
        // status value can change it.
        if ((dirtyFlags & 0x7L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvStatus, predictionStatusGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): prediction
        flag 1 (0x2L): prediction.status
        flag 2 (0x4L): null
    flag mapping end*/
    public static MapPredictionCardBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's root tag.
        if (!"layout/map_prediction_card_0".equals(view.getTag())) {
            // A view from another layout, or one with no tag, fails here before any binding is
            // built.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MapPredictionCardBinding(bindingComponent, view);
    }
}
