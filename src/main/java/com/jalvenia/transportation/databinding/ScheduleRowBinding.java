/*
 * Keeps one TextView in step with the observable text of a ScheduleItemViewModel. Setters and
 * change callbacks OR bits into mDirtyFlags and request a rebind, and executeBindings clears those
 * bits and sets the text. Slot 0 watches the item and slot 1 watches its text field, which is
 * registered again on each pass.
 */
package com.jalvenia.transportation.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.jalvenia.databinding.BR;

/**
 * Binds schedule_row, one time cell of the schedule grid, to a ScheduleItemViewModel. The root is
 * the text view that shows the time.
 */
public class ScheduleRowBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.TextView mboundView0;
    // variables
    private com.jalvenia.transportation.schedules.ScheduleItemViewModel mItem;

    public ScheduleRowBinding(DataBindingComponent bindingComponent, View root) {
        // Two observed slots: the item and its text field.
        super(bindingComponent, root, 2);
        // There is one tagged view, the root itself, so bindings[0] is both the root and the text
        // view.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.TextView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Nothing else sets 0x4. Because it lies inside 0x7, the first pass reads and sets
                // the text even before any item is set.
                mDirtyFlags = 0x4L;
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
        // Any other id returns false, telling the caller the value was not used.
        switch(variableId) {
            // BR.item is the id that ScheduleItemPreparer sets.
            case BR.item :
                setItem((com.jalvenia.transportation.schedules.ScheduleItemViewModel) variable);
                return true;
        }
        return false;
    }

    public void setItem(com.jalvenia.transportation.schedules.ScheduleItemViewModel Item) {
        // Moves slot 0 to the new item. Bit 0x1 then makes the next pass read the new item's text
        // and move slot 1 along with it.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 marks 0x1 and slot 1 marks 0x2, in both cases only for BR._all, the id an
        // observable field sends when it is set.
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.jalvenia.transportation.schedules.ScheduleItemViewModel) object, fieldId);
            case 1 :
                return onChangeItemText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(com.jalvenia.transportation.schedules.ScheduleItemViewModel Item, int fieldId) {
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
    private boolean onChangeItemText(android.databinding.ObservableField<java.lang.String> ItemText, int fieldId) {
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are read and cleared together under the lock, so a change during binding
        // schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.jalvenia.transportation.schedules.ScheduleItemViewModel item = mItem;
        java.lang.String itemTextGet = null;

        // Every bit leads to the same work. For example, a new text value marks 0x2 and still
        // re-registers slot 1 and sets the text.
        if ((dirtyFlags & 0x7L) != 0) {
                // read item.text
                android.databinding.ObservableField<java.lang.String> itemText = item != null ? item.text : null;
                // Passing the current item's text field keeps slot 1 on it, so an old item's text
                // no longer updates this row.
                updateRegistration(1, itemText);
                if (itemText != null) {
                    // read item.text.get()
                    itemTextGet = itemText.get();
                }
        }
        // A null item or a null field leaves itemTextGet null, which clears the row's text.
        if ((dirtyFlags & 0x7L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView0, itemTextGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): item.text
        flag 2 (0x4L): null
    flag mapping end*/
    public static ScheduleRowBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's root tag.
        if (!"layout/schedule_row_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ScheduleRowBinding(bindingComponent, view);
    }
}
