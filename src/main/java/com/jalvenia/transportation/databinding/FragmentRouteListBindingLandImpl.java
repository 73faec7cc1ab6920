/*
 * Binds a route-browsing layout to a BrowseFragmentViewModel and its panel listeners. It also
 * passes a PredictionViewModel and its listeners on to an included route prediction card binding.
 * Setters and observer callbacks only OR bits into mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits and pushes into views only the values whose
 * bits are set. Observed objects are tracked by slot numbers 0 to 6, which onFieldChange maps back
 * to a handler and a bit, and six click callbacks with ids 1 to 6 all end in
 * _internalCallbackOnClick.
 */
package com.jalvenia.transportation.databinding;

import android.view.View;

import com.jalvenia.databinding.BR;
import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.browse.PredictionViewModel;

public class FragmentRouteListBindingLandImpl extends FragmentRouteListBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * Include data handed to mapBindings so the included prediction card gets its own binding
     * object instead of plain views.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(23);
        // Index 1 is predictionCardContainer; the route_prediction_card layout inside it is bound
        // separately and its binding is stored at index 11 of the 23-slot array.
        sIncludes.setIncludes(1, new String[] {"route_prediction_card"},
            new int[] {11},
            new int[] {R.layout.route_prediction_card});
        // Views that have ids but no binding expressions; mapBindings places each at the listed
        // index, 12 to 22, so the superclass constructor can receive it as a field.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.prediction_holder, 12);
        sViewsWithIds.put(R.id.spinner_card, 13);
        sViewsWithIds.put(R.id.tv_select, 14);
        sViewsWithIds.put(R.id.spinner_containers, 15);
        sViewsWithIds.put(R.id.routeSpinnerContainer, 16);
        sViewsWithIds.put(R.id.directionSpinnerContainer, 17);
        sViewsWithIds.put(R.id.stopSpinnerContainer, 18);
        sViewsWithIds.put(R.id.tv_favorite_title, 19);
        sViewsWithIds.put(R.id.spinner_divider, 20);
        sViewsWithIds.put(R.id.prediction_progress, 21);
        sViewsWithIds.put(R.id.alerts_heading, 22);
    }
    // views
    private final android.support.v4.widget.NestedScrollView mboundView0;
    // listeners
        private final android.view.View.OnClickListener mCallback2;
        /**
         * Each listener wraps this object plus a fixed id, and a click on its view calls
         * _internalCallbackOnClick with that id; there is one for each of the six clickable title
         * and spinner views.
         */
        private final android.view.View.OnClickListener mCallback1;
        private final android.view.View.OnClickListener mCallback6;
        private final android.view.View.OnClickListener mCallback5;
        private final android.view.View.OnClickListener mCallback4;
        private final android.view.View.OnClickListener mCallback3;

    public FragmentRouteListBindingLandImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Walks the view tree once and fills a 23-slot array by index with the bound views, the
        // id-only views from sViewsWithIds and the included card binding.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private FragmentRouteListBindingLandImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 7 is the number of observer slots this binding uses, matching cases 0 to 6 in
        // onFieldChange. The index in each cast must agree with the static tables, e.g. index 11
        // is the card binding and 22 the alerts heading.
        super(bindingComponent, root, 7
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[9]
            , (android.widget.CheckedTextView) bindings[5]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.TextView) bindings[4]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.jalvenia.transportation.databinding.RoutePredictionCardBinding) bindings[11]
            , (android.widget.LinearLayout) bindings[12]
            , (fr.castorflex.android.circularprogressbar.CircularProgressBar) bindings[21]
            , (android.widget.CheckedTextView) bindings[3]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.TextView) bindings[2]
            , (android.support.v7.widget.CardView) bindings[13]
            , (android.widget.LinearLayout) bindings[15]
            , (android.view.View) bindings[20]
            , (android.widget.CheckedTextView) bindings[7]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[14]
            , (android.support.v7.widget.RecyclerView) bindings[10]
            );
        // Bound views carry a marker tag that is needed only to find them during mapping, so it is
        // cleared once each view is held in a field; the root instead gets the binding's own tag
        // from setRootTag.
        this.headerImage.setTag(null);
        this.headerText.setTag(null);
        this.directionSpinner.setTag(null);
        this.directionTitle.setTag(null);
        this.predictionCardContainer.setTag(null);
        this.mboundView0 = (android.support.v4.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.routeSpinner.setTag(null);
        this.routeTitle.setTag(null);
        this.stopSpinner.setTag(null);
        this.stopTitle.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        mCallback6 = new android.databinding.generated.callback.OnClickListener(this, 6);
        mCallback5 = new android.databinding.generated.callback.OnClickListener(this, 5);
        mCallback4 = new android.databinding.generated.callback.OnClickListener(this, 4);
        mCallback3 = new android.databinding.generated.callback.OnClickListener(this, 3);
        // Marks every binding as pending so the first executeBindings fills all views and attaches
        // the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 10 appears in every mask tested in executeBindings, so setting it alone
                // rebinds every view and is the only bit that attaches the click listeners.
                // Overwriting the earlier bits loses nothing, because bit 10 already covers them.
                mDirtyFlags = 0x400L;
        }
        // The included card keeps its own dirty flags, so it must be invalidated separately; it is
        // then rebound through executeBindingsOn at the end of executeBindings.
        routePredictionCard.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Work is pending if this binding has dirty bits or the included card does, so the call
        // still reports true when only the card is dirty.
        synchronized(this) {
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
        // Dispatches a variable by its BR id to the typed setter. An unknown id changes nothing
        // and returns false, and a value of the wrong type fails the cast with ClassCastException.
        boolean variableSet = true;
        switch (variableId) {
            case BR.browsePanelHandlers :
                setBrowsePanelListeners((com.jalvenia.transportation.browse.BrowseFragmentViewModel.BrowsePanelListeners) variable);
                break;
            case BR.fragmentViewModel :
                setBrowseViewModel((com.jalvenia.transportation.browse.BrowseFragmentViewModel) variable);
                break;
            case BR.panelEventHandler :
                setPredictionPanelListeners((com.jalvenia.transportation.browse.PredictionViewModel.PredictionPanelListeners) variable);
                break;
            case BR.viewModel :
                setPredictionViewModel((com.jalvenia.transportation.browse.PredictionViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
            return variableSet;
    }

    public void setBrowsePanelListeners(com.jalvenia.transportation.browse.BrowseFragmentViewModel.BrowsePanelListeners BrowsePanelListeners) {
        // No observer is registered for the listeners object; the click callbacks read this field
        // when each click happens, so a new value takes effect on the next click.
        this.mBrowsePanelListeners = BrowsePanelListeners;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.browsePanelHandlers);
        super.requestRebind();
    }
    public void setBrowseViewModel(com.jalvenia.transportation.browse.BrowseFragmentViewModel BrowseViewModel) {
        // Slot 2 now watches the new model, so its property changes reach onFieldChange with
        // localFieldId 2.
        updateRegistration(2, BrowseViewModel);
        this.mBrowseViewModel = BrowseViewModel;
        synchronized(this) {
            // Bit 2 is part of every model-reading mask in executeBindings (0x404, 0x604, 0x405,
            // 0x406, 0x40c, 0x424). A new model therefore re-reads the adapter, layout manager,
            // image URL and all four text fields.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.fragmentViewModel);
        super.requestRebind();
    }
    public void setPredictionViewModel(PredictionViewModel PredictionViewModel) {
        // Slot 6 watches the prediction model, so a BR._all change on it sets bit 6 again through
        // onChangePredictionViewModel.
        updateRegistration(6, PredictionViewModel);
        this.mPredictionViewModel = PredictionViewModel;
        synchronized(this) {
            // Bit 6 is tested only by mask 0x440, which passes the model on to the included card.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    public void setPredictionPanelListeners(com.jalvenia.transportation.browse.PredictionViewModel.PredictionPanelListeners PredictionPanelListeners) {
        this.mPredictionPanelListeners = PredictionPanelListeners;
        synchronized(this) {
            // Bit 8 is tested by mask 0x500, which hands these listeners to the included card.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.panelEventHandler);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 subtitle, 1 title, 2 the browse
        // model, 3 author line, 4 the included card, 5 summary, 6 the prediction model. Any other
        // slot returns false, meaning nothing was dirtied.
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
                return onChangePredictionViewModel((PredictionViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * The ObservableField handlers react only to BR._all, the id such a field reports when set.
     * Returning true tells the caller the binding is now dirty and a rebind is due.
     */
    private boolean onChangeBrowseViewModelSubtitle(android.databinding.ObservableField<java.lang.String> BrowseViewModelSubtitle, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized(this) {
                    // Bit 0 is in mask 0x405 only, so a new subtitle value re-reads the subtitle
                    // and resets directionSpinner's text without touching any other view.
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeBrowseViewModelTitle(android.databinding.ObservableField<java.lang.String> BrowseViewModelTitle, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized(this) {
                    // Bit 1 reaches only mask 0x406, which rereads the title and resets
                    // routeSpinner's text.
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeBrowseViewModel(com.jalvenia.transportation.browse.BrowseFragmentViewModel BrowseViewModel, int fieldId) {
        // BR._all dirties the whole model (bit 2). BR.alertsImageUrl dirties only bit 9, so that
        // one property reloads just the header image. Other ids are ignored.
        switch (fieldId) {
            // Example: a BR._all change sets 0x4, which lies in every model-reading mask, so the
            // whole model is re-read on the next pass.
            case BR._all:
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            case BR.alertsImageUrl:
                synchronized(this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeBrowseViewModelAuthorLine(android.databinding.ObservableField<java.lang.String> BrowseViewModelAuthorLine, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized(this) {
                    // Bit 3 reaches only mask 0x40c, which rereads the author line and sets
                    // headerText.
                    mDirtyFlags |= 0x8L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangePredictionViewModel(PredictionViewModel PredictionViewModel, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized(this) {
                    // A BR._all change on the prediction model passes it to the card again through
                    // mask 0x440.
                    mDirtyFlags |= 0x40L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeBrowseViewModelSummary(android.databinding.ObservableField<java.lang.String> BrowseViewModelSummary, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized(this) {
                    // Bit 5 reaches only mask 0x424, which rereads the summary and sets
                    // stopSpinner's text.
                    mDirtyFlags |= 0x20L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeRoutePredictionCard(com.jalvenia.transportation.databinding.RoutePredictionCardBinding RoutePredictionCard, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags under the lock means a change that arrives while views
            // are being updated sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.support.v7.widget.RecyclerView.LayoutManager viewModelCreateLayoutManagerMboundView0Find = null;
        java.lang.String viewModelAlertsImageUrl = null;
        java.lang.String viewModelSubtitleGet = null;
        android.databinding.ObservableField<java.lang.String> viewModelSubtitle = null;
        // Each variable is copied to a local once, so every view in this pass sees the same
        // objects even if a setter runs on another thread meanwhile.
        com.jalvenia.transportation.browse.BrowseFragmentViewModel.BrowsePanelListeners browsePanelListeners = mBrowsePanelListeners;
        com.jalvenia.transportation.browse.BrowseFragmentViewModel viewModel = mBrowseViewModel;
        com.jalvenia.databinding.adapter.DataBindingRecyclerAdapter viewModelAdapter = null;
        PredictionViewModel predictionViewModel = mPredictionViewModel;
        com.jalvenia.transportation.browse.PredictionViewModel.PredictionPanelListeners predictionPanelListeners = mPredictionPanelListeners;
        java.lang.String viewModelAuthorLineGet = null;
        java.lang.String viewModelSummaryGet = null;
        java.lang.String viewModelTitleGet = null;

        // 0x62f is the union of the masks below that read from the browse model. When none of its
        // bits is set, the whole read block is skipped and every value stays null. Bits 4, 6, 7
        // and 8 are not part of it.
        if ((dirtyFlags & 0x62fL) != 0) {
            // Adapter and layout manager depend only on the model object itself, so only bit 2 or
            // bit 10 refreshes them. A new layout manager is built from the root view's context on
            // each such pass.
            if ((dirtyFlags & 0x404L) != 0) {
                if (viewModel != null) {
                    // read viewModel.createLayoutManager(getRoot().getContext())
                    viewModelCreateLayoutManagerMboundView0Find = viewModel.createLayoutManager(getRoot().getContext());
                    // read viewModel.adapter
                    viewModelAdapter = viewModel.getAdapter();
                }
            }
            // Example: an alertsImageUrl change sets only 0x200. Then 0x200 & 0x604 is nonzero and
            // just the URL is read, while every other mask gives zero and those values stay null
            // and unused.
            if ((dirtyFlags & 0x604L) != 0) {
                if (viewModel != null) {
                    // read viewModel.alertsImageUrl
                    viewModelAlertsImageUrl = viewModel.getAlertsImageUrl();
                }
            }
            if ((dirtyFlags & 0x405L) != 0) {
                if (viewModel != null) {
                    // read viewModel.subtitle
                    viewModelSubtitle = viewModel.subtitle;
                }
                // Slot 0 is registered again on each such pass, so the observer follows whichever
                // subtitle field the current model holds. With no model, the field and its text
                // are both null.
                updateRegistration(0, viewModelSubtitle);
                if (viewModelSubtitle != null) {
                    // read viewModel.subtitle.get()
                    viewModelSubtitleGet = viewModelSubtitle.get();
                }
            }
            if ((dirtyFlags & 0x406L) != 0) {
                android.databinding.ObservableField<java.lang.String> viewModelTitle = null;
                if (viewModel != null) {
                    // read viewModel.title
                    viewModelTitle = viewModel.title;
                }
                // Same pattern for slot 1 and the title field, so a model swap moves the observer
                // to the new title.
                updateRegistration(1, viewModelTitle);
                if (viewModelTitle != null) {
                    // read viewModel.title.get()
                    viewModelTitleGet = viewModelTitle.get();
                }
            }
            if ((dirtyFlags & 0x40cL) != 0) {
                android.databinding.ObservableField<java.lang.String> viewModelAuthorLine = null;
                if (viewModel != null) {
                    // read viewModel.author_line
                    viewModelAuthorLine = viewModel.authorLine;
                }
                // Slot 3 follows the authorLine field in the same way.
                updateRegistration(3, viewModelAuthorLine);
                if (viewModelAuthorLine != null) {
                    // read viewModel.author_line.get()
                    viewModelAuthorLineGet = viewModelAuthorLine.get();
                }
            }
            if ((dirtyFlags & 0x424L) != 0) {
                android.databinding.ObservableField<java.lang.String> viewModelSummary = null;
                if (viewModel != null) {
                    // read viewModel.summary
                    viewModelSummary = viewModel.summary;
                }
                // Slot 5 follows the summary field in the same way.
                updateRegistration(5, viewModelSummary);
                if (viewModelSummary != null) {
                    // read viewModel.summary.get()
                    viewModelSummaryGet = viewModelSummary.get();
                }
            }
        }

        // The header image URL, null when no model is set, goes to the app's
        // ImageViewBindingAdapters.
        if ((dirtyFlags & 0x604L) != 0) {
            com.jalvenia.transportation.util.bindingadapters.ImageViewBindingAdapters.setImageUrl(this.headerImage, viewModelAlertsImageUrl);
        }
        if ((dirtyFlags & 0x40cL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.headerText, viewModelAuthorLineGet);
        }
        // Click listeners are attached only when bit 10 is set, i.e. after invalidateAll. They
        // need no reattaching when the listeners object changes, because they look it up at click
        // time.
        if ((dirtyFlags & 0x400L) != 0) {
            this.directionSpinner.setOnClickListener(mCallback4);
            this.directionTitle.setOnClickListener(mCallback3);
            this.routeSpinner.setOnClickListener(mCallback2);
            this.routeTitle.setOnClickListener(mCallback1);
            this.stopSpinner.setOnClickListener(mCallback6);
            this.stopTitle.setOnClickListener(mCallback5);
        }
        if ((dirtyFlags & 0x405L) != 0) {
            // The masks pair the subtitle with directionSpinner, the title with routeSpinner and
            // the summary with stopSpinner.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.directionSpinner, viewModelSubtitleGet);
        }
        if ((dirtyFlags & 0x500L) != 0) {
            // These calls set variables on the card binding, which marks its own flags; the card
            // applies them when executeBindingsOn runs at the end of this pass.
            this.routePredictionCard.setPredictionPanelListeners(predictionPanelListeners);
        }
        if ((dirtyFlags & 0x440L) != 0) {
            this.routePredictionCard.setPredictionViewModel(predictionViewModel);
        }
        if ((dirtyFlags & 0x406L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.routeSpinner, viewModelTitleGet);
        }
        if ((dirtyFlags & 0x424L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.stopSpinner, viewModelSummaryGet);
        }
        if ((dirtyFlags & 0x404L) != 0) {
            // Adapter and layout manager are applied together in one call and are both null when
            // the model is null.
            com.jalvenia.transportation.util.bindingadapters.RecyclerViewBindingAdapters.setAdapterAndLayout(this.recyclerView, viewModelAdapter, viewModelCreateLayoutManagerMboundView0Find);
        }
        // Runs the included card's pending bindings after this binding's own views, within the
        // same pass.
        executeBindingsOn(routePredictionCard);
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Ids 1 and 2, the route title and spinner, call onRouteClicked. Ids 3 and 4, the
        // direction views, call onDirectionClicked, and ids 5 and 6, the stop views, call
        // onStopClicked. With no listeners set, a click does nothing.
        switch (sourceId) {
            case 1: {
                // localize variables for thread safety
                com.jalvenia.transportation.browse.BrowseFragmentViewModel.BrowsePanelListeners browsePanelListeners = mBrowsePanelListeners;
                if (browsePanelListeners != null) {
                    browsePanelListeners.onRouteClicked();
                }
                break;
            }
            case 2: {
                com.jalvenia.transportation.browse.BrowseFragmentViewModel.BrowsePanelListeners browsePanelListeners = mBrowsePanelListeners;
                if (browsePanelListeners != null) {
                    browsePanelListeners.onRouteClicked();
                }
                break;
            }
            case 3: {
                com.jalvenia.transportation.browse.BrowseFragmentViewModel.BrowsePanelListeners browsePanelListeners = mBrowsePanelListeners;
                if (browsePanelListeners != null) {
                    browsePanelListeners.onDirectionClicked();
                }
                break;
            }
            case 4: {
                com.jalvenia.transportation.browse.BrowseFragmentViewModel.BrowsePanelListeners browsePanelListeners = mBrowsePanelListeners;
                if (browsePanelListeners != null) {
                    browsePanelListeners.onDirectionClicked();
                }
                break;
            }
            case 5: {
                com.jalvenia.transportation.browse.BrowseFragmentViewModel.BrowsePanelListeners browsePanelListeners = mBrowsePanelListeners;
                if (browsePanelListeners != null) {
                    browsePanelListeners.onStopClicked();
                }
                break;
            }
            case 6: {
                com.jalvenia.transportation.browse.BrowseFragmentViewModel.BrowsePanelListeners browsePanelListeners = mBrowsePanelListeners;
                if (browsePanelListeners != null) {
                    browsePanelListeners.onStopClicked();
                }
                break;
            }
            default:
                break;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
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
        flag 9 (0x200L): browseViewModel.alertsImageUrl
        flag 10 (0x400L): null
    flag mapping end*/
}
