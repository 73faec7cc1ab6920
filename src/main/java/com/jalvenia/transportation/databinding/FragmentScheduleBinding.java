/*
 * Binds a schedule screen's TabLayout to a ScheduleFragmentViewModel and a
 * ScheduleFragmentEventHandlers object. Setting the model registers it in observer slot 0, and
 * setting either value marks a dirty bit and requests a rebind. executeBindings then installs the
 * handlers as the tab listener and passes the model's schedule list to bindTabTitles. bind checks
 * the root view's layout tag before building the binding.
 */
package com.jalvenia.transportation.databinding;

import android.view.View;

import com.jalvenia.databinding.BR;
import com.jalvenia.transportation.actransit.R;

public class FragmentScheduleBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Toolbar and pager container have ids but no binding expressions. mapBindings puts them
        // at indices 2 and 3 of the 4-slot array, while the tab layout at index 1 is a bound view.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(com.jalvenia.transportation.actransit.R.id.schedule_pager_container, 3);
    }
    // views
    private final android.support.design.widget.CoordinatorLayout mboundView0;
    public final android.widget.FrameLayout pagerContainer;
    public final android.support.design.widget.TabLayout tabLayout;
    public final android.support.v7.widget.Toolbar toolbar;
    // variables
    private com.jalvenia.transportation.schedules.ScheduleFragmentViewModel mViewModel;
    private com.jalvenia.transportation.schedules.ScheduleFragmentEventHandlers mEventHandlers;

    public FragmentScheduleBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observer slots, and slot 0 is used by the view model.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.pagerContainer = (android.widget.FrameLayout) bindings[3];
        this.tabLayout = (android.support.design.widget.TabLayout) bindings[1];
        this.tabLayout.setTag(null);
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[2];
        setRootTag(root);
        // Marks all bindings as pending so the first pass installs both the tab listener and the
        // tab titles.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 3 is in both masks tested in executeBindings, 0xa and 0xd, so it alone
                // rebinds everything.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.fragmentViewModel == variableId) {
            setViewModel((com.jalvenia.transportation.schedules.ScheduleFragmentViewModel) variable);
        }
        else if (BR.eventHandlers == variableId) {
            setEventHandlers((com.jalvenia.transportation.schedules.ScheduleFragmentEventHandlers) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(com.jalvenia.transportation.schedules.ScheduleFragmentViewModel viewModel) {
        // Slot 0 watches the model, so its property changes reach onChangeViewModel.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.fragmentViewModel);
        super.requestRebind();
    }
    public void setEventHandlers(com.jalvenia.transportation.schedules.ScheduleFragmentEventHandlers eventHandlers) {
        this.mEventHandlers = eventHandlers;
        synchronized(this) {
            // Bit 1 is tested only by mask 0xa, which installs the tab listener again.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.eventHandlers);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.jalvenia.transportation.schedules.ScheduleFragmentViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.jalvenia.transportation.schedules.ScheduleFragmentViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // BR.routeSchedules marks only the schedules (bit 2), while BR._all marks the whole
            // model. Other ids are ignored.
            case BR.routeSchedules:
                synchronized(this) {
                    // Example: a routeSchedules change sets 0x4. Since 0x4 & 0xd is nonzero, the
                    // schedules are read and bindTabTitles runs, while 0x4 & 0xa is zero and the
                    // tab listener stays as it was.
                    mDirtyFlags |= 0x4L;
                }
                return true;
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
            // Snapshot and clear under the lock, so changes that arrive during the pass are kept
            // for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.jalvenia.transportation.schedules.ScheduleFragmentEventHandlers eventHandlers = mEventHandlers;
        com.jalvenia.transportation.schedules.ScheduleFragmentViewModel viewModel = mViewModel;
        java.util.List<com.jalvenia.transportation.model.RouteSchedule> viewModelSchedules = null;

        // 0xd covers the model (bit 0), its schedules (bit 2) and full invalidation (bit 3). With
        // a null model the list stays null, and bindTabTitles receives that null.
        if ((dirtyFlags & 0xdL) != 0) {


                if (viewModel != null) {
                    // read viewModel.schedules
                    viewModelSchedules = viewModel.getSchedules();
                }
        }

        if ((dirtyFlags & 0xaL) != 0) {
            // Passes the handlers object itself as the tab-selection listener, including when it
            // is null.
            this.tabLayout.setOnTabSelectedListener(eventHandlers);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            com.jalvenia.transportation.schedules.ScheduleFragmentViewModel.bindTabTitles(this.tabLayout, viewModelSchedules);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): eventHandlers
        flag 2 (0x4L): viewModel.schedules
        flag 3 (0x8L): null
    flag mapping end*/
    public static FragmentScheduleBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry the fragment_schedule layout's tag. Any other tag, including null,
        // throws before a binding is built.
        if (!"layout/fragment_schedule_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentScheduleBinding(bindingComponent, view);
    }
}
