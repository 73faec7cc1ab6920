package com.jalvenia.transportation;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ShareActionProvider;
import android.util.Log;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.flurry.android.FlurryAgent;
import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.analytics.StaleDataTracking;
import com.jalvenia.transportation.billing.BillingFragment;
import com.jalvenia.transportation.billing.BillingManager;
import com.jalvenia.transportation.billing.YourBusIabWrapper;
import com.jalvenia.transportation.billing.events.InventoryLoadedEvent;
import com.jalvenia.transportation.billing.events.PurchaseEvent;
import com.jalvenia.transportation.events.Events;
import com.jalvenia.transportation.events.NextBusStaleDataError;
import com.jalvenia.transportation.fragments.BaseFragment;
import com.jalvenia.transportation.fragments.MainTabHolderFragment;
import com.jalvenia.transportation.fragments.RefreshAgencyDataDialogFragment;
import com.jalvenia.transportation.fragments.StaleDataDialogFragment;
import com.jalvenia.transportation.infra.dagger.AppComponent;
import com.jalvenia.transportation.infra.loaders.SessionStartLoaderCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Main activity of the app. It hosts the tab fragments and reacts to
 * events posted on the event bus.
 */
public class BusScheduleActivity extends BaseActivity {
    private static final String TAG = BusScheduleActivity.class.getSimpleName();

    /**
     * These fields are assigned directly by BusScheduleActivity_MembersInjector, so they must not
     * be private.
     */
    YourBusIabWrapper iabWrapper;

    SharedPreferences preferences;

    BillingManager billingManager;

    EventBus eventBus;

    /**
     * Set by onNewIntent and consumed by the next onResume.
     */
    private boolean newIntentReceived;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_schedule);
        ButterKnife.bind(this);

        // This block runs only on a fresh start, not on recreation from saved state, so the tab
        // holder and session callback are set up once.
        if (savedInstanceState == null) {
            MainTabHolderFragment fragment = new MainTabHolderFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.my_container, fragment)
                    .commitNow();
            Bundle bundle = new Bundle();
            getSupportLoaderManager().initLoader(15, bundle,
                    new SessionStartLoaderCallback(this)).forceLoad();
        }
    }

    @Override
    public void inject(AppComponent component) {
        activityComponent.inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        eventBus.register(this);
        // The flag is cleared first, so only one new MainTabHolderFragment is built per new
        // intent.
        if(newIntentReceived) {
            newIntentReceived = false;
            MainTabHolderFragment fragment = new MainTabHolderFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.my_container, fragment)
                    .commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent() calls return this intent.
        setIntent(intent);
        newIntentReceived = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        eventBus.unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // The grant event is posted only when every entry is PERMISSION_GRANTED; an empty result
        // (a cancelled request) grants nothing.
        if (requestCode == 167) {
            int result = grantResults.length > 0 ? 1 : 0;
            for (int i = 0; i < grantResults.length; i++) {
                // This folds the 1/0 flags with AND: {granted, denied} gives 1 & 0 = 0.
                result &= (grantResults[i] == PackageManager.PERMISSION_GRANTED) ? 1 : 0;
            }
            if (result == 1) {
                Log.d(TAG, "yay, got the location grant");
                eventBus.post(new Events.OnLocationAccessGranted());
            }
        }
    }

    public void contactSupport() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SENDTO);
        // Address and subject are URI-encoded so spaces and symbols survive inside the mailto URI.
        intent.setData(Uri.parse("mailto:" + Uri.encode(getString(R.string.support_email)) +
                "?subject=" + Uri.encode(
                String.format(getString(R.string.support_regarding),
                        getString(R.string.app_name)))));
        startActivity(Intent.createChooser(intent, getString(R.string.contact_support)));
    }

    public void configureShareProvider(ShareActionProvider shareActionProvider) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + getPackageName());
        intent.setType("text/plain");
        shareActionProvider.setShareIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing wrapper sees every result before the default handling runs.
        iabWrapper.handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the stale data dialog when the backing service reports
     * stale data, at most once a day.
     *
     * @param nextBusStaleDataError error indicating stale data
     */
    @Subscribe
    public void onEventMainThread(NextBusStaleDataError nextBusStaleDataError) {
        // Let's not spam user. Show them Stale data only once in a day.
        if (System.currentTimeMillis() - preferences.getLong(
                "PREFS_LAST_STALE_DATA_SYNC_TIME",
                0) > 24 * 3600 * 1000) {
            // 24 * 3600 * 1000 = 86,400,000 ms, which is one day and fits in an int. With no
            // stored time the default 0 lets the first error show the dialog.
            new StaleDataDialogFragment().show(getSupportFragmentManager(), StaleDataDialogFragment.TAG);
            // The time is stored only when the dialog is shown, so the day counts from the last
            // showing.
            preferences.edit()
                    .putLong("PREFS_LAST_STALE_DATA_SYNC_TIME",
                            System.currentTimeMillis())
                    .apply();
            StaleDataTracking.trackDialogShown();
        }
    }

    /**
     * Posted after an in-app purchase; refreshes the hosted fragments.
     * @param event purchase event
     */
    @Subscribe
    public void onEvent(PurchaseEvent event) {
        refreshFragments();
    }

    /**
     * Once the inventory is loaded, offers removing ads to users who
     * have used the app for more than two days, unless they opted out.
     *
     * @param inventoryLoadedEvent event to listen
     */
    @Subscribe
    public void onEvent(InventoryLoadedEvent inventoryLoadedEvent) {
        // A value > 2 means at least three recorded days of use. A missing flag counts as true.
        if (preferences.getBoolean("PREFS_SHOW_SHOPPING_AVAIlABLE_DIALOG", true)
                && preferences.getInt("PREFS_NUM_DAYS_USED", 0) > 2) {
            FlurryAgent.logEvent("RemoveAdsAvailableDialog");
            createRemoveAdsDialog().show();
            // The flag is cleared right after showing. Only the checkbox listener can set the key
            // back to true.
            preferences.edit()
                    .putBoolean("PREFS_SHOW_SHOPPING_AVAIlABLE_DIALOG", false)
                    .apply();
        }
    }

    public void showRefreshAgencyDataDialog() {
        new RefreshAgencyDataDialogFragment().show(getSupportFragmentManager(), RefreshAgencyDataDialogFragment.TAG);
    }

    /**
     * This method is responsible for finishing {@code this} activity and
     * start up {@code StaleDataTransitionActivity}.
     */
    public void startStaleDataTransition() {
        finish();
        Intent intent = new Intent();
        intent.setClass(this, StaleDataTransitionActivity.class);
        startActivity(intent);
    }

    private void refreshFragments() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            for (Fragment fragment : fm.getFragments()) {
                // Only BaseFragment instances get their ad view removed; other fragments are left
                // untouched.
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).removeAdView((ViewGroup) fragment.getView());
                }
            }
        }
    }

    private AlertDialog createRemoveAdsDialog() {
        // items and checked are parallel arrays. Index 0 is the single checkbox, and it starts
        // checked.
        String[] items = new String[] { "Show me again" };
        boolean[] checked = new boolean[] { true };

        return new AlertDialog.Builder(this)
                .setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // This writes the checkbox state to the same key the inventory handler
                        // reads.
                        preferences.edit().putBoolean(
                                "PREFS_SHOW_SHOPPING_AVAIlABLE_DIALOG", isChecked).apply();
                    }
                })
                .setMessage(getString(R.string.remove_ads_message))
                .setTitle(getString(R.string.remove_ads_title))
                .setPositiveButton(getString(R.string.lets_do_it), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BillingFragment billingFragment = new BillingFragment();
                        billingFragment.show(BusScheduleActivity.this.getSupportFragmentManager(), "billing");
                    }
                })
                .setNegativeButton(getString(R.string.maybe_later), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNeutralButton(getString(R.string.dont_show_again),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                preferences.edit().putBoolean(
                                        "PREFS_SHOW_SHOPPING_AVAIlABLE_DIALOG", false).apply();
                            }
                        })
                .create();
    }
}
