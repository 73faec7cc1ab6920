/*
 * Drives the billing flow end to end in Robolectric. Starting BusScheduleActivity makes the app
 * load its inventory, and the test hears the result on the default EventBus, where it collects
 * InventoryLoadedEvent and PurchaseFailedEvent into events. It then opens the billing dialog from
 * the menu, presses Buy, and finally posts InventoryLoadFailedEvent itself. The dialog is reached
 * through the BillingFragment, and its views are found by their exact text. The server starts once
 * per class, and ownership is reset after every test.
 */
package com.jalvenia.transportation.billing;

import android.app.Dialog;
import android.databinding.DataBindingUtil;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.jalvenia.transportation.AppTestSupport;
import com.jalvenia.transportation.BusScheduleActivity;
import com.jalvenia.transportation.BusScheduleApplication;
import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.billing.events.InventoryLoadFailedEvent;
import com.jalvenia.transportation.billing.events.InventoryLoadedEvent;
import com.jalvenia.transportation.billing.events.PurchaseFailedEvent;
import com.jalvenia.transportation.databinding.BillingItemBinding;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {
    private final List<Object> events = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @After
    public void nothingOwned() {
        // Resets the owned state to null after each test, so a purchase from one test is not seen
        // by the next.
        InAppBillingService.setOwned(null);
    }

    @Subscribe
    public void onEvent(InventoryLoadedEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(PurchaseFailedEvent event) {
        events.add(event);
    }

    @Test
    public void billingMenuListsProductsAndPurchaseEndsUnpaid() throws Exception {
        // Registration has to come before the activity is built, because the inventory event
        // posted while the activity starts would otherwise reach no subscriber here.
        EventBus.getDefault().register(this);
        BusScheduleActivity activity = Robolectric.buildActivity(BusScheduleActivity.class).setup().get();
        // The first collected event is expected to be the inventory result, with no purchases and
        // a $1.99 price for the "remove.ads" sku.
        assertTrue(AppTestSupport.settle(() -> !events.isEmpty(), 5000));
        InventoryLoadedEvent loaded = (InventoryLoadedEvent) events.get(0);
        assertTrue(loaded.getPurchases().isEmpty());
        assertEquals("$1.99", loaded.getSkuDetails().get("remove.ads").getPrice());
        assertFalse(BusScheduleApplication.getInstance().getAppComponent().getBillingManager().hasPurchase());

        shadowOf(activity).clickMenuItem(R.id.mi_billing);
        // The return value is not checked here; if the dialog or its "$0.99" row never appears,
        // the lookups below fail instead. billingDialog is called again on each poll because the
        // fragment may not exist yet.
        AppTestSupport.settle(() -> billingDialog(activity) != null
                && find(billingDialog(activity).getWindow().getDecorView(), "$0.99") != null, 5000);
        Dialog dialog = billingDialog(activity);
        View root = dialog.getWindow().getDecorView();
        // findBinding on the price TextView yields that row's binding, so the title and the price
        // are checked on the same row.
        BillingItemBinding item = DataBindingUtil.findBinding(find(root, "$0.99"));
        assertEquals("Remove ads (monthly)", item.titleText.getText().toString());
        assertEquals("$0.99", item.detailText.getText().toString());

        // Cleared so that events.get(0) below is the purchase outcome and not the earlier
        // inventory event.
        events.clear();
        find(root, "Buy").performClick();
        // Waits on the error text shown in the dialog; the event check follows once that text is
        // visible.
        AppTestSupport.settle(() -> find(root, "The purchase did not go through.") != null, 5000);
        assertTrue(events.get(0) instanceof PurchaseFailedEvent);
        assertNotNull(find(root, "The purchase did not go through."));
        assertFalse(BusScheduleApplication.getInstance().getAppComponent().getBillingManager().hasPurchase());

        // a failed inventory load closes the screen
        EventBus.getDefault().post(new InventoryLoadFailedEvent("Billing unavailable"));
        // billingDialog returns null both when no BillingFragment is left and when its getDialog()
        // is null, so either one ends the wait.
        AppTestSupport.settle(() -> billingDialog(activity) == null, 5000);
        assertNull(billingDialog(activity));
    }

    private static Dialog billingDialog(BusScheduleActivity activity) {
        // Searches only the top-level support fragments and returns the dialog of the first
        // BillingFragment found.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BillingFragment) return ((BillingFragment) f).getDialog();
        }
        return null;
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string
     * exactly; a view is tested before its children, and children are visited in index order;
     * returns null if there is no match.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
