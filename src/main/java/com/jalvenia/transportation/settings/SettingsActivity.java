package com.jalvenia.transportation.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import com.jalvenia.transportation.BaseActivity;
import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.billing.YourBusIabWrapper;
import com.jalvenia.transportation.infra.dagger.AppComponent;

/**
 * Settings screen: shows the same preference screen as OldSettingsActivity. Up and back return.
 */
public class SettingsActivity extends BaseActivity {
    YourBusIabWrapper iabWrapper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The app theme has no action bar; this screen uses one for its Up button.
        setTheme(R.style.Theme_AppCompat_Light_DarkActionBar);
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    @Override
    public void inject(AppComponent component) {
        activityComponent.inject(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("deprecation")
    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preference_screen);
        }
    }
}
