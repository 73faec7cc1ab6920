/*
 * Hosts the more-predictions screen. It reads an argument bundle from its launching intent, titles
 * the toolbar with the stop name, and passes the same bundle to a MoreRoutePredictionFragment
 * placed in the container.
 */
package com.jalvenia.transportation.more;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvenia.transportation.BaseActivity;
import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.infra.dagger.AppComponent;

public class MoreRoutePredictionActivity extends BaseActivity {

    @BindView(R.id.toolbar) Toolbar mToolbar;

    private Bundle args;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more_route_prediction);

        ButterKnife.bind(this);

        // The launching intent must carry a bundle under "ARGS", because the title lines below
        // read from it without a null check.
        args = getIntent().getBundleExtra("ARGS");

        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(args.getString("STOP_NAME_BUNDLE_ARG_KEY"));
        getSupportActionBar().setSubtitle(getString(R.string.more_predictions));

        // On recreation the fragment manager restores the earlier fragment, so adding one only on
        // first creation avoids a second copy.
        if (savedInstanceState == null) {
            MoreRoutePredictionFragment fragment = MoreRoutePredictionFragment.newInstance(args);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public void inject(AppComponent appComponent) {
        activityComponent.inject(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up closes this screen; the item is still passed on to super afterwards.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
