/*
 * Wraps InAppBillingService behind a listener-based interface. Each public call checks or records
 * state at once, then posts a Runnable to mainHandler that does the work and calls the listener.
 * asyncOperation names the single query or purchase in flight: flagStartAsync refuses a second one
 * with IabAsyncInProgressException, and flagEndAsync clears it just before the listener is told,
 * so a listener may start the next operation. A purchase keeps its request code, item type and
 * listener in fields until handleActivityResult consumes them.
 */
package com.jalvenia.transportation.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

import java.util.List;

/**
 * Talks to the in-app billing service. Every answer is delivered to its listener on the main
 * thread, after the call that asked for it has returned. Only one query or purchase runs at a time.
 */
public class IabHelper {
    /**
     * Success code that IabResult.isSuccess compares against; every result built here uses either
     * it or InAppBillingService.RESPONSE_ERROR.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = InAppBillingService.RESPONSE_OK;
    /**
     * Item types passed to the service and stored on each Purchase; an inventory refresh fetches
     * in-app items first, then subscriptions.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";
    private static final String logTag = IabHelper.class.getSimpleName();

    /**
     * Posting to the main looper is what delays each answer until after the calling method
     * returns, even when the caller is already on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debugLog;
    /**
     * Name of the operation in flight, or null when idle; only flagStartAsync sets it and only
     * flagEndAsync clears it.
     */
    private String asyncOperation;
    /**
     * Request code of the pending purchase; handleActivityResult ignores results that carry any
     * other code.
     */
    private int purchaseRequestCode;
    /**
     * Item type decided in launchPurchaseFlow and given to the Purchase parsed from the result.
     */
    private String purchasingItemType;
    /**
     * Non-null only while a purchase is pending; handleActivityResult sets it back to null before
     * notifying, so one result is delivered at most once.
     */
    private OnIabPurchaseFinishedListener purchaseListener;

    /**
     * The public key would verify the store's purchase signatures; the stand-in service signs
     * nothing, so it is not kept.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /**
     * Always reports success and does not use the one-at-a-time guard, so it never throws
     * IabAsyncInProgressException.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                logDebug("Billing service connected.");
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    final List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        // Throws before anything is posted, so a refused call leaves the pending operation and its
        // listener untouched.
        flagStartAsync("refresh inventory");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Starts as success and is replaced by the exception's result when parsing fails,
                // in which case inventory stays null.
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inventory = null;
                try {
                    inventory = queryInventory(querySkuDetails, moreItemSkus, moreSubsSkus);
                } catch (IabException e) {
                    result = e.getResult();
                }
                // The guard is released before the listener runs, so the listener may itself call
                // queryInventoryAsync or launchPurchaseFlow.
                flagEndAsync();
                listener.onQueryInventoryFinished(result, inventory);
            }
        });
    }

    /**
     * Fills one Inventory from both item types; the extra sku lists are used only when
     * querySkuDetails is true.
     */
    private Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus,
                                     List<String> moreSubsSkus) throws IabException {
        Inventory inventory = new Inventory();
        try {
            for (String json : InAppBillingService.getPurchases(ITEM_TYPE_INAPP)) {
                inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, json));
            }
            for (String json : InAppBillingService.getPurchases(ITEM_TYPE_SUBS)) {
                inventory.addPurchase(new Purchase(ITEM_TYPE_SUBS, json));
            }
            // When querySkuDetails is false, product details are not requested at all and
            // inventory.skuDetails stays empty.
            if (querySkuDetails) {
                for (String json : InAppBillingService.getSkuDetails(ITEM_TYPE_INAPP, moreItemSkus)) {
                    inventory.addSkuDetails(new SkuDetails(json));
                }
                for (String json : InAppBillingService.getSkuDetails(ITEM_TYPE_SUBS, moreSubsSkus)) {
                    inventory.addSkuDetails(new SkuDetails(json));
                }
            }
        } catch (JSONException e) {
            // One malformed entry aborts the whole refresh; no partial inventory is returned.
            throw new IabException(InAppBillingService.RESPONSE_ERROR, "Error parsing JSON response while refreshing inventory.", e);
        }
        logDebug("Inventory: " + inventory.purchases.keySet() + ", products " + inventory.skuDetails.keySet());
        return inventory;
    }

    /**
     * Asks the service to buy sku. The service answers at once, with no purchase screen to start
     * from activity; its result comes back through handleActivityResult with requestCode, which
     * then tells the listener.
     */
    public void launchPurchaseFlow(Activity activity, String sku, final int requestCode,
                                   OnIabPurchaseFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("launchPurchaseFlow");
        // These three fields are read back by handleActivityResult; they are set after the guard,
        // so a refused call cannot overwrite a pending purchase.
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        // A sku in BillingManager's subscription list is bought as a subscription, any other as an
        // in-app item.
        purchasingItemType = BillingManager.IAPProduct.getSubscriptionSkus().contains(sku)
                ? ITEM_TYPE_SUBS : ITEM_TYPE_INAPP;
        // The service is called synchronously here, but its answer is only handed on in the posted
        // Runnable, after this method returns.
        final Intent result = InAppBillingService.buy(sku);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // RESULT_OK is passed as the activity result, so success or failure is decided
                // only by the intent's response code and purchase data.
                handleActivityResult(requestCode, Activity.RESULT_OK, result);
            }
        });
    }

    /**
     * Returns false for a result that is not the pending purchase's; otherwise tells the purchase
     * listener how the purchase ended and returns true.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with another request code, or one arriving when no purchase is pending, is left
        // for other handlers.
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        // The listener is taken and the field cleared before the guard is released and before
        // notifying, so a second call with the same code returns false.
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        flagEndAsync();

        // A missing intent, or an intent without a response code, counts as RESPONSE_ERROR.
        int response = data == null ? InAppBillingService.RESPONSE_ERROR
                : data.getIntExtra(InAppBillingService.RESPONSE_CODE, InAppBillingService.RESPONSE_ERROR);
        String purchaseData = data == null ? null : data.getStringExtra(InAppBillingService.PURCHASE_DATA);
        // Example: resultCode RESULT_OK and response 0 but no PURCHASE_DATA extra still fails, and
        // the listener gets a null Purchase.
        if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK || purchaseData == null) {
            logDebug("Purchase failed, result code " + resultCode + ", response " + response);
            listener.onIabPurchaseFinished(new IabResult(InAppBillingService.RESPONSE_ERROR, "Problem purchasing item."), null);
            return true;
        }
        try {
            // A JSON error here is still reported through the listener, as a failure with a null
            // Purchase, and the method still returns true.
            Purchase purchase = new Purchase(purchasingItemType, purchaseData);
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(InAppBillingService.RESPONSE_ERROR, "Failed to parse purchase data."), null);
        }
        return true;
    }

    /**
     * Example: calling launchPurchaseFlow while "refresh inventory" is pending throws with a
     * message naming both, and asyncOperation stays "refresh inventory".
     */
    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        logDebug("Starting async operation: " + operation);
    }

    /**
     * Clears without checking; when idle it only logs a null operation name.
     */
    private void flagEndAsync() {
        logDebug("Ending async operation: " + asyncOperation);
        asyncOperation = null;
    }

    private void logDebug(String msg) {
        // Callers build their messages even when logging is off; only the Log.d call is skipped.
        if (debugLog) Log.d(logTag, msg);
    }
}
