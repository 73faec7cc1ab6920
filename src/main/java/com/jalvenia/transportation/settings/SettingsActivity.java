/*
 * Acts only as a redirect: onCreate starts OldSettingsActivity and then finishes at once. Leaving
 * that screen returns to the main screen, not here, because this activity is already gone.
 */
package com.jalvenia.transportation.settings;

import android.content.Intent;
import android.os.Bundle;

import com.jalvenia.transportation.BaseActivity;
import com.jalvenia.transportation.OldSettingsActivity;
import com.jalvenia.transportation.billing.YourBusIabWrapper;
import com.jalvenia.transportation.infra.dagger.AppComponent;

/**
 * Settings screen: shows the preference screen of OldSettingsActivity, whose Up and Back return
 * to the main screen.
 */
public class SettingsActivity extends BaseActivity {
    YourBusIabWrapper iabWrapper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, OldSettingsActivity.class));
        // Finishing right after the start removes this activity, so it never stays on the back
        // stack.
        finish();
    }

    @Override
    public void inject(AppComponent component) {
        // Injection goes through the activity's own activityComponent, inherited from
        // BaseActivity.
        activityComponent.inject(this);
    }
}
