/*
 * Binds a LinearLayout root holding a TabLayout and a ViewPager, which are exposed as public
 * fields for callers to set up. setViewModel only stores the model. executeBindings takes and
 * clears the dirty flags without updating any view. bind accepts only a view tagged for the
 * fragment_schedule_pager layout.
 */
package com.jalvenia.transportation.databinding;

import android.view.View;

import com.jalvenia.databinding.BR;
import com.jalvenia.transportation.actransit.R;

public class FragmentSchedulePagerBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Tab layout and pager have ids but no binding expressions, so mapBindings places them at
        // indices 1 and 2 of the 3-slot array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tab_layout, 1);
        sViewsWithIds.put(R.id.viewPager, 2);
    }
    // views
    private final android.widget.LinearLayout mboundView0;
    public final android.support.design.widget.TabLayout tabLayout;
    public final android.support.v4.view.ViewPager viewPager;
    // variables
    private com.jalvenia.transportation.schedules.SchedulePagerFragmentViewModel mViewModel;

    public FragmentSchedulePagerBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Fills the 3-slot array: index 0 is the tagged root, and indices 1 and 2 come from
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tabLayout = (android.support.design.widget.TabLayout) bindings[1];
        this.viewPager = (android.support.v4.view.ViewPager) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 marks everything pending; hasPendingBindings reports true until the next
                // executeBindings clears it.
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
        // Only BR.fragmentViewModel is accepted; any other id returns false.
        if (BR.fragmentViewModel == variableId) {
            setViewModel((com.jalvenia.transportation.schedules.SchedulePagerFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(com.jalvenia.transportation.schedules.SchedulePagerFragmentViewModel viewModel) {
        // The model is only stored; no observer slot, dirty bit or rebind request is involved, and
        // no view reads it.
        this.mViewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.jalvenia.transportation.schedules.SchedulePagerFragmentViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.jalvenia.transportation.schedules.SchedulePagerFragmentViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // A BR._all change from an object watched in slot 0 sets bit 0; any other id is
            // ignored.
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
            // Clearing the flags is the whole pass, since no view in this layout takes a value
            // from the model.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
    public static FragmentSchedulePagerBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws a RuntimeException naming the tag found when the root wasn't inflated from the
        // fragment_schedule_pager layout.
        if (!"layout/fragment_schedule_pager_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSchedulePagerBinding(bindingComponent, view);
    }
}
