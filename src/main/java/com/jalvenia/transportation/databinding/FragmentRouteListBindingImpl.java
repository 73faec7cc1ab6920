/*
 * Binds a fragment layout's views to a browse view model, a prediction view model and two listener
 * objects, and keeps a bitmask of what has changed so that each rebind touches only the views
 * affected. Setters and observable-change callbacks OR bits into mDirtyFlags under the object
 * lock, and the setters request a rebind. executeBindings then snapshots and clears that mask,
 * reads model values for the dirty bits, and pushes them into text views, an image view, a
 * RecyclerView and an included prediction-card binding. Three spinner containers share one click
 * path, which routes by source id to the browse panel listeners. Registration slots 0 to 6, passed
 * to updateRegistration, come back as the cases of onFieldChange.
 */
package com.jalvenia.transportation.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.jalvenia.databinding.BR;
import com.jalvenia.transportation.actransit.R;

/**
 * Also acts as the click listener target: each generated OnClickListener forwards to
 * _internalCallbackOnClick with its own source id.
 */
public class FragmentRouteListBindingImpl extends FragmentRouteListBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * Declares 23 binding slots. Slot 1, the RelativeLayout used as predictionCardContainer,
     * includes the route_prediction_card layout, and that layout's binding is stored in slot 11.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(23);
        sIncludes.setIncludes(1, 
            new String[] {"route_prediction_card"},
            new int[] {11},
            new int[] {R.layout.route_prediction_card});
        // Maps view ids to slots 12 through 22 for views that are looked up by id only. None of
        // these views receives a bound value in executeBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.prediction_holder, 12);
        sViewsWithIds.put(R.id.spinner_card, 13);
        sViewsWithIds.put(R.id.tv_select, 14);
        sViewsWithIds.put(R.id.spinner_containers, 15);
        sViewsWithIds.put(R.id.routeTitle, 16);
        sViewsWithIds.put(R.id.directionTitle, 17);
        sViewsWithIds.put(R.id.stopTitle, 18);
        sViewsWithIds.put(R.id.tv_favorite_title, 19);
        sViewsWithIds.put(R.id.spinner_divider, 20);
        sViewsWithIds.put(R.id.prediction_progress, 21);
        sViewsWithIds.put(R.id.alerts_heading, 22);
    }
    // dirty flags, one bit per observed value (see the flag mapping at the end of the class)
    private long mDirtyFlags = -1L;
    // views
    private final android.support.v4.widget.NestedScrollView scrollView;
    // listeners
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback1;

    public FragmentRouteListBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the inflated view tree and fills an Object[23] in slot order. The
        // private constructor below casts each entry to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private FragmentRouteListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 7 is the number of local observable registration slots, matching the ids 0 to 6 used
        // with updateRegistration and the cases in onFieldChange.
        super(bindingComponent, root, 7
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[9]
            , (android.widget.CheckedTextView) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[17]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.jalvenia.transportation.databinding.RoutePredictionCardBinding) bindings[11]
            , (android.widget.LinearLayout) bindings[12]
            , (fr.castorflex.android.circularprogressbar.CircularProgressBar) bindings[21]
            , (android.widget.CheckedTextView) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[16]
            , (android.support.v7.widget.CardView) bindings[13]
            , (android.widget.LinearLayout) bindings[15]
            , (android.view.View) bindings[20]
            , (android.widget.CheckedTextView) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[14]
            , (android.support.v7.widget.RecyclerView) bindings[10]
            );
        // Clears the layout tags that mapBindings used to find these bound views.
        this.headerImage.setTag(null);
        this.headerText.setTag(null);
        this.directionSpinner.setTag(null);
        this.directionSpinnerContainer.setTag(null);
        this.predictionCardContainer.setTag(null);
        // Slot 0 is the root NestedScrollView. It is kept only in this class, not passed to the
        // superclass.
        this.scrollView = (android.support.v4.widget.NestedScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.routeSpinner.setTag(null);
        this.routeSpinnerContainer.setTag(null);
        this.stopSpinner.setTag(null);
        this.stopSpinnerContainer.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new android.databinding.generated.callback.OnClickListener(this, 3);
        mCallback2 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Marks everything dirty so that the first executeBindings pass sets every bound view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Every mask tested in executeBindings includes 0x400, so
                // this bit alone refreshes all views and any earlier bits are redundant.
                mDirtyFlags = 0x400L;
        }
        // The included card keeps its own dirty state, so it must be invalidated separately for a
        // full rebind to reach it.
        routePredictionCard.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Bindings are pending if this binding's own flags are non-zero or if the included
            // card still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (routePredictionCard.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns true only for the four recognised variable ids. The value is cast to the
        // setter's type, so a wrong type for a known id throws ClassCastException, while null
        // passes through.
        boolean variableSet = true;
        // The variable ids must stay in step with the ids each setter passes to
        // notifyPropertyChanged. Any other id returns false.
        if (BR.browsePanelHandlers == variableId) {
            setBrowsePanelListeners((com.jalvenia.transportation.browse.BrowseFragmentViewModel.BrowsePanelListeners) variable);
        }
        else if (BR.fragmentViewModel == variableId) {
            setBrowseViewModel((com.jalvenia.transportation.browse.BrowseFragmentViewModel) variable);
        }
        else if (BR.viewModel == variableId) {
            setPredictionViewModel((com.jalvenia.transportation.browse.PredictionViewModel) variable);
        }
        else if (BR.panelEventHandler == variableId) {
            setPredictionPanelListeners((com.jalvenia.transportation.browse.PredictionViewModel.PredictionPanelListeners) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setBrowsePanelListeners(com.jalvenia.transportation.browse.BrowseFragmentViewModel.BrowsePanelListeners BrowsePanelListeners) {
        // No updateRegistration here because the listener object is not observed. Bit 0x80 is not
        // tested by any mask in executeBindings. The click callbacks read mBrowsePanelListeners
        // when the click happens, so a new listener takes effect without changing any view.
        this.mBrowsePanelListeners = BrowsePanelListeners;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        // The id passed here must match the one setVariable maps to this setter
        // (BR.browsePanelHandlers).
        notifyPropertyChanged(BR.browsePanelHandlers);
        super.requestRebind();
    }
    public void setBrowseViewModel(com.jalvenia.transportation.browse.BrowseFragmentViewModel BrowseFragmentViewModel) {
        // Moves observation from the previous model to this one, so the new model's notifications
        // arrive in onFieldChange as slot 2.
        updateRegistration(2, BrowseFragmentViewModel);
        this.mBrowseViewModel = BrowseFragmentViewModel;
        synchronized(this) {
            // 0x4 is part of the masks 0x404, 0x604, 0x405, 0x406, 0x40c and 0x424, so a new
            // browse model refreshes every view driven by it, including re-registering its four
            // ObservableFields.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.fragmentViewModel);
        super.requestRebind();
    }
    public void setPredictionViewModel(com.jalvenia.transportation.browse.PredictionViewModel PredictionViewModel) {
        // Registered in slot 6. Its bit, 0x40, appears only in mask 0x440, so the only effect is
        // to pass the model on to the included card.
        updateRegistration(6, PredictionViewModel);
        this.mPredictionViewModel = PredictionViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    public void setPredictionPanelListeners(com.jalvenia.transportation.browse.PredictionViewModel.PredictionPanelListeners predictionPanelListeners) {
        // Not observed. Its bit, 0x100, is tested only by mask 0x500, which forwards the listeners
        // to the included card.
        this.mPredictionPanelListeners = predictionPanelListeners;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.panelEventHandler);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration, and each cast relies on that slot
        // holding the type registered there. A false return means the change is ignored and no
        // rebind is scheduled.
        switch (localFieldId) {
            case 0 :
                return onChangeBrowseViewModelSubtitle((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeBrowseViewModelTitle((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeBrowseViewModel((com.jalvenia.transportation.browse.BrowseFragmentViewModel) object, fieldId);
            case 3 :
                return onChangeBrowseViewModelAuthorLine((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeRoutePredictionCard((com.jalvenia.transportation.databinding.RoutePredictionCardBinding) object, fieldId);
            case 5 :
                return onChangeBrowseViewModelSummary((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangePredictionViewModel((com.jalvenia.transportation.browse.PredictionViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBrowseViewModelSubtitle(android.databinding.ObservableField<java.lang.String> BrowseViewModelSubtitle, int fieldId) {
        // The ObservableField fields report changes as BR._all, so only that id sets the subtitle
        // bit. Any other fieldId returns false.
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
    private boolean onChangeBrowseViewModelTitle(android.databinding.ObservableField<java.lang.String> BrowseViewModelTitle, int fieldId) {
        // Same pattern as subtitle, setting the title bit 0x2, which drives the routeSpinner text
        // through mask 0x406.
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
    private boolean onChangeBrowseViewModel(com.jalvenia.transportation.browse.BrowseFragmentViewModel BrowseViewModel, int fieldId) {
        switch (fieldId) {
            // BR._all is the catch-all notification. It marks the whole model dirty, like
            // assigning a new one.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
            // Only BR.alertsImageUrl is handled on its own. Any other property notification returns
            // false and schedules nothing.
            case BR.alertsImageUrl: {
                synchronized(this) {
                        mDirtyFlags |= 0x200L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeBrowseViewModelAuthorLine(android.databinding.ObservableField<java.lang.String> BrowseViewModelAuthorLine, int fieldId) {
        // Sets bit 0x8. Through mask 0x40c this updates headerText, not a spinner.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeRoutePredictionCard(com.jalvenia.transportation.databinding.RoutePredictionCardBinding RoutePredictionCard, int fieldId) {
        // Sets bit 0x10, which no executeBindings mask tests; the card's own views are refreshed
        // by executeBindingsOn.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeBrowseViewModelSummary(android.databinding.ObservableField<java.lang.String> BrowseViewModelSummary, int fieldId) {
        // Sets bit 0x20, which drives the stopSpinner text through mask 0x424.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangePredictionViewModel(com.jalvenia.transportation.browse.PredictionViewModel PredictionViewModel, int fieldId) {
        // A catch-all change on the prediction model sets the same bit as assigning a new one,
        // 0x40, so the card receives the model again.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshotting and clearing under the lock means a change arriving during this pass sets
        // new bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every derived value starts as null, so when the browse model or one of its fields is
        // null, the matching views are bound to null rather than keeping old values.
        android.support.v7.widget.RecyclerView.LayoutManager browseViewModelCreateLayoutManagerRecyclerViewGetContextLayoutManager = null;
        java.lang.String browseViewModelAlertsImageUrl = null;
        java.lang.String browseViewModelSubtitleGet = null;
        android.databinding.ObservableField<java.lang.String> browseViewModelSubtitle = null;
        com.jalvenia.transportation.browse.BrowseFragmentViewModel.BrowsePanelListeners browsePanelListeners = mBrowsePanelListeners;
        com.jalvenia.transportation.browse.BrowseFragmentViewModel browseFragmentViewModel = mBrowseViewModel;
        com.jalvenia.databinding.adapter.DataBindingRecyclerAdapter browseViewModelAdapter = null;
        com.jalvenia.transportation.browse.PredictionViewModel predictionViewModel = mPredictionViewModel;
        com.jalvenia.transportation.browse.PredictionViewModel.PredictionPanelListeners predictionPanelListeners = mPredictionPanelListeners;
        java.lang.String browseViewModelAuthorLineGet = null;
        java.lang.String browseViewModelSummaryGet = null;
        java.lang.String browseViewModelTitleGet = null;

        // 0x62f is the union of the bits that require reading the browse model: 0x1, 0x2, 0x4,
        // 0x8, 0x20, 0x200 and 0x400. If none is set, the whole read block is skipped.
        if ((dirtyFlags & 0x62fL) != 0) {



            // Reached only for a new model or a full rebind. For example, after subtitle.set alone
            // the flags are 0x1, so 0x1 & 0x404 is 0 and no new layout manager is created.
            if (((dirtyFlags & 0x404L) != 0)) {
                    if (browseFragmentViewModel != null) {
                        // read browseViewModel.createLayoutManager(getRoot().getContext())
                        browseViewModelCreateLayoutManagerRecyclerViewGetContextLayoutManager = browseFragmentViewModel.createLayoutManager(getRoot().getContext());
                        // read browseViewModel.getAdapter()
                        browseViewModelAdapter = browseFragmentViewModel.getAdapter();
                    }
            }
            // Bit 0x200 comes from property BR.alertsImageUrl of the view model and feeds only this
            // value. Together with 0x4 and 0x400 it is the 0x604 mask used again below.
            if (((dirtyFlags & 0x604L) != 0)) {
                    // read browseViewModel.alertsImageUrl
                    browseViewModelAlertsImageUrl = ((browseFragmentViewModel != null) ? browseFragmentViewModel.getAlertsImageUrl() : null);
            }
            // Traced example: subtitle.set sets 0x1 in onChangeBrowseViewModelSubtitle, 0x1 &
            // 0x405 is non-zero, and this block reads the new value for directionSpinner while
            // every other block is skipped.
            if (((dirtyFlags & 0x405L) != 0)) {
                    // read browseViewModel.subtitle
                    browseViewModelSubtitle = ((browseFragmentViewModel != null) ? browseFragmentViewModel.subtitle : null);


                    // Re-registered on each read because a new model may hold a different
                    // ObservableField instance. Registering null stops observing slot 0.
                    updateRegistration(0, browseViewModelSubtitle);


                    if (browseViewModelSubtitle != null) {
                        // read browseViewModel.subtitle.get()
                        browseViewModelSubtitleGet = browseViewModelSubtitle.get();
                    }
            }
            if (((dirtyFlags & 0x406L) != 0)) {
                    // read browseViewModel.title
                    android.databinding.ObservableField<java.lang.String> browseViewModelTitle = ((browseFragmentViewModel != null) ? browseFragmentViewModel.title : null);


                    // Same re-registration for slot 1, keeping onChangeBrowseViewModelTitle tied
                    // to the current model's title field.
                    updateRegistration(1, browseViewModelTitle);


                    if (browseViewModelTitle != null) {
                        // read browseViewModel.title.get()
                        browseViewModelTitleGet = browseViewModelTitle.get();
                    }
            }
            if (((dirtyFlags & 0x40cL) != 0)) {
                    // read browseViewModel.authorLine
                    android.databinding.ObservableField<java.lang.String> browseViewModelAuthorLine = ((browseFragmentViewModel != null) ? browseFragmentViewModel.authorLine : null);


                    // Slot 3 follows the authorLine field of whichever model is current.
                    updateRegistration(3, browseViewModelAuthorLine);


                    if (browseViewModelAuthorLine != null) {
                        // read browseViewModel.authorLine.get()
                        browseViewModelAuthorLineGet = browseViewModelAuthorLine.get();
                    }
            }
            if (((dirtyFlags & 0x424L) != 0)) {
                    // read browseViewModel.summary
                    android.databinding.ObservableField<java.lang.String> browseViewModelSummary = ((browseFragmentViewModel != null) ? browseFragmentViewModel.summary : null);


                    // Slot 5 follows the current summary field, whose changes set bit 0x20.
                    updateRegistration(5, browseViewModelSummary);


                    if (browseViewModelSummary != null) {
                        // read browseViewModel.summary.get()
                        browseViewModelSummaryGet = browseViewModelSummary.get();
                    }
            }
        }
        // Uses the value read under the same 0x604 mask above. Each bit of 0x604 is also in 0x62f,
        // so the value was read whenever this branch runs.
        if ((dirtyFlags & 0x604L) != 0) {

            com.jalvenia.transportation.util.bindingadapters.ImageViewBindingAdapters.setImageUrl(this.headerImage, browseViewModelAlertsImageUrl);
        }
        if ((dirtyFlags & 0x40cL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.headerText, browseViewModelAuthorLineGet);
        }
        if ((dirtyFlags & 0x405L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.directionSpinner, browseViewModelSubtitleGet);
        }
        // The three callbacks never change, so they are attached only on a full rebind.
        if ((dirtyFlags & 0x400L) != 0) {

            this.directionSpinnerContainer.setOnClickListener(mCallback2);
            this.routeSpinnerContainer.setOnClickListener(mCallback1);
            this.stopSpinnerContainer.setOnClickListener(mCallback3);
        }
        // Passes the current prediction listeners to the card even when they are null.
        if ((dirtyFlags & 0x500L) != 0) {

            this.routePredictionCard.setPredictionPanelListeners(predictionPanelListeners);
        }
        if ((dirtyFlags & 0x440L) != 0) {

            this.routePredictionCard.setPredictionViewModel(predictionViewModel);
        }
        if ((dirtyFlags & 0x406L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.routeSpinner, browseViewModelTitleGet);
        }
        if ((dirtyFlags & 0x424L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.stopSpinner, browseViewModelSummaryGet);
        }
        // The adapter and the newly created layout manager are applied together, only when the
        // model changed or on a full rebind.
        if ((dirtyFlags & 0x404L) != 0) {

            com.jalvenia.transportation.util.bindingadapters.RecyclerViewBindingAdapters.setAdapterAndLayout(this.recyclerView, browseViewModelAdapter, browseViewModelCreateLayoutManagerRecyclerViewGetContextLayoutManager);
        }
        // Runs the card's own pending bindings in the same pass, after its variables were set
        // above, so those values are applied at once.
        executeBindingsOn(routePredictionCard);
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source ids 1, 2 and 3 come from mCallback1, mCallback2 and mCallback3, attached to the
        // route, direction and stop spinner containers.
        switch(sourceId) {
            case 1: {
                // browsePanelListeners != null
                boolean browsePanelListenersJavaLangObjectNull = false;
                // browsePanelListeners
                com.jalvenia.transportation.browse.BrowseFragmentViewModel.BrowsePanelListeners browsePanelListeners = mBrowsePanelListeners;

                // The listener is read at click time. When none has been set, the click is
                // ignored.
                browsePanelListenersJavaLangObjectNull = (browsePanelListeners) != (null);
                if (browsePanelListenersJavaLangObjectNull) {




                    // Route container clicked.
                    browsePanelListeners.onRouteClicked();
                }
                break;
            }
            case 2: {
                // browsePanelListeners != null
                boolean browsePanelListenersJavaLangObjectNull = false;
                // browsePanelListeners
                com.jalvenia.transportation.browse.BrowseFragmentViewModel.BrowsePanelListeners browsePanelListeners = mBrowsePanelListeners;

                browsePanelListenersJavaLangObjectNull = (browsePanelListeners) != (null);
                if (browsePanelListenersJavaLangObjectNull) {




                    // Direction container clicked.
                    browsePanelListeners.onDirectionClicked();
                }
                break;
            }
            case 3: {
                // browsePanelListeners != null
                boolean browsePanelListenersJavaLangObjectNull = false;
                // browsePanelListeners
                com.jalvenia.transportation.browse.BrowseFragmentViewModel.BrowsePanelListeners browsePanelListeners = mBrowsePanelListeners;

                browsePanelListenersJavaLangObjectNull = (browsePanelListeners) != (null);
                if (browsePanelListenersJavaLangObjectNull) {




                    // Stop container clicked.
                    browsePanelListeners.onStopClicked();
                }
                break;
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): browseViewModel.subtitle
        flag 1 (0x2L): browseViewModel.title
        flag 2 (0x4L): browseViewModel
        flag 3 (0x8L): browseViewModel.authorLine
        flag 4 (0x10L): routePredictionCard
        flag 5 (0x20L): browseViewModel.summary
        flag 6 (0x40L): predictionViewModel
        flag 7 (0x80L): browsePanelListeners
        flag 8 (0x100L): predictionPanelListeners
        flag 9 (0x200L): browseViewModel property 3
        flag 10 (0x400L): full rebind
    flag mapping end*/
}
