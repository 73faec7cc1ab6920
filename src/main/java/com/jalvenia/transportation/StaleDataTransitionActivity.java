package com.jalvenia.transportation;

import android.content.Intent;
import android.os.Bundle;

import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.events.StaleDataRecoveryFinishedEvent;
import com.jalvenia.transportation.infra.dagger.AppComponent;
import com.jalvenia.transportation.infra.services.StaleDataRecoveryIntentService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Waits for stale data recovery to finish, then returns to BusScheduleActivity.
 */
public class StaleDataTransitionActivity extends BaseActivity {
    EventBus eventBus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stale_data_transition);
        // eventBus is already set here because BaseActivity.onCreate injects before returning.
        eventBus.register(this);

        // Skipped on recreation so the recovery service is not started again.
        if (savedInstanceState == null) {
            // Start the stale data recovery service.
            Intent intent = new Intent();
            intent.setClass(this, StaleDataRecoveryIntentService.class);
            startService(intent);
        }
    }

    @Override
    public void inject(AppComponent component) {
        // Overridden so inject(this) is resolved with this typed as StaleDataTransitionActivity.
        getActivityComponent().inject(this);
    }

    @Subscribe
    public void onEventMainThread(StaleDataRecoveryFinishedEvent recoveryFinishedEvent) {
        Intent intent = new Intent();
        intent.setClass(this, BusScheduleActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }
}
