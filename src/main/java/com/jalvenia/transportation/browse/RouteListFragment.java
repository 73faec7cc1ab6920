/*
 * Lets the user pick a route, then a direction, then a stop, and shows live arrival predictions
 * for that stop with favorite, map and schedule actions. Selection runs as a chain of cursor
 * loaders: the route cursor restarts the direction loader, which restarts the stop loader, and the
 * stop result triggers the prediction loader. EventBus events from the selector dialogs restart
 * the chain from the changed level. The chosen route, direction and stop row indices are kept in
 * shared preferences between pauses. Each prediction result re-arms a ten second refresh and then
 * either schedules an interstitial or a rating prompt.
 */
package com.jalvenia.transportation.browse;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.databinding.BaseObservable;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalvenia.databinding.BR;
import com.jalvenia.transportation.BusScheduleApplication;
import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.analytics.Analytics;
import com.jalvenia.transportation.database.RouteProviderMetaData;
import com.jalvenia.transportation.databinding.FragmentRouteListBinding;
import com.jalvenia.transportation.events.Events;
import com.jalvenia.transportation.fragments.BaseFragment;
import com.jalvenia.transportation.fragments.MainTabHolderFragment;
import com.jalvenia.transportation.infra.SessionManager;
import com.jalvenia.transportation.infra.loaders.TweetLoader;
import com.jalvenia.transportation.infra.network.RoutePredictionLoader;
import com.jalvenia.transportation.infra.tasks.UpdateFavoriteTask;
import com.jalvenia.transportation.map.RouteMapActivity;
import com.jalvenia.transportation.model.AdControl;
import com.jalvenia.transportation.model.BasicFavoriteStop;
import com.jalvenia.transportation.model.Direction;
import com.jalvenia.transportation.model.Route;
import com.jalvenia.transportation.model.RoutePrediction;
import com.jalvenia.transportation.model.Stop;
import com.jalvenia.transportation.model.Tweet;
import com.jalvenia.transportation.schedules.ScheduleActivity;
import com.jalvenia.transportation.util.AdScheduleHelper;
import com.jalvenia.transportation.util.AgencyUtil;
import com.jalvenia.transportation.util.AppRatingUtil;
import com.jalvenia.transportation.util.LocationHelper;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The fragment for showing the routes.
 */
public class RouteListFragment extends BaseFragment<BrowseFragmentViewModel, FragmentRouteListBinding>
        implements BrowseFragmentViewModel.BrowsePanelListeners, PredictionViewModel.PredictionPanelListeners, SelectorFragment.AgencyData, MainTabHolderFragment.ViewPagerUpdate {
    /**
     * Public tag for this fragment's class name; log output uses the separate LOG_TAG.
     */
    public static final String CLASS_NAME = RouteListFragment.class.getSimpleName();
    private static final String LOG_TAG = RouteListFragment.class.getSimpleName();

    /**
     * Posted to and removed from the handler, so it must stay a single instance for
     * removeCallbacks to cancel it.
     */
    private final AdScheduleHelper.OnAdQualifiedListener adQualifiedListener = new AdQualifiedListener();
    private final LoaderManager.LoaderCallbacks<List<RoutePrediction>> predictionLoaderCallbacks = new PredictionLoaderCallbacks();
    /**
     * Single instance for the same reason: onResume, onPause and the prediction callback all
     * remove it by identity before reposting.
     */
    private final Runnable autoRefreshRunnable = new AutoRefreshRunnable();
    private final LoaderManager.LoaderCallbacks<Cursor> cursorLoaderCallbacks =
            new CursorLoaderCallbacks();
    /**
     * Set after the first prediction result that was not null; onResume restarts auto-refresh only
     * when it is true.
     */
    private boolean predictionsLoaded;
    private PredictionViewModel predictionViewModel = new PredictionViewModel();
    /**
     * The last favorite-status query started from refreshFavoriteStatus, kept so that a newer stop
     * selection can cancel it.
     */
    private AsyncTask<Void, Void, Boolean> favoriteStatusTask;
    /**
     * Cursors handed over by the loaders in onLoadFinished and served to the selector dialogs
     * through the AgencyData getters.
     */
    private Cursor stopCursor;
    private Cursor directionCursor;
    private Cursor routeCursor;
    private Unbinder unbinder;
    private String routeTag;
    private String routeTitle;
    private String stopTag;
    private String stopName;
    private Stop stop;
    private Direction direction;
    private Route route;
    private double[] stopLatLng;
    private AdControl adControl;
    /**
     * Guards tryShowAd so that no ad is scheduled before the ad-control row has been read.
     */
    private boolean adControlLoaded;
    @BindView(R.id.progress_prediction)
    CircularProgressBar mPredictionProgress;
    /**
     * Posted with a delay by scheduleRatingPrompt; the isResumed check drops the prompt if the
     * user has left the screen by then.
     */
    private Runnable ratingPromptRunnable = new Runnable() {
        @Override
        public void run() {
            if (isResumed()) {
                AppRatingUtil.showRatePromptIfNeeded(getActivity());
            }
        }
    };
    private boolean screenVisible;
    /**
     * Row positions in the route, direction and stop cursors; they are reset to 0 when a higher
     * level changes and persisted across pauses.
     */
    private int routeIndex;
    private int directionIndex;
    private int stopIndex;

    @Inject
    EventBus eventBus;

    @Inject
    SharedPreferences preferences;

    @Inject
    LocationHelper locationHelper;

    @Inject
    FirebaseAnalytics analytics;

    @Inject
    RouteListShowcase showcase;

    @Override
    public BrowseFragmentViewModel createViewModel() {
        return createBrowseViewModel();
    }

    public BrowseFragmentViewModel createBrowseViewModel() {
        return new BrowseFragmentViewModel();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_route_list;
    }

    /**
     * Registers for bus events before the first selection events can arrive, and restores the
     * saved row indices used when the route cursor first loads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventBus.register(this);
        loadPreferences();
    }

    /**
     * Exposes this fragment as both panel handler variables and predictionViewModel as the
     * layout's viewModel.
     */
    @Override
    public void onPostBind() {
        binding.setVariable(BR.browsePanelHandlers, this);
        binding.setVariable(BR.panelEventHandler, this);
        binding.setVariable(BR.viewModel, predictionViewModel);
    }

    /**
     * ButterKnife binds mPredictionProgress here; onDestroyView releases it through unbinder.
     */
    @Override
    public void onBindingReady() {
        unbinder = ButterKnife.bind(this, binding.getRoot());
        showcase.show(getActivity(), binding.routeSpinner, binding.tvSelect, binding.directionSpinner, binding.stopSpinner, binding.routePredictionCard.ivMapIcon, binding.routePredictionCard.ivFavoriteIcon);
    }

    @Override
    public void inject() {
        fragmentComponent.inject(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Starts the loader chain: route list (4) and the ad-control row (16), plus the alert tweets
     * (19).
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The prediction card shows as loading until the first prediction result arrives.
        predictionViewModel.loading.set(true);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // The route loader lives on the activity's loader manager and is destroyed explicitly in
        // onDestroy, as is the prediction loader (5). The other loaders belong to the fragment.
        getActivity().getSupportLoaderManager().initLoader(4, null, cursorLoaderCallbacks);
        getLoaderManager().initLoader(19, null, new TwitterAlertsLoaderCallback());

        Bundle arguments = new Bundle();
        arguments.putString("name", "route_list");
        // The name argument is not read by onCreateLoader, which filters ad controls by a fixed
        // target name.
        getLoaderManager().initLoader(16, arguments, cursorLoaderCallbacks);

        getActivity().invalidateOptionsMenu();
    }

    /**
     * Indices are reloaded so an entry restored elsewhere in preferences is used by the next
     * cursor load.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().invalidateOptionsMenu();
        loadPreferences();
        // Removing before posting keeps a single pending refresh; posting without delay refreshes
        // at once on return from another screen.
        if (predictionsLoaded) {
            handler.removeCallbacks(autoRefreshRunnable);
            handler.post(autoRefreshRunnable);
        }
    }

    private void loadPreferences() {
        routeIndex = preferences.getInt("PREFS_ROUTE_LIST_ROUTE_INDEX", 0);
        directionIndex = preferences.getInt("PREFS_ROUTE_LIST_DIRECTION_INDEX", 0);
        stopIndex = preferences.getInt("PREFS_ROUTE_LIST_STOP_INDEX", 0);
    }

    /**
     * Cancels a pending interstitial and the auto-refresh so nothing fires while paused, then
     * saves the current selection.
     */
    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(adQualifiedListener);
        handler.removeCallbacks(autoRefreshRunnable);
        savePreferences();
    }

    /**
     * apply writes asynchronously; the three keys match the ones read in loadPreferences.
     */
    private void savePreferences() {
        preferences.edit()
                .putInt("PREFS_ROUTE_LIST_ROUTE_INDEX", routeIndex)
                .putInt("PREFS_ROUTE_LIST_DIRECTION_INDEX", directionIndex)
                .putInt("PREFS_ROUTE_LIST_STOP_INDEX", stopIndex)
                .apply();
    }

    @Override
    public void onDestroy() {
        // Unregisters from the bus registered in onCreate.
        eventBus.unregister(this);
        getActivity().getSupportLoaderManager().destroyLoader(4);
        getActivity().getSupportLoaderManager().destroyLoader(5);

        super.onDestroy();
    }

    /**
     * Once location access is granted, the stop is re-picked as the nearest one and predictions
     * reload; without a loaded stop cursor there is nothing to choose from.
     */
    @Subscribe
    public void onEvent(Events.OnLocationAccessGranted lagEvent) {
        if (stopCursor != null) {
            selectStopFromCursor(stopCursor);
            loadPredictions();
        }
    }

    /**
     * @return true if an ad is qualified
     */
    private boolean tryShowAd() {
        boolean isAdScheduled = false;
        // An ad is scheduled only when resumed, after the ad control has loaded, and when no
        // interstitial was just shown.
        if (isResumed() && !interstitialShown && adControlLoaded) {
            // A session count above 1 marks a returning user for the scheduler.
            boolean isReturningSession = SessionManager.getSessionCount(preferences) > 1;
            AdScheduleHelper adQualifier = new AdScheduleHelper(getActivity(), adControl, billingManager, adQualifiedListener, 5000L, isReturningSession, 0.333f);
            isAdScheduled = adQualifier.scheduleAd();
            Log.d(LOG_TAG, "adscheduled? " + isAdScheduled);
        } else if (interstitialShown) {
            interstitialShown = false;
            Log.d("ad-unit", "not qualified: ");
        }
        return isAdScheduled;
    }

    /**
     * @return true if predictions are requested
     */
    private boolean loadPredictions() {
        // Returns false without requesting anything when no route or stop is selected or the
        // fragment is detached.
        boolean result = true;
        if (routeTag != null && stop != null && isAdded()) {
            Bundle arguments = new Bundle();
            arguments.putInt("LOADER_TYPE_ARGS_KEY", 0);
            arguments.putString("ROUTE_ARGS_KEY", routeTag);
            arguments.putString("STOP_ID_ARGS_KEY", stop.getStopId());
            // The stop tag is sent only when present, with a flag so the loader knows to use it
            // alongside the stop id.
            if (stop.getTag() != null) {
                arguments.putBoolean("USE_STOP_TAG_ARG_KEY", true);
                arguments.putString("STOP_TAG_ARG_KEY", stop.getTag());
            }
            // restartLoader discards any running request, so only the latest selection's
            // predictions reach PredictionLoaderCallbacks.
            getActivity().getSupportLoaderManager().restartLoader(5,
                    arguments, predictionLoaderCallbacks);
        } else {
            result = false;
        }

        return result;
    }

    @Override
    protected String getAdUnitId() {
        return BusScheduleApplication.getInstance()
                .getString(R.string.routes_interstitial_ad_unit_id);
    }

    /**
     * Called by the tab holder when this page becomes current; reports a screen view to both the
     * global tracker and Firebase.
     */
    @Override
    public void onSelected() {
        screenVisible = true;

        // Set screen name.
        BusScheduleApplication.getInstance().getGlobalTracker().setScreenName(this.getClass().getSimpleName());

        // Send a screen view.
        BusScheduleApplication.getInstance().getGlobalTracker().send(new HitBuilders.ScreenViewBuilder().build());

        String screenName = this.getClass().getSimpleName();
        analytics.setCurrentScreen(getActivity(), screenName, null);
    }

    /**
     * Cancels a pending interstitial when the page is swiped away; the isAdded check avoids
     * touching the handler after detachment.
     */
    @Override
    public void onDeselected() {
        screenVisible = false;
        if (isAdded()) {
            handler.removeCallbacks(adQualifiedListener);
        }
    }

    /**
     * These three getters serve the selector dialogs the cursors the loaders last delivered; each
     * may be null until its loader finishes.
     */
    @Override
    public Cursor getRouteCursor() {
        return this.routeCursor;
    }

    @Override
    public Cursor getDirectionCursor() {
        return this.directionCursor;
    }

    @Override
    public Cursor getStopCursor() {
        return this.stopCursor;
    }

    /**
     * If neither fine nor coarse location is granted, permission is requested with request code
     * 167 instead of opening the map; the map opens only on a later tap.
     */
    private void openMap() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    167);
        } else {
            if (stop == null) {
                Log.e(LOG_TAG, "Target stop is null while attempting to launch maps");
            } else {
                Intent showSingleRouteIntent = RouteMapActivity.createIntent(getActivity(), routeTag, routeTitle, direction.getTitle(), direction.getTag(), stopTag, stopName, stop.getLatitude(), stop.getLongitude());
                startActivity(showSingleRouteIntent);
            }
        }

    }

    /**
     * Re-reads the favorite status after any favorite change; this task is not stored in
     * favoriteStatusTask, so refreshFavoriteStatus does not cancel it.
     */
    @Subscribe
    public void onEventMainThread(Events.Favorite.OnFavoriteUpdated event) {
        new GetFavoriteStatusTask().execute();
    }

    /**
     * A new route invalidates the direction and stop, so both indices reset to 0 and the direction
     * loader (10) restarts, which cascades to stops and predictions.
     */
    @Subscribe
    public void onEvent(Events.RouteSelectedEvent event) {
        mPredictionProgress.setVisibility(View.VISIBLE);
        routeTag = event.route.getTag();
        routeTitle = event.route.getTitle();
        route = event.route;
        routeIndex = event.position;
        viewModel.title.set(routeTitle);
        viewModel.subtitle.set("");
        viewModel.summary.set("");

        directionIndex = 0;
        stopIndex = 0;

        predictionViewModel.loading.set(true);
        getLoaderManager().restartLoader(10, null, cursorLoaderCallbacks);
    }

    /**
     * A new direction keeps the route but resets the stop index and restarts the stop loader (11)
     * for this direction and route.
     */
    @Subscribe
    public void onEvent(Events.DirectionSelectedEvent event) {
        mPredictionProgress.setVisibility(View.VISIBLE);
        direction = event.direction;
        viewModel.subtitle.set(AgencyUtil.identityFirst(direction.getTitle(), direction.getName()));
        directionIndex = event.position;
        viewModel.summary.set("");
        stopIndex = 0;

        predictionViewModel.loading.set(true);
        getLoaderManager().restartLoader(11, null, cursorLoaderCallbacks);
    }

    /**
     * A stop chosen directly skips the nearest-stop pick and requests predictions at once.
     * Double.parseDouble throws NumberFormatException if a coordinate string is not numeric.
     */
    @Subscribe
    public void onEvent(Events.StopSelectedEvent event) {
        mPredictionProgress.setVisibility(View.VISIBLE);
        stopTag = event.stop.getTag();
        stopName = event.stop.getTitle();
        stop = event.stop;
        stopLatLng = new double[]{Double.parseDouble(event.stop.getLatitude()), Double.parseDouble(event.stop.getLongitude())};
        viewModel.summary.set(stopName);
        stopIndex = event.position;
        refreshFavoriteStatus();

        // to request prediction changes

        predictionViewModel.loading.set(true);
        loadPredictions();
    }

    /**
     * Cancelling the previous query means its result is dropped in setFavoriteStatusResult, so a
     * slow lookup for an earlier stop cannot overwrite the current star.
     */
    private void refreshFavoriteStatus() {
        if (favoriteStatusTask != null) {
            favoriteStatusTask.cancel(false);
        }
        favoriteStatusTask = new GetFavoriteStatusTask().execute();
    }

    private void setFavoriteState(boolean isFavorite) {
        predictionViewModel.favorite.set(isFavorite);
    }

    /**
     * The tag lookup keeps a second selector dialog from stacking on one already showing; the
     * second argument names the cursor column the dialog reads.
     */
    @Override
    public void onRouteClicked() {
        if (!isResumed()) {

        }

        if (getChildFragmentManager().findFragmentByTag(SelectorFragment.TAG) == null) {
            SelectorFragment selectorFragment = SelectorFragment.newInstance(0, "title");
            selectorFragment.show(getChildFragmentManager(), SelectorFragment.TAG);
            Analytics.trackEvent("Browse", "Browse_RouteClicked");
        }
    }

    /**
     * Requires a resumed fragment and a loaded direction cursor, since the dialog lists that
     * cursor's rows.
     */
    @Override
    public void onDirectionClicked() {
        if (isResumed()) {
            if (directionCursor != null && getChildFragmentManager().findFragmentByTag(SelectorFragment.TAG) == null) {
                SelectorFragment selectorFragment = SelectorFragment.newInstance(1, "direction_title");
                selectorFragment.show(getChildFragmentManager(), SelectorFragment.TAG);

                Analytics.trackEvent("Browse", "Browse_DirectionClicked");
            }
        }
    }

    /**
     * Same guards as the direction selector, applied to the stop cursor.
     */
    @Override
    public void onStopClicked() {
        if (isResumed()) {
            if (stopCursor != null && getChildFragmentManager().findFragmentByTag(SelectorFragment.TAG) == null) {
                SelectorFragment selectorFragment = SelectorFragment.newInstance(2, "stop_title");
                selectorFragment.show(getChildFragmentManager(), SelectorFragment.TAG);
                Analytics.trackEvent("Browse", "Browse_StopClicked");
            }
        }
    }

    /**
     * Writes or clears the favorite only when the stop has a tag and a route and direction are
     * known; the rating prompt is scheduled even when those are missing.
     */
    @Override
    public void onFavoriteClicked() {
        // The favorite state is read from predictionViewModel.favorite, which setFavoriteState
        // fills from the last status query and the star's two-way checked binding has already
        // flipped for this tap. The snackbar text, the stored value and the tracked action all
        // follow it.
        boolean favorite = predictionViewModel.favorite.get();
        if (stop != null && stop.getTag() != null && routeTag != null && direction != null) {
            if (isResumed() && stopName != null &&
                    getView() != null) {

                // The snackbar duration is passed in milliseconds, so it stays up for eight
                // seconds.
                Snackbar snackbar = Snackbar.make(getView(), String.format(favorite ? getString(R.string.added_to_favorites) : getString(R.string.removed_from_favorites), stopName), 8000);
                final View snackbarView = snackbar.getView();
                TextView text = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                text.setTextColor(Color.WHITE);
                snackbar.show();
            }

            // The stored favorite flag is 1 when favorite is true and 0 otherwise.
            BasicFavoriteStop favoriteToAdd = new BasicFavoriteStop(routeTag, direction.getTag(), stop.getTag(), favorite ? 1 : 0, -1);
            new UpdateFavoriteTask(BusScheduleApplication.getInstance().getContentResolver(), eventBus)
                    .execute(favoriteToAdd);

            /*
             * Track event for button press
             * Category - Action
             * Action - (Add|Remove)Favorite
             * Label - routeTag:direction.getTitle():stopTag
             */
            if (favorite) {
                BusScheduleApplication.getInstance().getGlobalTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("AddFavorite")
                        .setLabel(routeTag + ":" + direction.getTitle() + ":" + stopTag)
                        .build());
                Analytics.trackEvent("Favorite", "Favorite_Add");

            } else {
                // Track event for button press
                BusScheduleApplication.getInstance().getGlobalTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("RemoveFavorite")
                        .setLabel(routeTag + ":" + direction.getTitle() + ":" + stopTag)
                        .build());
                Analytics.trackEvent("Favorite", "Favorite_Remove");
            }
        }

        scheduleRatingPrompt();
    }

    /**
     * Removing first keeps one pending prompt, so repeated calls push it seven seconds past the
     * latest call.
     */
    private void scheduleRatingPrompt() {
        handler.removeCallbacks(ratingPromptRunnable);
        handler.postDelayed(ratingPromptRunnable, 7000);
    }

    @Override
    public void onMapClicked() {
        openMap();
        Analytics.trackEvent("Browse", "Browse_MapClicked");
    }

    /**
     * Uses the current routeTag and routeTitle, which may still be null before the route cursor
     * has loaded.
     */
    @Override
    public void onScheduleClicked() {
        Intent intent = ScheduleActivity.createIntent(getActivity(), routeTag, routeTitle);
        startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity()).toBundle());
        Analytics.trackEvent("Browse", "Browse_ScheduleClicked");
    }

    /**
     * Moves the cursor to the nearest stop to the last known location, then builds the selected
     * stop from whatever row the cursor is on. With an empty cursor the stop, tag and name stay
     * unchanged.
     */
    private void selectStopFromCursor(Cursor cursor) {
        int nearestStopPosition = LocationHelper.findNearestStopPosition(cursor, locationHelper.getLastKnownLocation());
        if (nearestStopPosition < stopCursor.getCount()) {
            cursor.moveToPosition(nearestStopPosition);
            viewModel.summary.set(cursor.getString(cursor.getColumnIndex("stop_title")));
        }

        if (stopCursor.getCount() > 0) {
            // this can be nearest stop now
            stop = Stop.fromCursor(stopCursor);
            stopTag = stop.getTag();
            stopName = stop.getTitle();
            refreshFavoriteStatus();
        }
    }

    /**
     * Feeds alert tweets into the browse view model; a null result leaves the earlier list in
     * place.
     */
    private class TwitterAlertsLoaderCallback implements LoaderManager.LoaderCallbacks<List<Tweet>> {
        @Override
        public Loader<List<Tweet>> onCreateLoader(int id, Bundle args) {
            return new TweetLoader(getActivity());
        }

        @Override
        public void onLoadFinished(Loader<List<Tweet>> loader, List<Tweet> data) {
            Log.d(LOG_TAG, "Received tweets");
            if (data != null) {
                viewModel.setTweets(data);
            }
        }

        @Override
        public void onLoaderReset(Loader<List<Tweet>> loader) {
        }
    }

    /**
     * The listener implementation to help with showing of interstitial.
     */
    private class AdQualifiedListener implements AdScheduleHelper.OnAdQualifiedListener {
        /**
         * Runs after the scheduler's delay; skips loading if the fragment is no longer resumed.
         */
        @Override
        public void run() {
            if (isResumed()) {
                loadInterstitialAd();
            }
        }
    }

    /**
     * One callback object serves every cursor loader; behaviour is chosen by loader id in both
     * onCreateLoader and onLoadFinished.
     */
    private class CursorLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }

        /**
         * Builds a CursorLoader for the given id; an id not listed returns null.
         */
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            Uri uri = null;
            String sortOrder = null;
            String selectionClause = null;
            String[] selectionArgs = null;
            String[] projection = null;
            Loader<Cursor> loader = null;
            switch (id) {
                case 4:
                    uri = RouteProviderMetaData.RouteTableMetaData.routeTableUri;
                    // The integer cast sorts numeric titles by value, so "10" comes after "9"
                    // instead of between "1" and "2".
                    if (getResources().getBoolean(R.bool.sort_route_lists)) {
                        sortOrder = "CAST(title AS INTEGER)";
                    }
                    loader = new CursorLoader(getActivity(), uri, projection, selectionClause, selectionArgs, sortOrder);
                    break;
                // Directions for the current routeTag, which must be set before this loader is
                // restarted.
                case 10:
                    uri = Uri.withAppendedPath(RouteProviderMetaData.DirectionTableMetaData.directionTableUri, "routes/" + routeTag);
                    loader = new CursorLoader(getActivity(), uri, projection, selectionClause, selectionArgs, sortOrder);
                    break;
                // Both path segments are URI-encoded so tags with slashes or spaces stay a single
                // segment.
                case 11:
                    uri = Uri.withAppendedPath(RouteProviderMetaData.StopTableMetaData.stopTableUri,
                            "directions/" +
                                    Uri.encode(direction.getTag()) +
                                    "/routes/" +
                                    Uri.encode(routeTag));
                    loader = new CursorLoader(getActivity(), uri, projection, selectionClause, selectionArgs, sortOrder);
                    break;
                // Favorite rows for the current route and direction title; direction must already
                // be set.
                case 12:
                    uri = RouteProviderMetaData.RouteFavoriteMetaData.routeFavoriteUri;
                    projection = RouteProviderMetaData.RouteFavoriteMetaData.routeFavoriteColumns;
                    selectionClause = "route_tag=? AND direction_title=?";
                    selectionArgs = new String[]{routeTag, direction.getTitle()};
                    loader = new CursorLoader(getActivity(), uri, projection, selectionClause, selectionArgs, null);
                    break;
                // Reads the ad-control row targeted at this screen's ads.
                case 16:
                    uri = RouteProviderMetaData.AdControlsMetaData.adControlsUri;
                    projection = RouteProviderMetaData.AdControlsMetaData.adControlsColumns;
                    selectionClause = "target_ad_name=?";
                    selectionArgs = new String[]{"route_list"};
                    loader = new CursorLoader(getActivity(), uri, projection, selectionClause, selectionArgs, null);
                    break;
            }

            return loader;
        }

        /**
         * Null results are ignored, so the chain stops at that level and fields keep their earlier
         * cursors.
         */
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            if (data != null) {
                switch (loader.getId()) {
                    case 4:
                        routeCursor = data;

                        // A saved index past the end of a shorter list leaves the title and route
                        // fields as they were.
                        if (routeIndex < data.getCount()) {
                            data.moveToPosition(routeIndex);
                            viewModel.title.set(data.getString(data.getColumnIndex("title")));
                            routeTag = routeCursor.getString(data.getColumnIndex("tag"));
                            routeTitle = routeCursor.getString(data.getColumnIndex("title"));
                            route = Route.fromCursor(routeCursor);
                        }

                        viewModel.subtitle.set("");
                        viewModel.summary.set("");

                        // Continues the chain to directions whether or not the saved route index
                        // was in range.
                        getLoaderManager().restartLoader(10, null,
                                cursorLoaderCallbacks);
                        break;
                    case 10:

                        directionCursor = data;

                        // Same range check for the saved direction index; e.g. index 1 with two
                        // rows selects the second row.
                        if (directionIndex < directionCursor.getCount()) {
                            data.moveToPosition(directionIndex);
                            viewModel.subtitle.set(AgencyUtil.identityFirst(data.getString(
                                    data.getColumnIndex("direction_title")),
                                    data.getString(data.getColumnIndex("direction_name"))));

                        }

                        // Stops are loaded only when the route has at least one direction.
                        if (directionCursor.getCount() > 0) {
                            direction = Direction.fromCursor(directionCursor);
                            getLoaderManager().restartLoader(11,
                                    null, cursorLoaderCallbacks);
                        }

                        break;
                    case 11:
                        // The stop level ends the chain by picking the nearest stop and requesting
                        // predictions.
                        stopCursor = data;
                        selectStopFromCursor(stopCursor);
                        loadPredictions();
                        break;


                    case 16:
                        Log.d(LOG_TAG, "setting ad control");
                        // Marking the control loaded lets tryShowAd proceed now and after later
                        // prediction results.
                        adControl = AdControl.fromCursor(data);
                        adControlLoaded = true;
                        tryShowAd();
                        break;
                }
            }
        }
    }

    /**
     * Removes itself before reposting so at most one refresh is queued at a time.
     */
    private class AutoRefreshRunnable implements Runnable {
        @Override
        public void run() {
            handler.removeCallbacks(this);
            loadPredictions();
            handler.postDelayed(this, 10000);
        }
    }

    /**
     * Receives prediction results from loader 5 and drives the refresh timer and ad or rating
     * prompt.
     */
    private class PredictionLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<RoutePrediction>> {
        @Override
        public void onLoaderReset(Loader<List<RoutePrediction>> loader) {
            Log.d(LOG_TAG, "loader reset");
        }

        @Override
        public void onLoadFinished(Loader<List<RoutePrediction>> loader, List<RoutePrediction> data) {
            Log.d(LOG_TAG, "load finished");
            predictionViewModel.loading.set(false);
            if (isResumed()) {
                mPredictionProgress.setVisibility(View.GONE);
            }
            // Clears any queued refresh so the next one is timed from this result. A refresh run
            // posts itself for ten seconds, its request lands here, and the timer restarts from
            // the arrival time.
            handler.removeCallbacks(autoRefreshRunnable);
            Log.d(LOG_TAG, "predictions: " + data);
            // A null result leaves the old predictions shown and does not re-arm the refresh, so
            // auto-refresh stops until onResume or a new selection.
            if (data != null && isAdded()) {
                predictionViewModel.setRouteName(routeTag);
                predictionViewModel.setDestination(stopName);
                predictionViewModel.setAgencyName(direction.getTitle(), direction.getName());
                predictionViewModel.setRouteColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                predictionViewModel.setPredictions(data);

                handler.postDelayed(autoRefreshRunnable, 10000);
                predictionsLoaded = true;
            }

            // The rating prompt is scheduled only when no ad was scheduled, so the two never queue
            // from the same result.
            if (!tryShowAd()) {
                scheduleRatingPrompt();
            }

        }

        @Override
        public Loader<List<RoutePrediction>> onCreateLoader(int id, Bundle args) {
            return new RoutePredictionLoader(getActivity(), args, eventBus);
        }
    }

    /**
     * Looks up off the main thread whether the current stop and route pair is stored as a
     * favorite, then sets the star on the main thread.
     */
    private class GetFavoriteStatusTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            return queryFavoriteStatus(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            setFavoriteStatusResult(result);
        }

        /**
         * Returns false without querying when detached or when the stop or route tag is missing.
         */
        protected Boolean queryFavoriteStatus(Void... params) {
            boolean favorite = false;
            if (!isAdded() || stopTag == null || routeTag == null) {
                return false;
            }

            String selection = "stop_tag=? AND route_tag=?";
            String[] selectionArgs = new String[]{stopTag, routeTag};
            Cursor cursor = getActivity().getContentResolver().query(
                    RouteProviderMetaData.FavoriteStopMetaData.favoriteStopUri,
                    null, selection,
                    selectionArgs, null);

            // Any matching row counts as a favorite; no rows or a null cursor gives false.
            if (cursor != null && cursor.moveToFirst()) {
                favorite = cursor.getCount() > 0;
            }
            // The cursor is closed here because the query result is owned by this task.
            if (cursor != null) {
                cursor.close();
            }

            return favorite;
        }

        /**
         * Results of a cancelled task are dropped so they cannot overwrite the state for a newer
         * stop.
         */
        protected void setFavoriteStatusResult(Boolean favorite) {
            if (!isCancelled()) {
                setFavoriteState(favorite);
            }
        }
    }
}
