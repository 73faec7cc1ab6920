package com.jalvenia.transportation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.jalvenia.transportation.actransit.R;

/**
 * Simple preference activity for user settings.
 */
@SuppressWarnings("deprecation")
public class OldSettingsActivity extends PreferenceActivity {

    private ListPreference themePreference;

    private ListPreference appearancePreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preference_screen);

        // Summaries are filled once here and then kept current by preferenceListener.
        themePreference = (ListPreference) findPreference("theme_key");
        updateThemeSummary();

        appearancePreference =
                (ListPreference) findPreference("text_pref_appearance");
        updateAppearanceSummary();
	}

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Registered in onResume and removed in onPause, so summaries update only while this
        // screen is in front. The listener is kept in a field because SharedPreferences holds
        // listeners weakly.
        prefs.registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }

    /**
     * Listener that updates the summaries when a preference has been
     * changed by the user.
     */
    SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if ("theme_key".equals(key)) {
                updateThemeSummary();
            } else if ("text_pref_appearance".equals(key)) {
                updateAppearanceSummary();
            }
        }
    };

    private void updateThemeSummary() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String theme = prefs.getString("theme_key", "theme_holo_light");
        // Any stored value other than theme_holo_light is shown as Dark, including unknown values.
        String summary = "theme_holo_light".equals(theme) ? "Light" : "Dark";
        themePreference.setSummary("Current Theme: " + summary);
    }

    private void updateAppearanceSummary() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String appearence = prefs.getString("text_pref_appearance",
                "text_apearance_medium_value");
        String summary = null;
        if ("text_apearance_small_value".equals(appearence)) {
            summary = "Small";
        } else if ("text_apearance_medium_value".equals(appearence)) {
            summary = "Medium";
        } else if ("text_apearance_large_value".equals(appearence)) {
            summary = "Large";
        }
        appearancePreference.setSummary("Current Text Appearence: " + summary);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                navigateToBusSchedule();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        navigateToBusSchedule();
        // Starts BusScheduleActivity and finishes this one before the default back handling runs.
        super.onBackPressed();
    }

    /**
     * Shared by Up and Back, so both start BusScheduleActivity and finish this screen.
     */
    private void navigateToBusSchedule() {
        Intent intent = new Intent();
        intent.setClass(this, BusScheduleActivity.class);
        startActivity(intent);
        finish();
    }
}
