/*
 * Binds one billing item row: a title and a price from a BillingItemViewModel go into two text
 * views, and a tap on the action button calls the event handler's onSkuSelected with that view
 * model's SKU details. Setters and observed property changes mark bits in mDirtyFlags (view model
 * 0x1, handler 0x2, title 0x4, price 0x8, full refresh 0x10) and request a rebind. executeBindings
 * then clears the bits under the lock and rewrites only the views whose mask matches. The view
 * model is observed through slot 0; the handler is not observed and is read only when a click
 * arrives.
 */
package com.jalvenia.transportation.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.View;

import com.jalvenia.databinding.BR;

public class BillingItemBinding extends ViewDataBinding implements OnClickListener.Listener {

    /**
     * With no includes and no id lookups, mapBindings finds all four views by their binding tags,
     * which is why each one's tag is cleared below.
     */
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    public final android.widget.Button actionButton;
    private final android.widget.RelativeLayout rootLayout;
    public final android.widget.TextView titleText;
    public final android.widget.TextView detailText;
    // variables
    private com.jalvenia.transportation.billing.viewmodels.BillingItemViewModel billingItemViewModel;
    private com.jalvenia.transportation.billing.viewmodels.BillingFragmentViewModel.BillingEventHandler eventHandler;
    // listeners
    private final android.view.View.OnClickListener onClickCallback;

    public BillingItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Slots: 0 root layout, 1 detail text, 2 title text, 3 action button.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.actionButton = (android.widget.Button) bindings[3];
        this.actionButton.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (android.widget.TextView) bindings[2];
        this.titleText.setTag(null);
        this.detailText = (android.widget.TextView) bindings[1];
        this.detailText.setTag(null);
        setRootTag(root);
        // listeners
        onClickCallback = new OnClickListener(this, 1);
        // The listener built just above routes button clicks to _internalCallbackOnClick with
        // source id 1; this call then swaps the all-ones initial flags for 0x10 and schedules the
        // first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the full-refresh bit, and every mask in executeBindings includes it, so
                // this rewrites both texts and attaches the click listener.
                mDirtyFlags = 0x10L;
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
            case BR.item :
                setViewModel((com.jalvenia.transportation.billing.viewmodels.BillingItemViewModel) variable);
                return true;
            case BR.presenter :
                setEventHandler((com.jalvenia.transportation.billing.viewmodels.BillingFragmentViewModel.BillingEventHandler) variable);
                return true;
        }
        return false;
    }

    public void setViewModel(com.jalvenia.transportation.billing.viewmodels.BillingItemViewModel ViewModel) {
        // Observing slot 0 lets onViewModelChanged flag a title or price change alone, without a
        // full reset.
        updateRegistration(0, ViewModel);
        this.billingItemViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    public void setEventHandler(com.jalvenia.transportation.billing.viewmodels.BillingFragmentViewModel.BillingEventHandler EventHandler) {
        // Stored without registration, and 0x2 appears in no executeBindings mask, so setting the
        // handler alone changes no view; clicks still see the new handler because they read this
        // field directly.
        this.eventHandler = EventHandler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onViewModelChanged((com.jalvenia.transportation.billing.viewmodels.BillingItemViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * BR.title marks the title (0x4) and BR.price marks the price (0x8). BR._all means the whole
     * view model changed.
     */
    private boolean onViewModelChanged(com.jalvenia.transportation.billing.viewmodels.BillingItemViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case BR.title: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case BR.price: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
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
        java.lang.String viewModelTitle = null;
        com.jalvenia.transportation.billing.viewmodels.BillingItemViewModel viewModel = billingItemViewModel;
        com.jalvenia.transportation.billing.viewmodels.BillingFragmentViewModel.BillingEventHandler eventHandler = this.eventHandler;
        java.lang.String viewModelPrice = null;

        // 0x1d is 0x1 | 0x4 | 0x8 | 0x10. Example: a title change sets 0x4; 0x4 & 0x15 is nonzero
        // so the title is read, while 0x4 & 0x19 is zero so the price is skipped and detailText
        // keeps its text.
        if ((dirtyFlags & 0x1dL) != 0) {


                // With a null view model both strings stay null and are still written to the text
                // views rather than leaving the old text.
                if ((dirtyFlags & 0x15L) != 0 && viewModel != null) {
                    // read viewModel.title
                    viewModelTitle = viewModel.getTitle();
                }


                if ((dirtyFlags & 0x19L) != 0 && viewModel != null) {
                    // read viewModel.price
                    viewModelPrice = viewModel.getPrice();
                }
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // Attached only on a full refresh, which the constructor always triggers, so the
            // listener is set once and kept.
            this.actionButton.setOnClickListener(onClickCallback);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.detailText, viewModelPrice);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelTitle);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        // localize variables for thread safety
        com.jalvenia.transportation.billing.viewmodels.BillingFragmentViewModel.BillingEventHandler eventHandler = this.eventHandler;
        com.jalvenia.transportation.billing.viewmodels.BillingItemViewModel viewModel = this.billingItemViewModel;

        // A click before both the handler and the view model are set does nothing.
        if (eventHandler != null && viewModel != null) {
            // SKU details are read at click time rather than bound, so the view model's current
            // value is what gets sent.
            eventHandler.onSkuSelected(viewModel.getSkuDetails());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): eventHandler
        flag 2 (0x4L): viewModel.title
        flag 3 (0x8L): viewModel.price
        flag 4 (0x10L): null
    flag mapping end*/
    public static BillingItemBinding bindView(android.view.View view, DataBindingComponent bindingComponent) {
        Object tag = view.getTag();
        // A view with any other tag, or none, was not inflated as billing_item and is rejected
        // with a RuntimeException.
        if (!"layout/billing_item_0".equals(tag)) {
            throw new RuntimeException("view tag isn't correct on view:" + tag);
        }
        // create the binding
        return new BillingItemBinding(bindingComponent, view);
    }
}
