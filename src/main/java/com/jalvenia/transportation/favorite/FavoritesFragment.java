/*
 * Shows the user's favorite stops with live arrival predictions, switching a ViewFlipper between
 * loading (child 0), list (1), empty (2) and error (3) states. Loader 1 reads the favorite stops
 * from the content provider and packs their route tags, stop tags, ids, coordinates and colors
 * into a bundle that restarts loader 2. Loader 2 fetches predictions through
 * PredictionRecyclerAdapter. Loader 16 reads the ad control row that gates interstitial
 * scheduling. One Handler carries the delayed work (background reloads while the tab is hidden,
 * the rating prompt, the "updated" text), and onPause cancels it, destroys the loaders and writes
 * the dragged item order back as favorite_order.
 */
package com.jalvenia.transportation.favorite;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalvenia.transportation.BusScheduleActivity;
import com.jalvenia.transportation.BusScheduleApplication;
import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.billing.BillingManager;
import com.jalvenia.transportation.database.RouteProviderMetaData;
import com.jalvenia.transportation.events.Events;
import com.jalvenia.transportation.fragments.BaseFragment;
import com.jalvenia.transportation.fragments.MainTabHolderFragment;
import com.jalvenia.transportation.infra.SessionManager;
import com.jalvenia.transportation.infra.network.RoutePredictionLoader;
import com.jalvenia.transportation.managers.FavoritesMovableDialogManager;
import com.jalvenia.transportation.model.AdControl;
import com.jalvenia.transportation.model.RoutePrediction;
import com.jalvenia.transportation.shared.PredictionRecyclerAdapter;
import com.jalvenia.transportation.util.AdScheduleHelper;
import com.jalvenia.transportation.util.AppRatingUtil;
import com.jalvenia.transportation.util.RefreshTextManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FavoritesFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, MainTabHolderFragment.ViewPagerUpdate {
    private static final String LOG_TAG = FavoritesFragment.class.getSimpleName();
    /**
     * Every delayed task in this class is posted here, so onPause and onDeselected can cancel them
     * with removeCallbacks on this single handler.
     */
    private final Handler handler = new Handler();

    @BindView(R.id.rv_favorite_stops) RecyclerView mFavoriteStopsRecyclerView;
    @BindView(R.id.fab) FloatingActionButton mRefreshBtn;
    @BindView(R.id.retry_bt) Button mRetryButton;
    @BindView(R.id.error_title) TextView mErrorTitle;
    @BindView(R.id.error_detail) TextView mErrorDetail;
    @BindView(R.id.bt_resync_data) Button mResyncButton;
    private Unbinder unbinder;

    private PredictionRecyclerAdapter adapter;
    private LoaderManager.LoaderCallbacks<List<RoutePrediction>> predictionLoaderCallbacks;

    private List<String> colors;
    private List<String> oppositeColors;


    private TextView timeUpdatedText;
    private RefreshTextManager refreshTextManager;
    /**
     * Keyed by stop tag. Each favorites load overwrites the entries for the stops it reads, and
     * the whole map is handed to the adapter after every prediction load.
     */
    private Map<String, List<Double>> stopCoordinates = new HashMap<>();
    private AdControl adControl;
    private boolean adControlLoaded;
    private int firstVisiblePosition;

    @SuppressWarnings("FieldCanBeLocal")
    private AdScheduleHelper.OnAdQualifiedListener adListener = new AdScheduleHelper.OnAdQualifiedListener() {
        @Override
        public void run() {
            if (isResumed()) {
                loadInterstitialAd();
            }
        }
    };
    /**
     * Sums vertical scroll deltas between prediction loads; the next load replays the sum with
     * smoothScrollBy and resets it to zero.
     */
    private int pendingScrollOffset;
    private ViewFlipper flipper;
    /**
     * True only between onSelected and onDeselected; refreshRunnable reloads only while this is
     * false.
     */
    private boolean pageVisible;
    SharedPreferences prefs;
    BillingManager billingManager2;
    EventBus eventBus;
    FirebaseAnalytics analytics;

    public LoaderManager.LoaderCallbacks<Cursor> adControlLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Falls back to "favorites" when the bundle has no "name" key; onActivityCreated
            // always passes "favorites".
            String adName = args.getString("name", "favorites");
            Uri uri = RouteProviderMetaData.AdControlsMetaData.adControlsUri;
            String[] selectionArgs = {adName};
            return new CursorLoader(getActivity(), uri, RouteProviderMetaData.AdControlsMetaData.adControlsColumns, "target_ad_name=?", selectionArgs, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            adControl = AdControl.fromCursor(data);
            // Set only after the cursor is parsed, so scheduleInterstitialAd skips scheduling
            // until this loader has delivered once.
            adControlLoaded = true;
            scheduleInterstitialAd();
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };

    /**
     * Returns true only when AdScheduleHelper reports an ad was scheduled. If an interstitial was
     * already shown, the call clears interstitialShown instead, so the following call may schedule
     * again. The second-to-last argument is true only when the stored session count exceeds 1.
     */
    private boolean scheduleInterstitialAd() {
        boolean launched = false;
        if (!interstitialShown && adControlLoaded && isAdded()) {
            launched = new AdScheduleHelper(getActivity(), adControl, billingManager2, adListener, 7000,
                    SessionManager.getSessionCount(prefs) > 1, 0.333F).scheduleAd();
            Log.d(LOG_TAG, "scheduled? " +  launched);
        } else if (interstitialShown) {
            interstitialShown = false;
        }
        return launched;
    }

    final Runnable ratingPromptRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted 7 seconds after a prediction load that did not schedule an ad. The check
            // keeps the prompt off a paused screen.
            if (isResumed()) {
                AppRatingUtil.showRatePromptIfNeeded(getActivity());
            }
        }
    };

    // Keeps reloading the favorites in the background while the page is not shown
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop reposts itself only while the page is hidden and attached, so onSelected or
            // detaching ends it. Removing before posting keeps at most one pending copy.
            if (!pageVisible && isAdded()) {
                getActivity().getSupportLoaderManager().restartLoader(1, null, FavoritesFragment.this);
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable, 10000);
            }
        }
    };

    private UpdateRefreshTextRunnable updateRefreshTextRunnable = new UpdateRefreshTextRunnable();

    public FavoritesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs eventBus to be injected before super.onCreate returns; onDestroy unregisters to
        // match.
        eventBus.register(this);
    }

    @Override
    public void inject() {
        // Fills prefs, billingManager2, eventBus and analytics through the fragment component.
        fragmentComponent.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_favorites, container, false);
        // Kept so onDestroyView can null the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading child, then restarts loader 1 so the favorites query and
                // predictions rerun even when a result is already cached.
                firstVisiblePosition = ((LinearLayoutManager) mFavoriteStopsRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                flipper.setDisplayedChild(0);
                getActivity().getSupportLoaderManager().restartLoader(1, null, FavoritesFragment.this);
            }
        });
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides a resync button left visible by an earlier error before retrying.
                mResyncButton.setVisibility(View.GONE);
                flipper.setDisplayedChild(0);
                getActivity().getSupportLoaderManager().restartLoader(1, null, FavoritesFragment.this);
            }
        });
        mResyncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mResyncButton.setVisibility(View.GONE);
                ((BusScheduleActivity) getActivity()).showRefreshAgencyDataDialog();
            }
        });

        addDividerDecoration();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mFavoriteStopsRecyclerView.setLayoutManager(layoutManager);
        mFavoriteStopsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Accumulates dy, for example scrolls of 40 and -15 give 25, which the next
                // prediction load scrolls by.
                pendingScrollOffset += dy;
            }
        });
    }

    private void addDividerDecoration() {
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        GradientDrawable shape = new GradientDrawable();
        // A vertical DividerItemDecoration draws using the drawable's intrinsic height, so this
        // unfilled shape only adds a gap of favorite_cards_divider_height between cards.
        shape.setSize(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.favorite_cards_divider_height));
        itemDecoration.setDrawable(shape);
        mFavoriteStopsRecyclerView.addItemDecoration(itemDecoration);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = new Bundle();
        args.putString("name", "favorites");
        // restartLoader rather than initLoader, so the ad control row is queried again each time
        // the activity is created.
        getActivity().getSupportLoaderManager().restartLoader(16, args, adControlLoaderCallbacks);
        // These views are looked up by hand rather than bound, and the refresh text manager draws
        // into timeUpdatedText through the shared handler.
        timeUpdatedText = (TextView) getView().findViewById(R.id.time_updated_tv);
        refreshTextManager = new RefreshTextManager(handler, timeUpdatedText);
        flipper = (ViewFlipper) getView().findViewById(R.id.main_flipper);
        // Must exist before loader 1 finishes, since its result restarts loader 2 with these
        // callbacks; loader 1 is first started in onResume, which runs after this.
        predictionLoaderCallbacks = new PredictionLoaderCallbacks();
    }

    @Override
    protected String getAdUnitId() {
        return BusScheduleApplication.getInstance().getString(R.string.favorites_interstitial_ad_unit_id);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
        flipper.setDisplayedChild(0);
        // initLoader would reuse a loader, but onPause destroys loader 1, so each resume runs a
        // fresh favorites query.
        getActivity().getSupportLoaderManager().initLoader(1, null, this);
        // Only the page the tab holder reports as current tries to schedule an ad here. Unlike
        // scheduleInterstitialAd, this path does not check adControlLoaded and always passes true
        // as the session flag.
        if ((((MainTabHolderFragment) getParentFragment()).isCurrentFragment(this))) {
            Log.d(LOG_TAG, "we are resumed and are the current page");
            if (!interstitialShown) {
                boolean launched = new AdScheduleHelper(getActivity(), adControl, billingManager2, adListener, 7000,
                        true, 0.3333F).scheduleAd();
                Log.d(LOG_TAG, "scheduled? " + launched);
            } else if (interstitialShown) {
                interstitialShown = false;
            }
        }
    }

    @Override
    public void onPause() {
        // Runs first, while the adapter and list still exist, so the dragged order is saved before
        // the view can go away.
        saveFavoriteOrder();
        super.onPause();
        handler.removeCallbacks(adListener);
        handler.removeCallbacks(refreshRunnable);
        handler.removeCallbacks(updateRefreshTextRunnable);

        getActivity().getSupportLoaderManager().destroyLoader(3);
        // Destroying loaders 1 and 2 forces onResume to start a new query and prediction fetch;
        // loader 16 is kept.
        getActivity().getSupportLoaderManager().destroyLoader(1);
        getActivity().getSupportLoaderManager().destroyLoader(2);
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        // The adapter belongs to the old list; the next load builds one for the new view.
        adapter = null;
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    @Override
    public void onSelected() {
        // Marks the page visible, reports a screen view to both the analytics tracker and
        // Firebase, and stops the background reload loop.
        pageVisible = true;
        BusScheduleApplication.getInstance().getGlobalTracker().setScreenName(getClass().getSimpleName());
        BusScheduleApplication.getInstance().getGlobalTracker().send(new HitBuilders.ScreenViewBuilder().build());
        String screenName = getClass().getSimpleName();
        analytics.setCurrentScreen(getActivity(), screenName, null);

        handler.removeCallbacks(refreshRunnable);
        // The dialog is offered only when two or more items are listed and the
        // FAVORITE_DIALOG_MOVABLE_DONT_SHOW preference is false, which is also its value when
        // unset.
        if (isAdded() && adapter != null && adapter.getItemCount() > 1 ) {
            if (!prefs.getBoolean("FAVORITE_DIALOG_MOVABLE_DONT_SHOW", false)) {
                FavoritesMovableDialogManager dialogFragment = new FavoritesMovableDialogManager();
                dialogFragment.show(getChildFragmentManager(), FavoritesMovableDialogManager.TAG);
            }
        }
    }

    @Override
    public void onDeselected() {
        pageVisible = false;
        // The first background reload runs 10 seconds after the page is hidden, then
        // refreshRunnable repeats it every 10 seconds.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 10000);
        if (isAdded()) {
            handler.removeCallbacks(adListener);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only id 1 gets a loader; any other id returns null.
        CursorLoader cursorLoader = null;
        switch (id) {
            case 1:
                Uri uri = RouteProviderMetaData.VirtualFavoriteStopMetaData.virtualFavoriteStopUri;
                cursorLoader = new CursorLoader(getActivity(), uri, null, null, null, null);
                break;
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Bundle getPredictionsBundle;
        int loaderId = loader.getId();

        switch(loaderId) {
            case 1:
                // An empty cursor shows the empty child and does not request predictions, so the
                // list keeps whatever it last showed.
                if (data.moveToFirst()) {
                    // Parallel arrays sized to the row count: index i in each one describes the
                    // same favorite row.
                    String[] routeList = new String[data.getCount()];
                    String[] stopList = new String[data.getCount()];

                    int[] idList = new int[data.getCount()];

                    colors = new ArrayList<>();
                    oppositeColors = new ArrayList<>();
                    double lat;
                    double lon;
                    for (int i = 0; i < data.getCount(); i++) {
                        routeList[i] = data.getString(data.getColumnIndex("tag"));
                        stopList[i] = data.getString(data.getColumnIndex("stop_tag"));
                        idList[i] = data.getInt(data.getColumnIndex("stop_id"));
                        // Coordinates are stored as text and parsed, e.g. "37.8" becomes 37.8.
                        lat = Double.parseDouble(data.getString(data.getColumnIndex("stop_latitude")));
                        lon = Double.parseDouble(data.getString(data.getColumnIndex("stop_longitude")));

                        List<Double> latLong = new ArrayList<>();
                        latLong.add(lat);
                        latLong.add(lon);
                        // Two favorites at the same stop tag share one entry, and the later row
                        // wins.
                        stopCoordinates.put(stopList[i], latLong);

                        // Colors are kept in cursor order, matching routeList, and the adapter
                        // pairs them with the predictions.
                        colors.add(data.getString(data.getColumnIndex("color")));
                        oppositeColors.add(data.getString(data.getColumnIndex("opposite_color")));

                        data.moveToNext();
                    }

                    getPredictionsBundle = new Bundle();
                    getPredictionsBundle.putInt("LOADER_TYPE_ARGS_KEY",
                            1);
                    getPredictionsBundle.putStringArray("ROUTE_LIST_ARGS_KEY",
                            routeList);
                    getPredictionsBundle.putStringArray("STOP_TAG_LIST_ARGS_KEY",
                            stopList);
                    getPredictionsBundle.putIntArray("IDS_BUNDLE_ARG_KEY",
                            idList);
                    getPredictionsBundle.putBoolean("USE_STOP_TAG_ARG_KEY",
                            false);

                    // restartLoader, not initLoader, so the new route and stop arrays replace the
                    // arguments of any existing prediction loader.
                    getActivity().getSupportLoaderManager().restartLoader(2,
                            getPredictionsBundle, predictionLoaderCallbacks);

                } else {
                    flipper.setDisplayedChild(2);
                    Log.d(LOG_TAG, "no favorites loaded");
                }
                break;
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {
    }

    // Stores the adapter order; the top item gets the highest favorite_order value
    private void saveFavoriteOrder() {
        // Does nothing before the first prediction load or after onDestroyView clears the adapter.
        if (mFavoriteStopsRecyclerView != null && adapter != null) {
            Uri uri = RouteProviderMetaData.FavoriteStopMetaData.favoriteStopUri;
            // Adapter order is reversed into favorite_order, e.g. three items give positions 0, 1,
            // 2 the values 3, 2, 1. Each item is one update matched on both stop_tag and
            // route_tag.
            int favoriteOrder = adapter.getItemCount();
            for (int i = 0; i < favoriteOrder; i++) {
                ContentValues values = new ContentValues();
                values.put("favorite_order", favoriteOrder-i);
                String stopTag = adapter.getRouteInfo(i).stopTag;
                String routeTag = adapter.getRouteInfo(i).routeTag;
                String[] selectionArgs = {stopTag, routeTag};
                BusScheduleApplication.getInstance().getContentResolver().update(uri, values, "stop_tag=? AND route_tag=?", selectionArgs);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(Events.Favorite.OnFavoriteUpdated event) {
        // Any favorite update event reloads the whole list and its predictions.
        reloadPredictions();
    }

    /**
     * An event can arrive after detachment, when getActivity would be null, or after the view is
     * destroyed, when the bound views would be null.
     */
    public void reloadPredictions() {
        if (isAdded() && getView() != null) {
            // Shows loading, then restarts loader 1 so the change is re-read from the provider.
            flipper.setDisplayedChild(0);
            getActivity().getSupportLoaderManager().restartLoader(1, null, this);
        }
    }

    private class PredictionLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<RoutePrediction>> {
        @Override
        public Loader<List<RoutePrediction>> onCreateLoader(int id, Bundle args) {
            Loader<List<RoutePrediction>> loader = null;
            switch (id) {
                case 2:
                    loader = new RoutePredictionLoader(getActivity(), args, eventBus);
                    ((RoutePredictionLoader) loader).setUpdateThrottle(15000);
                    break;
            }

            return loader;
        }

        @Override
        public void onLoadFinished(Loader<List<RoutePrediction>> loader,
                                   List<RoutePrediction> data) {
            // A null list means the fetch did not produce predictions and takes the error branch.
            if (data != null) {
                // The adapter is built once per view, since onDestroyView clears it, with its
                // listeners, recycler and drag helper attached. Later loads only swap its routes,
                // so the drag setup stays in place.
                if (adapter == null) {
                    adapter = new PredictionRecyclerAdapter(getActivity(), eventBus);
                    adapter.setOnFavoriteRemovedListener(new PredictionRecyclerAdapter.OnFavoriteRemovedListener() {
                        @Override
                        public void onFavoriteRemoved() {
                            // After the last favorite is removed, the empty child replaces the
                            // list.
                            if (adapter.getItemCount() == 0) {
                                flipper.setDisplayedChild(2);
                            }
                        }
                    });
                    adapter.setRoutePredictionsWithColors(data, colors, oppositeColors);
                    adapter.setOnItemMovedListener(new PredictionRecyclerAdapter.OnItemMoved() {
                        @Override
                        public void onItemMoved(int fromPosition, int toPosition) {
                            // Each drag move rewrites favorite_order for every item.
                            saveFavoriteOrder();
                        }
                    });

                    mFavoriteStopsRecyclerView.setAdapter(adapter);
                    adapter.getItemTouchHelper().attachToRecyclerView(mFavoriteStopsRecyclerView);
                }
                else {
                    adapter.clearRoutes();
                    adapter.setRoutePredictionsWithColors(data, colors, oppositeColors);
                }
                adapter.setStopLocations(stopCoordinates);
                flipper.setDisplayedChild(1);
                // The rating prompt is queued only when no ad was scheduled, so one load never
                // lines up both.
                if (!scheduleInterstitialAd()) {
                    handler.removeCallbacks(ratingPromptRunnable);
                    handler.postDelayed(ratingPromptRunnable, 7000);
                }
            } else {
                mErrorTitle.setText(R.string.error_text);
                // Error detail priority: a failed fetch first, then a loader still loading.
                // Otherwise the resync button is shown with the resync message.
                if (((RoutePredictionLoader) loader).getFailed()) {
                    mErrorDetail.setText(getString(R.string.cant_load_prediction));
                } else if (((RoutePredictionLoader) loader).getLoading()) {
                    mErrorDetail.setText(R.string.favorites_prediction_problem);
                } else {
                    mResyncButton.setVisibility(View.VISIBLE);
                    mErrorDetail.setText(R.string.favorites_resync_error_message);
                }
                flipper.setDisplayedChild(3);
            }
            // Runs after success and after error alike, replaying scrolls made during the load.
            mFavoriteStopsRecyclerView.smoothScrollBy(0, pendingScrollOffset);
            pendingScrollOffset = 0;
            refreshTextManager.markRefreshed();
            // Removing before posting keeps at most one pending refresh-text update.
            handler.removeCallbacks(refreshTextManager);
            handler.post(refreshTextManager);

        }

        @Override
        public void onLoaderReset(Loader<List<RoutePrediction>> loader) {

        }
    }

    /**
     * Steps the "updated" label between two messages. Trace: the first run (lastRefreshTime 0)
     * shows "less than 10 seconds", stamps the time and reruns 10 s later. At a gap of 10000–19999
     * ms it shows "less than 20 seconds" and reruns every 2 s. Once the gap reaches 20000 ms
     * neither branch matches, so the label stays and the runnable stops posting itself.
     */
    private class UpdateRefreshTextRunnable implements Runnable {
        private long lastRefreshTime = 0;
        private long currentTime;

        @Override
        public void run() {

            currentTime = System.currentTimeMillis();

            // This branch stamps lastRefreshTime with the current time, so it restarts the
            // 10-second window; the other branch leaves the stamp alone.
            if (lastRefreshTime == 0 || currentTime - lastRefreshTime < 10000) {
                lastRefreshTime = System.currentTimeMillis();
                timeUpdatedText.setText(R.string.less_than_10_seconds_ago);
                handler.removeCallbacks(updateRefreshTextRunnable);
                handler.postDelayed(updateRefreshTextRunnable, 10000);
            }
            else if (currentTime - lastRefreshTime >= 10000
                    && currentTime - lastRefreshTime < 20000) {
                timeUpdatedText.setText(R.string.less_than_20_seconds_ago);
                handler.removeCallbacks(updateRefreshTextRunnable);
                handler.postDelayed(updateRefreshTextRunnable, 2000);
            }

        }

    }
}
