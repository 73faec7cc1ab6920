/*
 * Tests the remove-ads billing rules against an InAppBillingService class whose owned product is
 * set per test and cleared after each one. The first test feeds inventories straight into
 * BillingManager. The second starts BusScheduleActivity after three days of use, accepts the offer
 * dialog, and buys through BillingFragment's dialog. It then waits for the PurchaseEvent that this
 * test object receives as an EventBus subscriber.
 */
package com.jalvenia.transportation.billing;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.android.vending.billing.InAppBillingService;
import com.jalvenia.transportation.AppTestSupport;
import com.jalvenia.transportation.BusScheduleActivity;
import com.jalvenia.transportation.BusScheduleApplication;
import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.billing.events.PurchaseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BillingRulesTest {
    /**
     * Written by onEvent and polled by the settle loop; stays null until a PurchaseEvent arrives.
     */
    private PurchaseEvent purchaseEvent;

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @After
    public void nothingOwned() {
        // Resetting keeps a product owned in one test from carrying into the next.
        InAppBillingService.setOwned(null);
    }

    @Subscribe
    public void onEvent(PurchaseEvent event) {
        purchaseEvent = event;
    }

    private static Map<String, Purchase> purchase(String sku, int state) throws Exception {
        // Builds a one-entry inventory whose purchase JSON holds only productId and purchaseState;
        // the assertions rely on state 0 counting as completed.
        return Collections.singletonMap(sku, new Purchase("inapp",
                "{\"productId\":\"" + sku + "\",\"purchaseState\":" + state + "}"));
    }

    @Test
    public void onlyCompletedRemoveAdsPurchasesCountAndAnEmptyInventoryClearsThem() throws Exception {
        BillingManager manager = new BillingManager(BusScheduleApplication.getInstance()
                .getSharedPreferences("prefs", Context.MODE_PRIVATE));
        // Neither call counts: remove.ads has state 1, and other.sku is not a remove-ads product.
        manager.processInventory(purchase("remove.ads", 1));
        manager.processInventory(purchase("other.sku", 0));
        assertFalse(manager.hasPurchase());
        // A state-0 monthly subscription counts. The empty map afterwards clears it again, so each
        // call replaces the previous result.
        manager.processInventory(purchase("remove.ads.subscription.monthly.1", 0));
        assertTrue(manager.hasPurchase());
        manager.processInventory(Collections.<String, Purchase>emptyMap());
        assertFalse(manager.hasPurchase());
    }

    @Test
    public void offerOpensBillingAndOnlyAStandInPurchaseRemovesTheAds() throws Exception {
        SharedPreferences prefs = BusScheduleApplication.getInstance().getAppComponent().getSharedPreferences();
        // Three days of use makes the start show the remove-ads offer, after which its flag is
        // stored as false so the offer isn't shown again.
        prefs.edit().putInt("PREFS_NUM_DAYS_USED", 3).commit();
        // Registered before the activity starts, so no PurchaseEvent can be missed.
        EventBus.getDefault().register(this);
        BusScheduleActivity activity = Robolectric.buildActivity(BusScheduleActivity.class).setup().get();
        AppTestSupport.settle(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(RemoveAdsTest.find(offer.getWindow().getDecorView(), "Remove all ads with a one-time purchase?"));
        assertFalse(prefs.getBoolean("PREFS_SHOW_SHOPPING_AVAIlABLE_DIALOG", true));
        // The ad view is present before the purchase and must be gone after it.
        assertNotNull(activity.findViewById(R.id.adView));

        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle(() -> billingView(activity) != null
                && RemoveAdsTest.find(billingView(activity), "Buy") != null, 5000);
        // Set before Buy is clicked, so the purchase flow finds the monthly subscription owned.
        InAppBillingService.setOwned("remove.ads.subscription.monthly.1");
        RemoveAdsTest.find(billingView(activity), "Buy").performClick();
        AppTestSupport.settle(() -> purchaseEvent != null, 5000);
        assertEquals("remove.ads.subscription.monthly.1", purchaseEvent.getSku());
        assertTrue(BusScheduleApplication.getInstance().getAppComponent().getBillingManager().hasPurchase());
        assertNull(activity.findViewById(R.id.adView));
    }

    /**
     * Returns the decor view of the first BillingFragment that is showing a dialog, or null; the
     * settle loop polls this until its Buy button exists.
     */
    private static View billingView(BusScheduleActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BillingFragment && ((BillingFragment) f).getDialog() != null) {
                return ((BillingFragment) f).getDialog().getWindow().getDecorView();
            }
        }
        return null;
    }
}
