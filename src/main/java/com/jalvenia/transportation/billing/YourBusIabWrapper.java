/*
 * Wraps an in-app billing helper so the rest of the app learns about inventory and purchases
 * through event-bus posts. The constructor runs setup at once, and when the BILLING_SUPPORTED
 * resource is false no helper is created, so later inventory queries post a load failure. A
 * successful setup chains into queryInventory, whose listener hands purchases to BillingManager
 * before posting the loaded inventory; launchPurchase follows the same pattern through
 * purchaseListener. Both listeners and queryInventory read the shared iabHelper field, which a
 * failed setup sets back to null.
 */
package com.jalvenia.transportation.billing;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.billing.events.InventoryLoadFailedEvent;
import com.jalvenia.transportation.billing.events.InventoryLoadedEvent;
import com.jalvenia.transportation.billing.events.PurchaseEvent;
import com.jalvenia.transportation.billing.events.PurchaseFailedEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class YourBusIabWrapper {
    private static final String logTag = YourBusIabWrapper.class.getSimpleName();

    private Context context;
    private final SharedPreferences preferences;
    private final EventBus eventBus;
    private final BillingManager billingManager;
    /**
     * Null when billing is unsupported or setup failed; launchPurchase uses it without a null
     * check, so a purchase must only be launched after setup created the helper.
     */
    private IabHelper iabHelper;
    private MyPurchaseReceiver purchaseReceiver = new MyPurchaseReceiver();

    public YourBusIabWrapper(Context context,
                             SharedPreferences preferences, EventBus eventBus, BillingManager billingManager) {
        this.context = context;
        this.preferences = preferences;
        this.eventBus = eventBus;
        this.billingManager = billingManager;
        setUpBilling();
    }

    private void setUpBilling() {
        Context ctx = context;
        // This flag gates everything below: when false, neither the helper nor the broadcast
        // receiver is created.
        boolean billingSupported = ctx.getResources().getBoolean(R.bool.BILLING_SUPPORTED);
        if (!billingSupported) {
            return;
        }
        iabHelper = new IabHelper(context, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        iabHelper.enableDebugLogging(true);
        // Setup finishes asynchronously, and only a successful result starts queryInventory, so
        // the first inventory load begins without the caller asking.
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Clearing the helper makes later queryInventory calls post
                    // InventoryLoadFailedEvent and makes handleActivityResult return false.
                    iabHelper = null;
                    Log.d(logTag, "Problem setting up In-app Billing: " + result);
                } else {
                    if (iabHelper == null) return;
                    Log.d(logTag, "setup complete");
                    queryInventory();
                }
            }
        });

        IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        ctx.registerReceiver(purchaseReceiver, intentFilter);
    }

    public static class MyPurchaseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

    /**
     * Asks for every in-app and subscription SKU listed by BillingManager.IAPProduct, with the
     * result arriving on inventoryListener; with no helper the failure event is posted
     * immediately, and a query already in progress is reported as PurchaseFailedEvent.
     */
    public void queryInventory() {
        try {
            if (iabHelper != null) {
                iabHelper.queryInventoryAsync(true,
                        BillingManager.IAPProduct.getInAppSkus(),
                        BillingManager.IAPProduct.getSubscriptionSkus(),
                        inventoryListener);
            } else {
                eventBus.post(new InventoryLoadFailedEvent());
            }
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            eventBus.post(new PurchaseFailedEvent());
        }
    }

    private IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result,
                             Inventory inventory) {
            // A failed result, or a helper cleared after the query began, ends in
            // InventoryLoadFailedEvent carrying the result message.
            if (iabHelper == null || result.isFailure()) {
                eventBus.post(new InventoryLoadFailedEvent(result != null ? result.getMessage() : null));
                return;
            }
            if (!result.isFailure()) {
                // processInventory runs before the post, so subscribers are notified only after it
                // returns.
                billingManager.processInventory(inventory.purchases);
                eventBus.post(new InventoryLoadedEvent(inventory.purchases, inventory.skuDetails));
            }
        }
    };

    /**
     * The outcome arrives on purchaseListener; if another async operation is running,
     * PurchaseFailedEvent is posted at once instead.
     */
    public void launchPurchase(Activity activity, String productId) {
        try {
            iabHelper.launchPurchaseFlow(activity, productId, 10001, purchaseListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            eventBus.post(new PurchaseFailedEvent());
        }
    }

    private IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // On success the order is BillingManager first, then a PurchaseEvent with the SKU,
            // then an analytics event recording the SKU under the key Sku.
            if (result.isFailure()) {
                eventBus.post(new PurchaseFailedEvent());
                Log.d(logTag, "Error purchasing: " + result);
            } else {
                Log.d(logTag, "Purchase was successful");
                billingManager.processPurchase(purchase);
                eventBus.post(new PurchaseEvent(purchase.sku));
                Map<String, String> p = new HashMap<>();
                p.put("Sku", purchase.getSku());
                FlurryAgent.logEvent("Purchase", p);
            }
        }
    };

    /**
     * Returns true only when a helper exists and its own handleActivityResult returned false; with
     * no helper the result is not passed on and false is returned.
     */
    public boolean handleActivityResult(int requestCode, int resultCode,
                                        Intent data) {
        return iabHelper != null && !iabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public IabHelper getIabHelper() {
        return iabHelper;
    }
}
