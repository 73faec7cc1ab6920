/*
 * Binds a horizontally scrolling layout to a ScheduleDetailFragmentViewModel. The model's
 * RouteSchedule fills header views in the inner LinearLayout, and its adapter and header count go
 * to a RecyclerView. The model is watched in slot 0, and any change to it dirties bit 0, so each
 * rebind re-reads all three values together. bind rejects a view whose tag isn't the
 * fragment_schedule_detail layout's.
 */
package com.jalvenia.transportation.databinding;

import android.view.View;

import com.jalvenia.databinding.BR;

public class FragmentScheduleDetailBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Both tables are null because every view in this layout is bound, so mapBindings finds
        // all three by their tags at indices 0 to 2.
        sViewsWithIds = null;
    }
    // views
    private final android.widget.HorizontalScrollView mboundView0;
    private final android.widget.LinearLayout mboundView1;
    private final android.support.v7.widget.RecyclerView stopList;
    // variables
    private com.jalvenia.transportation.schedules.ScheduleDetailFragmentViewModel mViewModel;

    public FragmentScheduleDetailBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.HorizontalScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.stopList = (android.support.v7.widget.RecyclerView) bindings[2];
        this.stopList.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bits 1 and 0 together form mask 0x3, so either one triggers the full rebind.
                mDirtyFlags = 0x2L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only BR.fragmentViewModel is accepted; any other id returns false and changes nothing.
        if (BR.fragmentViewModel == variableId) {
            setViewModel((com.jalvenia.transportation.schedules.ScheduleDetailFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(com.jalvenia.transportation.schedules.ScheduleDetailFragmentViewModel viewModel) {
        // Slot 0 watches the model, so its BR._all changes reach onChangeViewModel and set bit 0
        // again.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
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
                return onChangeViewModel((com.jalvenia.transportation.schedules.ScheduleDetailFragmentViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Any property change on the model (BR._all) dirties it; other ids are ignored.
     */
    private boolean onChangeViewModel(com.jalvenia.transportation.schedules.ScheduleDetailFragmentViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear under the lock, so a change that arrives mid-pass schedules
            // another pass.
            mDirtyFlags = 0;
        }
        int viewModelHeaderCount = 0;
        com.jalvenia.transportation.schedules.ScheduleDetailFragmentViewModel viewModel = mViewModel;
        com.jalvenia.databinding.adapter.DataBindingRecyclerAdapter viewModelAdapter = null;
        com.jalvenia.transportation.model.RouteSchedule viewModelRouteSchedule = null;

        // Mask 0x3 means the model changed (bit 0) or everything is pending (bit 1). There is no
        // finer bit, so headers, adapter and header count are always refreshed together. With a
        // null model, the count stays 0 and the schedule and adapter stay null.
        if ((dirtyFlags & 0x3L) != 0) {


                if (viewModel != null) {
                    // read viewModel.headerCount
                    viewModelHeaderCount = viewModel.getHeaderCount();
                    // read viewModel.adapter
                    viewModelAdapter = viewModel.getAdapter();
                    // read viewModel.routeSchedule
                    viewModelRouteSchedule = viewModel.getRouteSchedule();
                }
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // Headers are bound before the recycler's adapter, each through a static method on the
            // model class, and both receive the null values when no model is set.
            com.jalvenia.transportation.schedules.ScheduleDetailFragmentViewModel.bindRouteScheduleHeaders(this.mboundView1, viewModelRouteSchedule);
            com.jalvenia.transportation.schedules.ScheduleDetailFragmentViewModel.bindRecyclerAdapter(this.stopList, viewModelAdapter, viewModelHeaderCount);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
    public static FragmentScheduleDetailBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws a RuntimeException naming the tag found when the root wasn't inflated from the
        // fragment_schedule_detail layout.
        if (!"layout/fragment_schedule_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentScheduleDetailBinding(bindingComponent, view);
    }
}
