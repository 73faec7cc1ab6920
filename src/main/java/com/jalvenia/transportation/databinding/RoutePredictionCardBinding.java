/*
 * Keeps the ten views of a prediction card in step with a PredictionViewModel, and passes the
 * card's three button clicks to a PredictionPanelListeners. Setters and change callbacks only OR
 * bits into mDirtyFlags and ask for a rebind. executeBindings later takes and clears those bits
 * under the lock, reads just the model values whose masks match, and pushes them into the views.
 * The model and its four observable fields are watched through numbered slots 0 to 4, whose
 * callbacks arrive in onFieldChange. The click wrappers and the checkbox's inverse listener are
 * attached once, on the pass driven by bit 0x80.
 */
package com.jalvenia.transportation.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.View;

import com.jalvenia.databinding.BR;

/**
 * Binds route_prediction_card, the prediction card included by fragment_route_list, to a
 * PredictionViewModel and its panel listeners. The favorite box is bound both ways to the view
 * model's favorite flag, so a click stores the new state before the listener reads it.
 */
public class RoutePredictionCardBinding extends ViewDataBinding implements OnClickListener.Listener {

    /**
     * Both are null because there are no included layouts and no views found only by id, so
     * mapBindings finds every view by its binding tag alone.
     */
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.LinearLayout rootLayout;
    /**
     * These views stay public so callers can reach them directly. In the array from mapBindings
     * the root is index 0, and these nine follow as indices 1 to 9 in declaration order.
     */
    public final android.widget.TextView tvRouteName;
    public final android.widget.TextView tvDestination;
    public final android.widget.TextView tvAgencyName;
    public final android.widget.TextView tvPredictionLabel;
    public final android.widget.TextView tvFirstPrediction;
    public final android.widget.TextView tvRemainingPredictions;
    public final android.widget.ImageView ivMapIcon;
    public final android.widget.ImageView ivScheduleIcon;
    public final android.widget.CheckBox ivFavoriteIcon;
    // variables
    private com.jalvenia.transportation.browse.PredictionViewModel predictionViewModel;
    /**
     * This field is kept apart from the model and is never observed. A new value takes effect on
     * the next click, which reads the field fresh.
     */
    private com.jalvenia.transportation.browse.PredictionViewModel.PredictionPanelListeners predictionPanelListeners;
    // listeners
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback3;
    // Inverse Binding Event Handlers
    private android.databinding.InverseBindingListener ivFavoriteIconandroidCheckedAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of predictionViewModel.favorite.get()
            //         is predictionViewModel.favorite.set((boolean) callbackArg_0)
            boolean callbackArg_0 = ivFavoriteIcon.isChecked();
            // The current model is read once. If there is no model or no favorite field, the box
            // state is dropped and nothing is stored.
            com.jalvenia.transportation.browse.PredictionViewModel predictionViewModel = RoutePredictionCardBinding.this.predictionViewModel;
            if (predictionViewModel != null) {
                android.databinding.ObservableBoolean predictionViewModelFavorite = predictionViewModel.favorite;
                if (predictionViewModelFavorite != null) {
                    // Storing the value makes favorite notify, which sets bit 0x10 through slot 4
                    // and rebinds the box to the value it already shows.
                    predictionViewModelFavorite.set(callbackArg_0);
                }
            }
        }
    };

    /**
     * The root must already be inflated with binding tags. mapBindings collects the ten tagged
     * views into an array, each view is cast to its known type and its tag is cleared, then the
     * click wrappers are built and invalidateAll schedules the first bind.
     */
    public RoutePredictionCardBinding(DataBindingComponent bindingComponent, View root) {
        // Five observed slots: the view model and its routeName, destination, agencyName and
        // favorite fields.
        super(bindingComponent, root, 5);
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvRouteName = (android.widget.TextView) bindings[1];
        this.tvRouteName.setTag(null);
        this.tvDestination = (android.widget.TextView) bindings[2];
        this.tvDestination.setTag(null);
        this.tvAgencyName = (android.widget.TextView) bindings[3];
        this.tvAgencyName.setTag(null);
        this.tvPredictionLabel = (android.widget.TextView) bindings[4];
        this.tvPredictionLabel.setTag(null);
        this.tvFirstPrediction = (android.widget.TextView) bindings[5];
        this.tvFirstPrediction.setTag(null);
        this.tvRemainingPredictions = (android.widget.TextView) bindings[6];
        this.tvRemainingPredictions.setTag(null);
        this.ivMapIcon = (android.widget.ImageView) bindings[7];
        this.ivMapIcon.setTag(null);
        this.ivScheduleIcon = (android.widget.ImageView) bindings[8];
        this.ivScheduleIcon.setTag(null);
        this.ivFavoriteIcon = (android.widget.CheckBox) bindings[9];
        this.ivFavoriteIcon.setTag(null);
        // Stores this binding on the root view, so it can be found again from the view.
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        mCallback2 = new OnClickListener(this, 2);
        mCallback3 = new OnClickListener(this, 3);
        // This call comes last so the final callback fields are assigned before the 0x80 pass
        // attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is inside every mask in executeBindings, and it is the only bit that
                // attaches the listeners.
                mDirtyFlags = 0x80L;
        }
        // Schedules executeBindings rather than running it, so several changes made together
        // collapse into one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, even 0x20, which changes no view.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // An id this layout does not declare returns false, so a caller binding many layouts can
        // tell the value was ignored. A value of the wrong type throws ClassCastException.
        switch(variableId) {
            case BR.viewModel :
                setPredictionViewModel((com.jalvenia.transportation.browse.PredictionViewModel) variable);
                return true;
            case BR.panelEventHandler :
                setPredictionPanelListeners((com.jalvenia.transportation.browse.PredictionViewModel.PredictionPanelListeners) variable);
                return true;
        }
        return false;
    }

    public void setPredictionViewModel(com.jalvenia.transportation.browse.PredictionViewModel PredictionViewModel) {
        // Moves slot 0 to the new model, so property changes of the old model stop reaching this
        // binding. Bit 0x1 is inside every read mask, so the next pass re-reads all values and
        // re-registers slots 1 to 4.
        updateRegistration(0, PredictionViewModel);
        this.predictionViewModel = PredictionViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that its viewModel variable changed.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * The listeners are read only when a button is clicked, so no binding branch tests 0x20.
     */
    public void setPredictionPanelListeners(com.jalvenia.transportation.browse.PredictionViewModel.PredictionPanelListeners PredictionPanelListeners) {
        // Worked case: with only 0x20 set, 0x20 & 0xdf = 0 and 0x20 & 0x80 = 0, so the rebind
        // requested here changes no view.
        this.predictionPanelListeners = PredictionPanelListeners;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.panelEventHandler);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateRegistration. Slot 0 is the model, and
        // slots 1 to 4 are routeName, destination, agencyName and favorite, each marking bit 1 <<
        // slot. Returning true makes the base class request a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangePredictionViewModel((com.jalvenia.transportation.browse.PredictionViewModel) object, fieldId);
            case 1 :
                return onChangeField(0x2L, fieldId);
            case 2 :
                return onChangeField(0x4L, fieldId);
            case 3 :
                return onChangeField(0x8L, fieldId);
            case 4 :
                return onChangeField(0x10L, fieldId);
        }
        return false;
    }
    /**
     * BR._all (notifyChange) marks the whole model, and BR.routeBackgroundDrawable only the route
     * icon.
     */
    private boolean onChangePredictionViewModel(com.jalvenia.transportation.browse.PredictionViewModel PredictionViewModel, int fieldId) {
        // Any other property id returns false and changes nothing. So a model that notifies only a
        // single property, such as its prediction text, does not refresh the card. BR._all does
        // refresh it, because 0x1 is in every mask.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case BR.routeBackgroundDrawable: {
                synchronized(this) {
                        mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeField(long flag, int fieldId) {
        // An observable field notifies with BR._all when set, which is the only case handled here.
        // For example, a new routeName value marks 0x2, and only the 0x83 branch tests that bit.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= flag;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are taken and cleared in one locked step. A change that arrives while the views
        // are being set adds fresh bits and another rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model and every value are read into locals. Values left null or false when the model
        // is null clear the texts, the background and the check box.
        com.jalvenia.transportation.browse.PredictionViewModel predictionViewModel = this.predictionViewModel;
        android.graphics.drawable.Drawable predictionViewModelRouteBackgroundDrawable = null;
        java.lang.String predictionViewModelPredictionLabel = null;
        java.lang.String predictionViewModelFirstPredictionText = null;
        java.lang.String predictionViewModelRemainingPredictionText = null;
        java.lang.String predictionViewModelRouteNameGet = null;
        java.lang.String predictionViewModelDestinationGet = null;
        java.lang.String predictionViewModelAgencyNameGet = null;
        boolean predictionViewModelFavoriteGet = false;

        // 0xdf is every bit but the listeners' 0x20.
        if ((dirtyFlags & 0xdfL) != 0) {

            // Example: a routeBackgroundDrawable change marks only 0x40, which passes 0xdf and
            // 0xc1 but no other mask. So only this read runs, followed by setting the background
            // of tvRouteName.
            if ((dirtyFlags & 0xc1L) != 0) {
                    if (predictionViewModel != null) {
                        // read predictionViewModel.routeBackgroundDrawable
                        predictionViewModelRouteBackgroundDrawable = predictionViewModel.getRouteBackgroundDrawable();
                    }
            }
            // These three values come from plain getters with no slot of their own, so they are
            // re-read only when 0x1 or 0x80 is set.
            if ((dirtyFlags & 0x81L) != 0) {
                    if (predictionViewModel != null) {
                        // read predictionViewModel.getPredictionLabel(getRoot().getContext())
                        predictionViewModelPredictionLabel = predictionViewModel.getPredictionLabel(getRoot().getContext());
                        // read predictionViewModel.firstPredictionText
                        predictionViewModelFirstPredictionText = predictionViewModel.getFirstPredictionText();
                        // read predictionViewModel.remainingPredictionText
                        predictionViewModelRemainingPredictionText = predictionViewModel.getRemainingPredictionText();
                    }
            }
            // Each observable field gets its slot again on every pass that reads it, so a new
            // model's fields replace the old ones.
            if ((dirtyFlags & 0x83L) != 0) {
                    // With a null model, null is passed to slot 1 and the route name text stays
                    // null.
                    android.databinding.ObservableField<java.lang.String> predictionViewModelRouteName = predictionViewModel != null ? predictionViewModel.routeName : null;
                    updateRegistration(1, predictionViewModelRouteName);
                    if (predictionViewModelRouteName != null) {
                        predictionViewModelRouteNameGet = predictionViewModelRouteName.get();
                    }
            }
            if ((dirtyFlags & 0x85L) != 0) {
                    android.databinding.ObservableField<java.lang.String> predictionViewModelDestination = predictionViewModel != null ? predictionViewModel.destination : null;
                    updateRegistration(2, predictionViewModelDestination);
                    if (predictionViewModelDestination != null) {
                        predictionViewModelDestinationGet = predictionViewModelDestination.get();
                    }
            }
            if ((dirtyFlags & 0x89L) != 0) {
                    android.databinding.ObservableField<java.lang.String> predictionViewModelAgencyName = predictionViewModel != null ? predictionViewModel.agencyName : null;
                    updateRegistration(3, predictionViewModelAgencyName);
                    if (predictionViewModelAgencyName != null) {
                        predictionViewModelAgencyNameGet = predictionViewModelAgencyName.get();
                    }
            }
            if ((dirtyFlags & 0x91L) != 0) {
                    // favorite falls back to false when either the model or the field is null,
                    // which leaves the box unchecked.
                    android.databinding.ObservableBoolean predictionViewModelFavorite = predictionViewModel != null ? predictionViewModel.favorite : null;
                    updateRegistration(4, predictionViewModelFavorite);
                    if (predictionViewModelFavorite != null) {
                        predictionViewModelFavoriteGet = predictionViewModelFavorite.get();
                    }
            }
        }
        // The writes test the same masks as the reads, so a view is set only when its value was
        // just read.
        if ((dirtyFlags & 0xc1L) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.tvRouteName, predictionViewModelRouteBackgroundDrawable);
        }
        if ((dirtyFlags & 0x81L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvPredictionLabel, predictionViewModelPredictionLabel);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvFirstPrediction, predictionViewModelFirstPredictionText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvRemainingPredictions, predictionViewModelRemainingPredictionText);
        }
        if ((dirtyFlags & 0x83L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvRouteName, predictionViewModelRouteNameGet);
        }
        if ((dirtyFlags & 0x85L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvDestination, predictionViewModelDestinationGet);
        }
        if ((dirtyFlags & 0x89L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvAgencyName, predictionViewModelAgencyNameGet);
        }
        if ((dirtyFlags & 0x91L) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.ivFavoriteIcon, predictionViewModelFavoriteGet);
        }
        // Bit 0x80 comes from invalidateAll (and from the all-ones start value). So the listeners
        // are attached on the first pass and after each later invalidateAll, never on ordinary
        // model changes.
        if ((dirtyFlags & 0x80L) != 0) {
            this.ivMapIcon.setOnClickListener(mCallback1);
            this.ivFavoriteIcon.setOnClickListener(mCallback2);
            // No plain checked-change listener is passed. The inverse listener is what copies the
            // box state into favorite.
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.ivFavoriteIcon, (android.widget.CompoundButton.OnCheckedChangeListener)null, ivFavoriteIconandroidCheckedAttrChanged);
            this.ivScheduleIcon.setOnClickListener(mCallback3);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.jalvenia.transportation.browse.PredictionViewModel.PredictionPanelListeners predictionPanelListeners = this.predictionPanelListeners;
        // A click does nothing while no listeners are set. RouteListFragment opens the map in
        // onMapClicked, saves the favorite in onFavoriteClicked and opens the schedule in
        // onScheduleClicked.
        if (predictionPanelListeners == null) {
            return;
        }
        // Ids other than 1 to 3 match no case and do nothing.
        switch(sourceId) {
            // Id 1 is mCallback1, on ivMapIcon.
            case 1: {
                predictionPanelListeners.onMapClicked();
                break;
            }
            // Id 2 is mCallback2, on ivFavoriteIcon. The box has toggled favorite by now.
            case 2: {
                predictionPanelListeners.onFavoriteClicked();
                break;
            }
            // Id 3 is mCallback3, on ivScheduleIcon.
            case 3: {
                predictionPanelListeners.onScheduleClicked();
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): predictionViewModel
        flag 1 (0x2L): predictionViewModel.routeName
        flag 2 (0x4L): predictionViewModel.destination
        flag 3 (0x8L): predictionViewModel.agencyName
        flag 4 (0x10L): predictionViewModel.favorite
        flag 5 (0x20L): predictionPanelListeners
        flag 6 (0x40L): predictionViewModel.routeBackgroundDrawable
        flag 7 (0x80L): null
    flag mapping end*/
    public static RoutePredictionCardBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's root tag.
        if (!"layout/route_prediction_card_0".equals(view.getTag())) {
            // A null tag or another layout's tag ends here, with the tag that was seen included in
            // the message.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RoutePredictionCardBinding(bindingComponent, view);
    }
}
