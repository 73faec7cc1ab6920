/*
 * Backs a billing screen whose RecyclerView lists purchasable SKUs. Each read of the bindable
 * getAdapter builds a fresh adapter from the stored SKU list, turning each SkuDetails into a row
 * with a BillingItemViewModel as item. The bind:adapter binding adapter attaches it to the
 * RecyclerView. Every row shares the single BillingEventHandler given to the constructor as its
 * presenter variable.
 */
package com.jalvenia.transportation.billing.viewmodels;

import android.databinding.Bindable;
import android.databinding.BindingAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.jalvenia.databinding.BR;
import com.jalvenia.databinding.adapter.DataBindingRecyclerAdapter;
import com.jalvenia.databinding.adapter.DatabindingRecyclerItem;
import com.jalvenia.databinding.framework.ViewModel;
import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.billing.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class BillingFragmentViewModel extends ViewModel {
    private BillingEventHandler eventHandler;
    private List<SkuDetails> skuDetailsList;

    public BillingFragmentViewModel(BillingEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    /**
     * Extending DatabindingRecyclerItem.Variable is what lets the same handler be set as the
     * presenter variable on each row.
     */
    public interface BillingEventHandler extends DatabindingRecyclerItem.Variable {
        void onSkuSelected(SkuDetails skuDetails);

        void onDismissed();
    }

    @BindingAdapter("bind:adapter")
    public static void bindAdapter(RecyclerView view, DataBindingRecyclerAdapter adapter) {
        Log.d("yourbus", "setAdapter");
        // A new layout manager is set on every binding, so each adapter replacement also replaces
        // the layout manager.
        view.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));

        view.setAdapter(adapter);
    }

    /**
     * notifyChange refreshes every binding, which makes getAdapter build a new adapter from this
     * list.
     */
    public void setSkuDetails(List<SkuDetails> skuDetailsList) {
        this.skuDetailsList = skuDetailsList;
        notifyChange();
    }

    @Bindable
    public DataBindingRecyclerAdapter getAdapter() {
        DataBindingRecyclerAdapter adapter =
                new DataBindingRecyclerAdapter(BillingAdapterHelper.buildItems(skuDetailsList, eventHandler),
                        BillingAdapterHelper.buildViewInfo());
        Log.d("yourbus", "getAdapter() + size: " + adapter.getItemCount());
        return adapter;
    }

    private static class BillingAdapterHelper {
        private static List<DatabindingRecyclerItem> buildItems(List<SkuDetails> list, BillingEventHandler eventHandler) {
            List<DatabindingRecyclerItem> result = new ArrayList<>();
            // A null handler or a list not yet set yields no rows, so reading getAdapter before
            // setSkuDetails shows an empty list rather than failing.
            if (eventHandler == null || list == null) return result;
            for (SkuDetails skuDetails : list) {
                DatabindingRecyclerItem item = new DatabindingRecyclerItem();
                item.setVariable(BR.item, new BillingItemViewModel(skuDetails));
                item.setVariable(BR.presenter, eventHandler);
                result.add(item);
            }

            return result;
        }

        private static DataBindingRecyclerAdapter.ViewInfo buildViewInfo() {
            // The single view type 0 is paired with the billing_item layout.
            return new DataBindingRecyclerAdapter.ViewInfo(new int[]{0}, new int[]{R.layout.billing_item});
        }
    }
}
