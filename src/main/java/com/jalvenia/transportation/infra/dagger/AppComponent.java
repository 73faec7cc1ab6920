package com.jalvenia.transportation.infra.dagger;

import android.content.SharedPreferences;

import com.jalvenia.transportation.billing.BillingManager;
import com.jalvenia.transportation.billing.YourBusIabWrapper;
import com.jalvenia.transportation.util.LocationHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * NOTE!
 *
 * Every method in this interface must be mapped to a provides method in {@link AppModule}.
 */
public interface AppComponent {
    /**
     * DaggerActivityComponent wraps each of these in its own null-checked provider, so a new
     * accessor needs a matching provider there.
     */
    SharedPreferences getSharedPreferences();
    EventBus getEventBus();
    BillingManager getBillingManager();
    YourBusIabWrapper getIabWrapper();
    LocationHelper getLocationHelper();
}
