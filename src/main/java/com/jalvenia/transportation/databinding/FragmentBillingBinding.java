/*
 * Binds the billing fragment layout: the product RecyclerView gets its adapter from a
 * BillingFragmentViewModel through that class's static bindAdapter, and a tap on the button calls
 * the event handler's onDismissed. Setters and observed changes mark bits in mDirtyFlags (view
 * model 0x1, handler 0x2, adapter 0x4, full refresh 0x8) and request a rebind. executeBindings
 * clears them under the lock and rebinds the adapter whenever the view model, its adapter or a
 * full refresh is flagged. The view model is observed through slot 0, while the handler is read
 * only when a click arrives.
 */
package com.jalvenia.transportation.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.View;

import com.jalvenia.databinding.BR;

public class FragmentBillingBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The container and progress bar carry no binding tag, so they are found by id into slots
        // 3 and 4 and their tags are not cleared.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.jalvenia.transportation.actransit.R.id.productListContainer, 3);
        sViewsWithIds.put(com.jalvenia.transportation.actransit.R.id.progress, 4);
    }
    // views
    public final android.widget.Button button;
    private final android.widget.RelativeLayout rootLayout;
    public final android.support.v7.widget.RecyclerView productList;
    public final android.widget.FrameLayout productListContainer;
    public final android.widget.ProgressBar progressBar;
    // variables
    private com.jalvenia.transportation.billing.viewmodels.BillingFragmentViewModel.BillingEventHandler eventHandler;
    private com.jalvenia.transportation.billing.viewmodels.BillingFragmentViewModel viewModel;
    // listeners
    private final android.view.View.OnClickListener onClickCallback;

    public FragmentBillingBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Tag-found slots: 0 root layout, 1 product list, 2 button.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.button = (android.widget.Button) bindings[2];
        this.button.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.productList = (android.support.v7.widget.RecyclerView) bindings[1];
        this.productList.setTag(null);
        this.productListContainer = (android.widget.FrameLayout) bindings[3];
        this.progressBar = (android.widget.ProgressBar) bindings[4];
        setRootTag(root);
        // listeners
        onClickCallback = new OnClickListener(this, 1);
        // The listener built just above sends button clicks to _internalCallbackOnClick with
        // source id 1; this call then swaps the all-ones initial flags for 0x8 and schedules the
        // first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-refresh bit; both masks in executeBindings include it, so the
                // adapter is rebound and the click listener attached.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
            case BR.fragmentViewModel :
                setViewModel((com.jalvenia.transportation.billing.viewmodels.BillingFragmentViewModel) variable);
                return true;
            case BR.presenter :
                setEventHandler((com.jalvenia.transportation.billing.viewmodels.BillingFragmentViewModel.BillingEventHandler) variable);
                return true;
        }
        return false;
    }

    public void setEventHandler(com.jalvenia.transportation.billing.viewmodels.BillingFragmentViewModel.BillingEventHandler EventHandler) {
        // No observer is registered for the handler and 0x2 lies outside every executeBindings
        // mask, so setting it rebinds nothing; clicks see the new value because they read the
        // field directly.
        this.eventHandler = EventHandler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    public void setViewModel(com.jalvenia.transportation.billing.viewmodels.BillingFragmentViewModel ViewModel) {
        // Observing slot 0 lets a BR.adapter notification from the view model rebind the list
        // without resetting the variable.
        updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.fragmentViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onViewModelChanged((com.jalvenia.transportation.billing.viewmodels.BillingFragmentViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * BR.adapter is viewModel.adapter, which maps to flag 0x4. BR._all means the whole view model
     * changed.
     */
    private boolean onViewModelChanged(com.jalvenia.transportation.billing.viewmodels.BillingFragmentViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case BR.adapter: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.jalvenia.transportation.billing.viewmodels.BillingFragmentViewModel.BillingEventHandler eventHandler = this.eventHandler;
        com.jalvenia.transportation.billing.viewmodels.BillingFragmentViewModel viewModel = this.viewModel;
        com.jalvenia.databinding.adapter.DataBindingRecyclerAdapter viewModelAdapter = null;

        // 0xd is 0x1 | 0x4 | 0x8. Example: setViewModel sets 0x1, 0x1 & 0xd is nonzero, so the
        // adapter is read and bound; setting only the handler gives 0x2 & 0xd = 0 and skips both
        // blocks.
        if ((dirtyFlags & 0xdL) != 0) {


                // A null view model leaves the adapter null, and that null is still passed to
                // bindAdapter.
                if (viewModel != null) {
                    // read viewModel.adapter
                    viewModelAdapter = viewModel.getAdapter();
                }
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Runs only on a full refresh, which the constructor always triggers, so the listener
            // is attached once.
            this.button.setOnClickListener(onClickCallback);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            com.jalvenia.transportation.billing.viewmodels.BillingFragmentViewModel.bindAdapter(this.productList, viewModelAdapter);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        // localize variables for thread safety
        boolean eventHandlerNotNull = false;
        com.jalvenia.transportation.billing.viewmodels.BillingFragmentViewModel.BillingEventHandler eventHandler = this.eventHandler;


        eventHandlerNotNull = (eventHandler) != (null);
        // A click arriving before setEventHandler, or after it was set to null, is ignored.
        if (eventHandlerNotNull) {


            eventHandler.onDismissed();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): eventHandler
        flag 2 (0x4L): viewModel.adapter
        flag 3 (0x8L): null
    flag mapping end*/
    public static FragmentBillingBinding bindView(android.view.View view, DataBindingComponent bindingComponent) {
        Object tag = view.getTag();
        // A view with any other tag, or none, was not inflated as fragment_billing and is rejected
        // with a RuntimeException.
        if (!"layout/fragment_billing_0".equals(tag)) {
            throw new RuntimeException("view tag isn't correct on view:" + tag);
        }
        // create the binding
        return new FragmentBillingBinding(bindingComponent, view);
    }
}
