/*
 * Row view model for one SKU in the billing list: title and price are read from the wrapped
 * SkuDetails on every access, and getSkuDetails returns that same object so a handler can act on
 * the chosen SKU.
 */
package com.jalvenia.transportation.billing.viewmodels;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.jalvenia.databinding.adapter.DatabindingRecyclerItem;
import com.jalvenia.transportation.billing.SkuDetails;

public class BillingItemViewModel extends BaseObservable implements DatabindingRecyclerItem.Variable {
    private final SkuDetails skuDetails;

    public BillingItemViewModel(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    @Bindable
    public String getTitle() {
        return skuDetails.getTitle();
    }

    @Bindable
    public String getPrice() {
        return skuDetails.getPrice();
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

}
