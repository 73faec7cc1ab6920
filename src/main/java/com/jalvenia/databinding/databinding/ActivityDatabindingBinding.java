/*
 * Binds the activity_databinding layout, a single root view with one view model variable set under
 * BR.activityViewModel. The static bind checks the root's tag, and the constructor maps the root,
 * clears its tag and calls invalidateAll. mDirtyFlags, guarded by synchronized(this), is the
 * shared state: 2 marks a full invalidation, bit 1 is set by onFieldChange, and executeBindings
 * takes and clears the flags.
 */
package com.jalvenia.databinding.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.jalvenia.databinding.BR;

public class ActivityDatabindingBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    /**
     * -1 sets every bit until the constructor's invalidateAll replaces it with 2.
     */
    private long mDirtyFlags = -1L;
    // views
    private final android.view.View mboundView0;
    private com.jalvenia.databinding.framework.ViewModel mViewModel;

    public ActivityDatabindingBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observed local field, the id 0 that onFieldChange handles.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.view.View) bindings[0];
        // The tag has already been checked by bind, so it is cleared before setRootTag.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR, so a pending 1 from onViewModelChanged is replaced.
                mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit, from invalidation or a field change, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            case BR.activityViewModel :
                setViewModel((com.jalvenia.databinding.framework.ViewModel) variable);
                break;
            // Unknown ids return false. DataBindingRecyclerAdapter ignores this result.
            default: variableSet = false;
        }
        return variableSet;
    }
    
    public void setViewModel(com.jalvenia.databinding.framework.ViewModel viewModel) {
        this.mViewModel = viewModel;
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onViewModelChanged((com.jalvenia.databinding.framework.ViewModel) object, fieldId);
            default: return false;
        }
    }
    private boolean onViewModelChanged(com.jalvenia.databinding.framework.ViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // BR._all is id 0, "_all" in the name table. Other field ids leave the flags alone and
            // return false.
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 1;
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
            // The flags are read and reset under the lock, so a change that arrives during binding
            // survives for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static com.jalvenia.databinding.databinding.ActivityDatabindingBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A null tag also fails, because equals(null) is false.
        if (!"layout/activity_databinding_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new com.jalvenia.databinding.databinding.ActivityDatabindingBinding(bindingComponent, view);
    }
}
