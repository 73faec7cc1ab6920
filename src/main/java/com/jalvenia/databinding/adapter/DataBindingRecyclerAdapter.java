package com.jalvenia.databinding.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Each DatabindingRecyclerItem in the list holds the variables required by its binding. RecyclerView is
 * configured with a layout for each view type.
 * Each layout must have it's corresponding view model in layout XML with proper variable name.
 */
public class DataBindingRecyclerAdapter extends RecyclerView.Adapter<DataBindingRecyclerAdapter.DataBindingHolder> {
    /**
     * setItems clears and refills this same list, so the list given to the constructor must be
     * mutable and is changed in place.
     */
    protected List<DatabindingRecyclerItem> items;

    /**
     * Map viewType to Layout.
     * For example, assuming you have layout_1.xml:1, layout_2.xml:2 in res, the viewMap should be like
     * viewMap = {R.layout.layout_1, R.layout.layout_2}
     * viewType = {1, 2}
     * then pass to ViewInfo new ViewInfo(viewType, viewMap) to constructor.
     */
    public static class ViewInfo {
        private final SparseIntArray idMap = new SparseIntArray();
        /**
         * The arrays pair by index, so viewMap must be at least as long as viewTypes. A repeated
         * view type keeps the last layout given.
         */
        public ViewInfo(int[] viewTypes, int[] viewMap) {
            for (int i = 0; i < viewTypes.length; i++) {
                idMap.put(viewTypes[i], viewMap[i]);
            }

        }

        public int getLayoutResId(int viewType) {
            // A view type that was never mapped yields 0, not a layout.
            return idMap.get(viewType);
        }
    }
    protected ViewInfo viewInfo;
    public DataBindingRecyclerAdapter(List<DatabindingRecyclerItem> items, ViewInfo viewInfo) {
        this.items = items;
        this.viewInfo = viewInfo;
    }
    /**
     * ViewHolder which holds its binding.
     */
    public static class DataBindingHolder extends RecyclerView.ViewHolder {
        private final ViewDataBinding binding;

        public DataBindingHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public ViewDataBinding getBinding() {
            return binding;
        }
    }

    @Override
    public DataBindingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes false for attachToRoot because RecyclerView attaches item views itself.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext())
                , viewInfo.getLayoutResId(viewType), parent, false);
        return new DataBindingHolder(binding);
    }

    @Override
    public void onBindViewHolder(DataBindingHolder holder, final int position) {
        SparseArray<DatabindingRecyclerItem.Variable> variableSparseArray = items.get(position).getVariables();

        // Every variable of the item is offered by its variable id. A binding returns false and
        // ignores any id its layout doesn't declare.
        for (int i = 0; i < variableSparseArray.size(); i++) {
            int key = variableSparseArray.keyAt(i);
            holder.getBinding().setVariable(key, variableSparseArray.get(key));
        }
        // Binds now rather than on the next frame, so a recycled row never shows the previous
        // item's values.
        holder.getBinding().executePendingBindings();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<DatabindingRecyclerItem> items) {
        // Copied first: the caller may pass this same list back after editing it.
        List<DatabindingRecyclerItem> newItems = new ArrayList<>(items);
        this.items.clear();
        this.items.addAll(newItems);
        notifyDataSetChanged();
    }
}
