/*
 * Shows route predictions for one stop in a list, loaded by a loader with id 6. The loader starts
 * in onActivityCreated, the refresh button restarts it, and onStop destroys it. The argument
 * bundle passes unchanged into each RoutePredictionLoader. Each finished load hides the spinner
 * and restarts the last-updated text cycle; it then shows an error dialog when the result is null,
 * or sorts the predictions by stop tag into a fresh adapter. The banner ad is hidden for the pro
 * build, for users with a purchase, or when the arguments turn it off.
 */
package com.jalvenia.transportation.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.analytics.HitBuilders;
import com.jalvenia.transportation.BusScheduleActivity;
import com.jalvenia.transportation.BusScheduleApplication;
import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.billing.BillingManager;
import com.jalvenia.transportation.fragments.BaseFragment;
import com.jalvenia.transportation.infra.network.RoutePredictionLoader;
import com.jalvenia.transportation.model.RoutePrediction;
import com.jalvenia.transportation.shared.PredictionRecyclerAdapter;
import com.jalvenia.transportation.util.RefreshTextManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class MoreRoutePredictionFragment extends BaseFragment {

    public final static String TAG = MoreRoutePredictionFragment.class.getSimpleName();

    @BindView(R.id.rv_prediction_list) RecyclerView mPredictionRecyclerView;
    @BindView(R.id.time_updated_tv) TextView mLastUpdatedTv;
    @BindView(R.id.fb_refresh) FloatingActionButton mRefreshButton;
    @BindView(R.id.progress) ProgressBar mProgressBar;

    @Inject BillingManager billingManager;
    @Inject EventBus eventBus;

    private RefreshTextManager refreshManager;
    private final Handler handler = new Handler();

    private boolean exitOnError;

    private PredictionRecyclerAdapter adapter;

    private Bundle arguments;
    private Unbinder unbinder;

    /**
     * Builds a bundle with the stop id, the stop name, the exit-on-error and banner flags,
     * LOADER_TYPE_ARGS_KEY set to 0 and USE_STOP_TAG_ARG_KEY set to false.
     */
    public static Bundle createArguments(String stopId, String stopName, boolean showBannerAd, boolean exitOnError) {
        Bundle args = new Bundle();
        args.putInt("LOADER_TYPE_ARGS_KEY", 0);
        args.putString("STOP_ID_ARGS_KEY", stopId);
        args.putBoolean("USE_STOP_TAG_ARG_KEY", false);
        args.putString("STOP_NAME_BUNDLE_ARG_KEY", stopName);
        args.putBoolean("EXIT_ON_ERROR_BUNDLE_ARG_KEY", exitOnError);
        args.putBoolean("SHOW_BANNER_AD_BUNDLE_ARG_KEY", showBannerAd);
        return args;
    }

    public static MoreRoutePredictionFragment newInstance(Bundle args) {
        MoreRoutePredictionFragment fragment = new MoreRoutePredictionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Holds the same Bundle reference as arguments; both are set in onCreate.
     */
    private Bundle initialArguments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here, so the fragment has to come from newInstance or be
        // given arguments some other way before it is created.
        this.initialArguments = getArguments();
        this.arguments = initialArguments;
        // Defaults to true, so a bundle without this flag closes the host activity when the
        // no-predictions dialog is dismissed.
        this.exitOnError = initialArguments.getBoolean("EXIT_ON_ERROR_BUNDLE_ARG_KEY", true);
    }

    @Override
    public void inject() {
        fragmentComponent.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more_prediction, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Pro builds and users with a purchase never see the banner. The null check allows layouts
        // that have no adView.
        if(getResources().getBoolean(R.bool.IS_PRO) || billingManager.hasPurchase()){
            View adView = ButterKnife.findById(getView(), R.id.adView);
            if(null != adView) {
                adView.setVisibility(View.GONE);
            }
        }

        mRefreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows the spinner and hides the list until onLoadFinished reverses both.
                // restartLoader drops the current load and starts a new one with the same
                // arguments.
                mProgressBar.setVisibility(View.VISIBLE);
                mPredictionRecyclerView.setVisibility(View.GONE);
                getLoaderManager().restartLoader(6, arguments, new PredictionLoaderCallbacks());
            }
        });

        if (adView != null) {
            boolean showBannerAD = this.getArguments().getBoolean("SHOW_BANNER_AD_BUNDLE_ARG_KEY", true);
            if(!showBannerAD){
                adView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created here, after the views are bound, because it needs the last-updated TextView and
        // the shared handler.
        refreshManager = new RefreshTextManager(handler, mLastUpdatedTv);
        // This first adapter only fills the list until the first load finishes; onLoadFinished
        // then replaces it.
        adapter =  new PredictionRecyclerAdapter(getActivity(), eventBus);
        adapter.setHideRemoveItem(true);
        adapter.setHideMorePredictions(true);
        mPredictionRecyclerView.setAdapter(adapter);
        setupRecyclerView();
        // initLoader reuses a live loader with id 6 if one exists and creates one otherwise;
        // results arrive in onLoadFinished.
        getLoaderManager().initLoader(6, arguments, new PredictionLoaderCallbacks());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set screen name.
        BusScheduleApplication.getInstance().getGlobalTracker().setScreenName(this.getClass().getSimpleName());
        // Send a screen view.
        BusScheduleApplication.getInstance().getGlobalTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up starts BusScheduleActivity with FLAG_ACTIVITY_CLEAR_TOP, so an existing instance in
        // the task comes forward and the activities above it close. Returning true marks the event
        // handled.
        if (item.getItemId() == android.R.id.home) {
            Intent upIntent = new Intent();
            upIntent.setClass(getActivity(), BusScheduleActivity.class);
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(upIntent);
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Destroying the loader here means no result is delivered to this fragment after it stops.
        getLoaderManager().destroyLoader(6);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Drops any pending refresh tick so refreshManager no longer updates the TextView after
        // the views are unbound.
        handler.removeCallbacks(refreshManager);
    }

    private void setupRecyclerView(){
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        GradientDrawable dividerDrawable = new GradientDrawable();
        // A width of -1 leaves the drawable without a set width, which a vertical divider does not
        // use. Only the height from the dimension resource sets the gap between rows.
        dividerDrawable.setSize(-1, getResources().getDimensionPixelSize(R.dimen.favorite_cards_divider_height));
        dividerItemDecoration.setDrawable(dividerDrawable);
        mPredictionRecyclerView.addItemDecoration(dividerItemDecoration);
    }

    /**
     * Creates the prediction loader and receives its results. Only id 6 is handled; any other id
     * throws.
     */
    private class PredictionLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<RoutePrediction>>{
        @Override
        public Loader<List<RoutePrediction>> onCreateLoader(int id, Bundle args) {
            switch(id){
                case 6:
                    AsyncTaskLoader<List<RoutePrediction>> loader =  new RoutePredictionLoader(getActivity(), args, eventBus);
                    // Sets a 15000 ms throttle, the minimum time after one background load
                    // completes before the next load is scheduled.
                    loader.setUpdateThrottle(15000L);
                    return loader;
            }
            throw new IllegalArgumentException("no such loader with id: " + id);
        }

        @Override
        public void onLoadFinished(Loader<List<RoutePrediction>> loader, List<RoutePrediction> routePredictions) {
            mProgressBar.setVisibility(View.GONE);
            mPredictionRecyclerView.setVisibility(View.VISIBLE);
            refreshManager.markRefreshed();
            // Removing before posting keeps only one refresh cycle queued, even when loads finish
            // back to back.
            handler.removeCallbacks(refreshManager);
            handler.post(refreshManager); // this will launch the refresh cycle if necessary

            if (routePredictions == null) { // no predictions available
                new AlertDialog.Builder(getActivity(), R.style.RangiAlertDialogStyle)
                        .setTitle(getString(R.string.error))
                        .setMessage(getString(R.string.no_other_predictions_available))
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // The activity closes on dismiss rather than on the OK click, so
                                // it also closes when the dialog is dismissed any other way.
                                if (exitOnError) {
                                    getActivity().finish();
                                }
                            }
                        }).create().show();
            } else { // predictions are available
                LinearLayoutManager predictionLayoutManager = new LinearLayoutManager(getActivity());
                mPredictionRecyclerView.setLayoutManager(predictionLayoutManager);
                // Sorts in place by plain string comparison of stop tags. For example, "1200"
                // sorts before "300" because '1' is less than '3'.
                Collections.sort(routePredictions, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return comparePredictions((RoutePrediction) o1, (RoutePrediction) o2);
                    }

                    public int comparePredictions(RoutePrediction o1, RoutePrediction o2) {
                        return o1.getStopTag().compareTo(o2.getStopTag());
                    }
                });
                // A new adapter is built for each result instead of updating the first one. Only
                // this adapter has the map turned off.
                adapter = new PredictionRecyclerAdapter(getActivity(), eventBus);
                adapter.setHideMorePredictions(true);
                adapter.setHideRemoveItem(true);
                adapter.setMapEnabled(false);
                adapter.setRoutePredictions(routePredictions);
                mPredictionRecyclerView.setAdapter(adapter);

            }
        }

        @Override
        public void onLoaderReset(Loader<List<RoutePrediction>> loader) {

        }
    }
}
