/*
 * Binds the fragment_databinding layout, whose only bound view is the root, to a view model passed
 * under BR.fragmentViewModel. Creating it goes through bind, which checks the root tag. The
 * constructor then maps the root, clears the tag and marks all dirty. Change reports arrive
 * through onFieldChange, pending work is tracked in mDirtyFlags under the instance lock, and
 * executeBindings consumes it.
 */
package com.jalvenia.databinding.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.jalvenia.databinding.BR;

public class FragmentDatabindingBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    /**
     * Starts with all bits set until invalidateAll stores 2.
     */
    private long mDirtyFlags = -1L;
    // views
    private final android.view.View mboundView0;
    private com.jalvenia.databinding.framework.ViewModel mViewModel;

    public FragmentDatabindingBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // mapBindings receives null include and id tables, so index 0, the root, is the only entry
        // used.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.view.View) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, so the change bit 1 is dropped in favour of 2.
                mDirtyFlags = 2;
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
        boolean variableSet = true;
        switch(variableId) {
            case BR.fragmentViewModel :
                setViewModel((com.jalvenia.databinding.framework.ViewModel) variable);
                break;
            // Any other id, including BR.activityViewModel, is refused with false.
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
                // Local field 0 is the one slot reserved by the super call. Other slots return
                // false.
                return onViewModelChanged((com.jalvenia.databinding.framework.ViewModel) object, fieldId);
            default: return false;
        }
    }
    private boolean onViewModelChanged(com.jalvenia.databinding.framework.ViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    // Only an _all change marks the binding dirty.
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
            // Snapshot and reset happen together so no change is lost between them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static com.jalvenia.databinding.databinding.FragmentDatabindingBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Fails on a missing tag or on the tag of another layout.
        if (!"layout/fragment_databinding_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new com.jalvenia.databinding.databinding.FragmentDatabindingBinding(bindingComponent, view);
    }
}
