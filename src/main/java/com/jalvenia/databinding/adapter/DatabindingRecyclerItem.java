package com.jalvenia.databinding.adapter;

import android.util.SparseArray;

/**
 * As a Item of <code>DataBindingRecyclerAdapter</code>, this item holds its view type and its variables,
 * keyed by BR id. For example:
 * <p > DatabindingRecyclerItem item = new DatabindingRecyclerItem(viewType);
 * <p > item.setVariable(BR.viewModel, myDataClass);
 * <p > items.add(item);
 */
public class DatabindingRecyclerItem {
    /**
     * Marker type. Only objects implementing it can be stored as item variables.
     */
    public interface Variable {
        //You will do binding to xml layout with this type of object.
    }

    private SparseArray<Variable> variables = new SparseArray<>();
    private final int viewType;
    /**
     * Construct a item with viewType.
     *
     * @param viewType viewType you will pass to DataBindingRecyclerAdapter.
     */
    public DatabindingRecyclerItem(int viewType) {
        this.viewType = viewType;
    }

    /**
     * View type 0 is also what RecyclerView reports by default, so a ViewInfo used with these
     * items needs a layout mapped for 0.
     */
    public DatabindingRecyclerItem() {
        viewType = 0;
    }

    /**
     * Returns item's viewType which will be used by DataBindingRecyclerAdapter.
     * @return viewType
     */
    public int getViewType() {
        return this.viewType;
    }

    /**
     * Associate a variable with key(usually  'BR.variable'). Other variables should have different
     * keys or will be replaced.
     * @param variableKey which key to set
     * @param variable variable object
     */
    public void setVariable(int variableKey, Variable variable) {
        this.variables.put(variableKey, variable);
    }
    /**
     * Returns the live array, not a copy. Changes made through it show on the next bind.
     */
    public SparseArray<Variable> getVariables() {
        return variables;
    }

}
