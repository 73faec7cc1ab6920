/*
 * Parses product details JSON in the constructor into four strings that the getters return
 * unchanged.
 */
package com.jalvenia.transportation.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the billing service lists it, with its price as a display string.
 */
public class SkuDetails {
    private final String sku;
    private final String title;
    private final String description;
    private final String price;

    /**
     * All four keys must be present; a missing one throws JSONException, which
     * IabHelper.queryInventory turns into a failure of the whole refresh.
     */
    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        sku = o.getString("productId");
        title = o.getString("title");
        description = o.getString("description");
        price = o.getString("price");
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }
}
