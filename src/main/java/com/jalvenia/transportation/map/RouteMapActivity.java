/*
 * Shows one transit route on a Google map: the path as polylines, stops as markers, live vehicle
 * markers and the arrival prediction for a chosen stop, plus banner and interstitial ads. onCreate
 * reads the intent extras, starts the prediction loop and requests the map. onMapReady then calls
 * loadRouteData, which starts the path, direction, title, stop and vehicle loads, and their
 * callbacks fill shared fields on the main thread. Vehicle markers are drawn only after stops have
 * loaded, and they are filtered by selectedDirection through the directionTitles map. onStart and
 * onStop restart and stop the two refresh loops and cancel pending loads, and the ad-control
 * loader feeds scheduleAd.
 */
package com.jalvenia.transportation.map;

import android.Manifest;
import android.annotation.SuppressLint;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.jalvenia.databinding.BR;
import com.jalvenia.transportation.BaseActivity;
import com.jalvenia.transportation.BusScheduleActivity;
import com.jalvenia.transportation.BusScheduleApplication;
import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.billing.BillingManager;
import com.jalvenia.transportation.database.RouteProviderMetaData;
import com.jalvenia.transportation.infra.dagger.AppComponent;
import com.jalvenia.transportation.infra.network.VehicleLocationLoader;
import com.jalvenia.transportation.model.AdControl;
import com.jalvenia.transportation.model.PredictionWrapper;
import com.jalvenia.transportation.model.RoutePrediction;
import com.jalvenia.transportation.model.VehicleLocation;
import com.jalvenia.transportation.util.AdScheduleHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteMapActivity extends BaseActivity implements GoogleMap.OnMarkerClickListener,
        OnMapReadyCallback, RoutePathAsyncTask.OnWorkLoadFinished {
    private static final String TAG = RouteMapActivity.class.getSimpleName();

    /**
     * Packs the route, direction, stop and stop position into extras for this activity. Latitude
     * and longitude arrive as strings and are parsed here, so a null or non-numeric value throws
     * before the intent is built.
     */
    public static Intent createIntent(Context context, String routeTag, String routeTitle,
                                      String direction, String directionTag, String stopTag, String stopTitle, String latitude, String longitude) {

        Intent intent = new Intent();
        intent.setClass(context, RouteMapActivity.class);
        intent.putExtra("ROUTE_INTENT_EXTRA", routeTag);
        intent.putExtra("DIRECTION_INTENT_EXTRA", direction);
        intent.putExtra("DIRECTION_TAG_INTENT_EXTRA", directionTag);
        intent.putExtra("ROUTE_TITLE_INTENT_EXTRA", routeTitle);
        intent.putExtra("STOP_TAG_INTENT_EXTRA", stopTag);
        intent.putExtra("STOP_TITLE_INTENT_EXTRA", stopTitle);

        // Stored as a two-element array with latitude first, which onCreate reads back into
        // stopLocation.
        double[] stopLoc = new double[]{Double.parseDouble(latitude), Double.parseDouble(longitude)};
        intent.putExtra("STOP_LOC_INTENT_EXTRA", stopLoc);
        return intent;
    }

    private CursorAsyncTask stopsTask;

    private CursorAsyncTask directionsTask;

    private CursorAsyncTask directionTitlesTask;

    private PredictionAsyncTask predictionTask;

    private String routeTag;

    private String routeTitle;

    private String directionName;

    private String directionTag;

    private String stopTag;

    /**
     * Stays null until a stop marker is clicked; refreshPredictions passes it on as it is.
     */
    private String stopId;

    /**
     * {latitude, longitude} of the selected stop, taken from the intent or, when the intent has
     * none, from the first stop row whose tag equals stopTag.
     */
    private double[] stopLocation;

    /**
     * Guards onCreateOptionsMenu; onStop clears it before closing directionsCursor.
     */
    private boolean directionsLoaded;

    /**
     * Direction tag to title, filled by directionTitlesCallback. It turns a menu title back into a
     * tag, and it matches vehicles against selectedDirection.
     */
    private Map<String, String> directionTitles;

    private boolean stopsLoaded;

    /**
     * Holds a direction title, not a tag, so it is compared with the values of directionTitles.
     */
    private String selectedDirection;

    /**
     * Left open after its load so the menu can be rebuilt from it; onStop closes it.
     */
    private Cursor directionsCursor;

    private VehicleLocationLoader vehicleLoader;

    private List<VehicleLocation> vehicleLocations;

    /**
     * Set when an interstitial is shown; the next scheduleAd call clears it instead of scheduling.
     */
    private boolean adShown;

    private LatLng stopLatLng;

    private Marker predictionMarker;

    private String arrivalTitle;
    private GoogleMap googleMap;

    /**
     * Maps each stop marker to its route tag, stop tag and stop id so onMarkerClick can switch
     * predictions; vehicle markers are never added here.
     */
    private Map<Marker, MarkerInfoItem> markerInfo;

    /**
     * Vehicle markers from the last draw, removed before each redraw.
     */
    private List<Marker> busMarkers;
    private AdControl adControl;
    private boolean adControlLoaded;
    private PredictionWrapper predictionWrapper;
    private ViewDataBinding binding;

    @BindView(R.id.coordinator_layout)
    CoordinatorLayout mCoordinatorLayout;

    @BindView(R.id.adView)
    AdView mAdView;

    @Inject
    BillingManager billingManager;

    private RoutePathAsyncTask pathTask;
    /**
     * The bounds of the path points start outside the valid coordinate range of ±180, so the first
     * point extendBounds sees becomes both the minimum and the maximum.
     */
    float maxLatitude = -181;
    float maxLongitude = -181;
    float minLatitude = 181;
    float minLongitude = 181;
    /**
     * Drives both 12 second refresh loops.
     */
    private final Handler refreshHandler = new Handler();
    private InterstitialAd mapInterstitialAd;
    private AdScheduleHelper.OnAdQualifiedListener adQualifiedListener = new AdScheduleHelper.OnAdQualifiedListener() {
        @Override
        public void run() {
            // The helper posts this on its own handler, which onPause cannot reach, so a trigger
            // that fires while the activity is paused loads nothing.
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                loadInterstitialAd();
            }
        }
    };
    private CursorAsyncTask.OnCursorLoadFinished stopsCallback = new CursorAsyncTask.OnCursorLoadFinished() {

        @Override
        public void onLoadFinished(Cursor cursor) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        double latitude = Double.parseDouble(cursor.getString(cursor
                                .getColumnIndex("stop_latitude")));

                        double longitude = Double.parseDouble(cursor.getString(cursor
                                .getColumnIndex("stop_longitude")));

                        String title = cursor.getString(cursor
                                .getColumnIndex("stop_title"));

                        String tag = cursor.getString(cursor
                                .getColumnIndex("stop_tag"));

                        String routeTag = cursor.getString(cursor
                                .getColumnIndex("stop_route_tag"));

                        String stopId = cursor.getString(cursor
                                .getColumnIndex("stop_id"));

                        // The intent's stop position takes priority. Only without it is the
                        // position taken from a row whose tag matches stopTag, and the first match
                        // wins because stopLocation is no longer null after it.
                        if (stopLocation == null) {
                            if (RouteMapActivity.this.stopTag != null && RouteMapActivity.this.stopTag.equals(tag)) {
                                stopLocation = new double[]{latitude, longitude};
                                stopLatLng = new LatLng(stopLocation[0], stopLocation[1]);
                            }
                        }

                        LatLng location = new LatLng(latitude, longitude);

                        MarkerOptions markerOptions = new MarkerOptions()
                                .position(location)
                                .title(title);

                        Marker marker = googleMap.addMarker(markerOptions);
                        // Lets a later click on this marker be traced back to its stop.
                        markerInfo.put(marker, new MarkerInfoItem(routeTag,tag,stopId));

                        // Opens the info window of the marker at the selected stop; when
                        // stopLatLng is null, no marker matches.
                        if (location.equals(stopLatLng)) {
                            marker.showInfoWindow();
                        }

                    } while (cursor.moveToNext());
                }

                cursor.close();
                stopsLoaded = true;

                // Vehicles that arrived before the stops are drawn now, since vehicleCallback
                // draws only once stopsLoaded is set.
                updateVehicleMarkers();

            }
        }
    };

    private CursorAsyncTask.OnCursorLoadFinished directionsCallback = new CursorAsyncTask.OnCursorLoadFinished() {

        @Override
        public void onLoadFinished(Cursor cursor) {
            directionsLoaded = true;
            // The cursor is not closed here, because onCreateOptionsMenu rewinds it each time it
            // rebuilds the menu.
            directionsCursor = cursor;
            // Makes onCreateOptionsMenu run again, now with the loaded directions.
            supportInvalidateOptionsMenu();
        }

    };

    private CursorAsyncTask.OnCursorLoadFinished directionTitlesCallback = new CursorAsyncTask.OnCursorLoadFinished() {

        @Override
        public void onLoadFinished(Cursor cursor) {

            if (cursor != null && cursor.moveToFirst()) {

                do {
                    String tag = cursor.getString(cursor
                            .getColumnIndex("direction_tag"));

                    String title = cursor.getString(cursor
                            .getColumnIndex("direction_title"));

                    // If a tag appears twice, the later row's title replaces the earlier one.
                    directionTitles.put(tag, title);

                } while (cursor.moveToNext());

            }

            if (cursor != null) {
                cursor.close();
            }

        }

    };

    private VehicleLocationLoader.OnVehicleLoadFinished vehicleCallback = new VehicleLocationLoader.OnVehicleLoadFinished() {

        @Override
        public void onVehiclesLoaded(List<VehicleLocation> vehicleLocations) {
            // A null result keeps the previous list and the markers already drawn.
            if (vehicleLocations != null) {
                RouteMapActivity.this.vehicleLocations = vehicleLocations;
                if (stopsLoaded) {
                    updateVehicleMarkers();
                }
            }
        }
    };

    //refetch vehicle locations every 12 secs
    private Runnable vehicleRefreshTask = new Runnable() {
        @Override
        public void run() {
            // Drops any other pending post of this loop, so repeated posts collapse into one
            // cycle.
            refreshHandler.removeCallbacks(this);
            if (vehicleLoader != null) {
                // Detaching the listener before cancelling keeps a late result of the old load
                // from replacing the new one.
                vehicleLoader.setListener(null);
                vehicleLoader.cancel(false);
            }
            vehicleLoader = new VehicleLocationLoader(getString(R.string.agency),
                    routeTag, "0");
            vehicleLoader.setListener(vehicleCallback);
            vehicleLoader.execute();

            refreshHandler.postDelayed(this, 12000);
        }
    };

    protected AdListener mapInterstitialAdListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // Shown as soon as it loads; adShown then makes the next scheduleAd call skip one
            // round.
            mapInterstitialAd.show();
            adShown = true;
        }
    };
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Falls back to "maps" when the bundle has no name, and onCreate passes "maps" as
            // well.
            String name = args.getString("name", "maps");
            return new CursorLoader(RouteMapActivity.this,
                    RouteProviderMetaData.AdControlsMetaData.adControlsUri,
                    RouteProviderMetaData.AdControlsMetaData.adControlsColumns,
                    "target_ad_name=?",
                    new String[]{name},
                    null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            adControl = AdControl.fromCursor(data);
            adControlLoaded = true;
            // Ads are scheduled only from here on, because scheduleAd does nothing until
            // adControlLoaded is set, even when onResume calls it.
            scheduleAd();
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };

    /**
     * Fetches predictions now, then again every 12 seconds, collapsing duplicate posts the same
     * way the vehicle loop does.
     */
    private Runnable predictionRefreshTask = new Runnable() {
        @Override
        public void run() {
            refreshHandler.removeCallbacks(this);
            refreshPredictions();
            refreshHandler.postDelayed(this, 12000);
        }
    };

    @Override
    public void inject(AppComponent appComponent) {
        // The fields come from activityComponent; the appComponent argument is not used.
        activityComponent.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_map);

        ButterKnife.bind(this);
        // Reads billingManager, so injection must already have happened by the time super.onCreate
        // returns.
        if (getResources().getBoolean(R.bool.IS_PRO) || billingManager.hasPurchase()) {
            if (mAdView != null) {
                mAdView.setVisibility(View.GONE);
            }
        } else {
            // The listed devices receive test ads for this banner request.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("E1182EE099A0E5F9FCEE07B7339FCDA9")
                    .addTestDevice("BEE4C95CA4300AED80DED701A8DA40AD")
                    .addTestDevice("6038BD3382553CB3691E9E0ACD2E5AEB")
                    .build();
            mAdView.loadAd(adRequest);
        }

        // The collections are created before the map or any load starts, because the callbacks
        // write into them.
        directionsLoaded = false;
        stopsLoaded = false;
        directionTitles = new HashMap<>();
        vehicleLocations = new ArrayList<>();
        markerInfo = new HashMap<>();

        predictionWrapper = new PredictionWrapper(getIntent().getStringExtra(
                "ROUTE_INTENT_EXTRA"),
                getIntent().getStringExtra("DIRECTION_INTENT_EXTRA"),
                getIntent().getStringExtra("STOP_TITLE_INTENT_EXTRA"));

        // Ties the layout's viewModel to predictionWrapper, so prediction updates reach the screen
        // through it.
        binding.setVariable(BR.viewModel, predictionWrapper);

        routeTag = getIntent().getStringExtra("ROUTE_INTENT_EXTRA");
        routeTitle = getIntent().getStringExtra("ROUTE_TITLE_INTENT_EXTRA");
        directionName = getIntent().getStringExtra("DIRECTION_INTENT_EXTRA");
        directionTag = getIntent().getStringExtra("DIRECTION_TAG_INTENT_EXTRA");
        stopTag = getIntent().getStringExtra("STOP_TAG_INTENT_EXTRA");


        GoogleMapOptions googleMapOptions = new GoogleMapOptions();
        googleMapOptions.mapType(GoogleMap.MAP_TYPE_NORMAL);
        if (getIntent().hasExtra("STOP_LOC_INTENT_EXTRA")) {
            stopLocation = getIntent().getDoubleArrayExtra("STOP_LOC_INTENT_EXTRA");
        }

        // With a known stop position, the map opens centred on it at zoom 16; otherwise
        // onWorkLoadFinished sets the camera later from the path bounds.
        if (stopLocation != null) {
            stopLatLng = new LatLng(stopLocation[0], stopLocation[1]);
            CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(stopLatLng, 16);
            googleMapOptions.camera(cameraPosition);
        }
        SupportMapFragment mapFragment = SupportMapFragment.newInstance(googleMapOptions);
        getSupportFragmentManager().beginTransaction().add(R.id.map_view, mapFragment).commit();
        // onMapReady is called once the map is ready, and only then does route data start loading.
        mapFragment.getMapAsync(this);


        Bundle bundle = new Bundle();
        bundle.putString("name", "maps");
        // Loader id 16 queries the ad-control row named "maps"; its result arrives in
        // loaderCallbacks.onLoadFinished.
        getSupportLoaderManager().initLoader(16, bundle, loaderCallbacks);
        setSupportProgressBarIndeterminate(true);
        setSupportProgressBarIndeterminateVisibility(true);

        // The prediction loop starts before the map is ready; onStart posts it again.
        refreshHandler.post(predictionRefreshTask);
    }

    /**
     * One checkable item per direction of the route, from the cursor that directionsCallback
     * keeps, once the directions have loaded.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Because onStop clears directionsLoaded when it closes the cursor, the loop below reads
        // only an open cursor.
        if (directionsLoaded && directionsCursor != null && directionsCursor.moveToFirst()) {
            do {
                // Every direction gets the same item id, so onOptionsItemSelected tells the items
                // apart by their titles.
                menu.add(0, R.id.map_stop_menu, Menu.NONE, directionsCursor.getString(
                        directionsCursor.getColumnIndex("direction_title")));
            } while (directionsCursor.moveToNext());
            // Exclusive checking: checking one direction unchecks the others.
            menu.setGroupCheckable(0, true, true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent();
            intent.setClass(this, BusScheduleActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (item.getItemId() == R.id.map_stop_menu) {
            // The menu title is the vehicle direction filter; the stops URI takes the direction
            // tag that directionTitles maps to that title.
            selectedDirection = item.getTitle().toString();
            String chosenTag = null;
            // If no title matches, chosenTag stays null. If several tags share a title, the one
            // iterated last wins, in HashMap order.
            for (Map.Entry<String, String> entry : directionTitles.entrySet()) {
                if (entry.getValue().equals(selectedDirection)) {
                    chosenTag = entry.getKey();
                }
            }
            Uri uri = Uri.withAppendedPath(
                    RouteProviderMetaData.StopTableMetaData.stopTableUri,
                    "directions/" + Uri.encode(chosenTag)
                            + "/routes/" + Uri.encode(routeTag));

            // The new stops load adds its markers through stopsCallback, and the vehicle redraw at
            // its end uses the new selectedDirection.
            stopsTask = new CursorAsyncTask(this.getContentResolver(), uri, null, null, null, null);
            stopsTask.setListener(stopsCallback);
            stopsTask.execute();
            item.setChecked(true);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void loadRouteData() {
        pathTask = new RoutePathAsyncTask(this);
        // The listener is set after execute. This still works because onPostExecute runs on the
        // main thread, which is busy with this method until it returns.
        pathTask.execute(new String[]{routeTag});
        pathTask.setOnWorkLoadFinished(this);
        // Directions for the menu come from a path-style URI; the titles below come from a
        // selection on the same table.
        Uri defaultDirectionUri = Uri.withAppendedPath(
                RouteProviderMetaData.DirectionTableMetaData.directionTableUri,
                "routes/" + routeTag);
        directionsTask = new CursorAsyncTask(this.getContentResolver(), defaultDirectionUri, null,
                null, null, null);
        directionsTask.setListener(directionsCallback);
        directionsTask.execute();

        directionTitlesTask = new CursorAsyncTask(this.getContentResolver(),
                RouteProviderMetaData.DirectionTableMetaData.directionTableUri,
                null,
                "direction_route_tag=?",
                new String[]{routeTag},
                null);
        directionTitlesTask.setListener(directionTitlesCallback);
        directionTitlesTask.execute();

        refreshHandler.post(vehicleRefreshTask);

        // Until a direction is picked from the menu, vehicles are filtered by the intent's
        // direction name, matched against title values.
        selectedDirection = directionName;

        // The first stops load uses the intent's direction tag.
        Uri uri = Uri.withAppendedPath(
                RouteProviderMetaData.StopTableMetaData.stopTableUri,
                "directions/" + Uri.encode(directionTag)
                        + "/routes/" + Uri.encode(routeTag));

        stopsTask = new CursorAsyncTask(this.getContentResolver(), uri, null, null, null, null);
        stopsTask.setListener(stopsCallback);
        stopsTask.execute();
    }

    @Override
    protected void onResume() {
        if (mAdView != null) {
            mAdView.resume();
        }
        BusScheduleApplication.getInstance().getGlobalTracker()
                .setScreenName(getClass().getSimpleName());
        BusScheduleApplication.getInstance().getGlobalTracker().send(new HitBuilders.ScreenViewBuilder().build());
        super.onResume();
        // Runs on every resume; after a shown interstitial, this call only clears adShown.
        scheduleAd();
    }

    @Override
    protected void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }

        // The ad trigger is posted on AdScheduleHelper's own handler, so this removes nothing;
        // adQualifiedListener itself skips the load while the activity is paused.
        refreshHandler.removeCallbacks(adQualifiedListener);
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts the refresh loops that onStop removed; the vehicle loop only once
        // loadRouteData has started it. A repost while a loop is pending still leaves one loop.
        if (pathTask != null) {
            refreshHandler.post(vehicleRefreshTask);
        }
        refreshHandler.post(predictionRefreshTask);
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (pathTask != null) {
            // cancel(false) lets a running query finish. With the listener removed, a result that
            // is still delivered is not drawn, and RoutePathAsyncTask closes that cursor itself.
            pathTask.cancel(false);
            pathTask.setOnWorkLoadFinished(null);
        }

        if (stopsTask != null) {
            stopsTask.cancel(false);
            stopsTask.setListener(null);
        }

        if (directionsTask != null) {
            directionsTask.cancel(false);
            directionsTask.setListener(null);
        }

        directionsLoaded = false;

        if (directionsCursor != null && !directionsCursor.isClosed()) {
            directionsCursor.close();
        }

        if (directionTitlesTask != null) {
            directionTitlesTask.cancel(false);
            directionTitlesTask.setListener(null);
        }

        if (vehicleLoader != null) {
            vehicleLoader.cancel(false);
            vehicleLoader.setListener(null);
        }

        // Both loops stop here; onStart posts them again.
        refreshHandler.removeCallbacks(vehicleRefreshTask);

        refreshHandler.removeCallbacks(predictionRefreshTask);

    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onWorkLoadFinished(Cursor cursor) {

        // Keeps one PolylineOptions per path_segment_id, so each segment is drawn as a separate
        // line. For example, rows with ids 1, 1, 2 give two polylines, with two points and one
        // point.
        SparseArray<PolylineOptions> segmentArray = new SparseArray<>();

        if (cursor != null) {

            if (cursor.moveToFirst()) {

                do {
                    int segment = cursor.getInt(cursor
                            .getColumnIndex("path_segment_id"));

                    PolylineOptions polylineOptions;

                    if (segmentArray.indexOfKey(segment) < 0) {
                        polylineOptions = new PolylineOptions().color(ContextCompat
                                .getColor(getApplication(), R.color.colorAccent));
                        segmentArray.put(segment, polylineOptions);
                    } else {
                        polylineOptions = segmentArray.get(segment);
                    }

                    String latStr = cursor.getString(cursor
                            .getColumnIndex("latitude"));

                    String lngStr = cursor.getString(cursor
                            .getColumnIndex("longitude"));

                    // Bounds are tracked as floats, while the polyline points use doubles.
                    extendBounds(Float.parseFloat(latStr), Float.parseFloat(lngStr));

                    LatLng latLng = new LatLng(Double.parseDouble(latStr), Double.parseDouble(lngStr));

                    polylineOptions.add(latLng);

                } while (cursor.moveToNext());

            }

            if (googleMap != null) {
                for (int i = 0; i < segmentArray.size(); i++) {
                    googleMap.addPolyline(segmentArray.get(segmentArray.keyAt(i)));
                }
            }

            // A known stop position takes priority over the route bounds.
            if (stopLocation != null) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(stopLatLng));
            } else {
                // Needs points that differ in both latitude and longitude. A single point leaves
                // min equal to max, so the camera stays where it is. The 20 is padding in pixels.
                if (minLatitude < maxLatitude && minLongitude < maxLongitude) {
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(new LatLngBounds(new LatLng(minLatitude, minLongitude), new LatLng(maxLatitude, maxLongitude)), 20);
                    googleMap.moveCamera(cameraUpdate);
                }
            }

            cursor.close();

        }
    }

    @SuppressLint({"InlinedApi", "NewApi"})
    public void refreshPredictions() {
        if (predictionTask != null) {
            // Cancelling the older task stops its onPostExecute from running, so a slow response
            // for the previous stop cannot overwrite the new one.
            predictionTask.cancel(true);
        }
        Bundle args = new Bundle();
        args.putInt("LOADER_TYPE_ARGS_KEY", 0);
        args.putString("STOP_TAG_ARG_KEY", stopTag);
        args.putString("ROUTE_ARGS_KEY", routeTag);
        args.putString("STOP_ID_ARGS_KEY", stopId);
        args.putBoolean("USE_STOP_TAG_ARG_KEY", true);
        // onPostExecute is routed through showPredictions, which first runs PredictionAsyncTask's
        // own onPostExecute and then shows only the first prediction. A null or empty list leaves
        // the display unchanged.
        predictionTask = new PredictionAsyncTask(this, args) {
            @Override
            protected void onPostExecute(Object result) {
                showPredictions((List<RoutePrediction>) result);
            }

            protected void showPredictions(List<RoutePrediction> predictions) {
                super.onPostExecute(predictions);
                if (predictions != null && !predictions.isEmpty()) {
                    RoutePrediction prediction = predictions.get(0);

                    predictionWrapper.setPrediction(prediction);
                    arrivalTitle = prediction.getStopTitle();
                    predictionWrapper.status.set(arrivalTitle);
                    if (predictionMarker != null) {
                        predictionMarker.setTitle(arrivalTitle);
                    }

                }
            }
        };
        // THREAD_POOL_EXECUTOR lets it run alongside other work instead of queuing on the single
        // serial executor that AsyncTask.execute uses.
        predictionTask
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    private void updateVehicleMarkers() {
        List<VehicleLocation> filteredLocations = new ArrayList<VehicleLocation>();

        // A vehicle is kept only if its direction tag maps to a title equal to selectedDirection.
        // If "A" maps to "X" and selectedDirection is "X", a vehicle tagged "A" stays and one with
        // an unmapped tag is dropped; with no titles loaded, none is drawn.
        for (VehicleLocation loc : vehicleLocations) {
            if (selectedDirection != null) {
                if (selectedDirection.equals(directionTitles.get(loc.directionTag))) {
                    filteredLocations.add(loc);
                }
            }
        }

        if (busMarkers != null && !busMarkers.isEmpty()) {
            for (Marker marker : busMarkers) {
                marker.remove();
            }
        }

        // Starts a fresh list, so the next redraw removes exactly the markers added below.
        busMarkers = new ArrayList<>();

        for (VehicleLocation loc : filteredLocations) {

            // The heading string is parsed as the marker rotation, in degrees clockwise.
            MarkerOptions options = new MarkerOptions()
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.ic_bus_overlay))
                    .position(new LatLng(Double.parseDouble(loc.latitude),
                            Double.parseDouble(loc.longitude)))
                    .rotation(Float.parseFloat(loc.heading));

            busMarkers.add(googleMap.addMarker(options));
        }

    }

    /**
     * Widens the running box. For example, after (37.8, -122.3) and (37.7, -122.2), the minimum is
     * (37.7, -122.3) and the maximum is (37.8, -122.2).
     */
    private void extendBounds(float lat, float lng) {
        if (lat > maxLatitude) {
            maxLatitude = lat;
        }
        if (lng > maxLongitude) {
            maxLongitude = lng;
        }
        if (lat < minLatitude) {
            minLatitude = lat;
        }
        if (lng < minLongitude) {
            minLongitude = lng;
        }
    }

    @Override
    protected void loadInterstitialAd() {
        Log.d("ad-unit", "loading interstitial");
        // Each call builds a new InterstitialAd, and mapInterstitialAdListener shows it once
        // loaded.
        mapInterstitialAd = new InterstitialAd(this);
        mapInterstitialAd.setAdUnitId(getAdUnitId());
        mapInterstitialAd.setAdListener(mapInterstitialAdListener);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mapInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected String getAdUnitId() {
        return getString(R.string.map_interstitial_ad_unit_id);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.googleMap = map;
        // Route data loads only when fine or coarse location permission is granted; without
        // either, the map shows no route, stops or vehicles.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            map.setOnMarkerClickListener(this);
            loadRouteData();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // Vehicle markers have no entry, so clicking them leaves predictions unchanged.
        MarkerInfoItem item =  markerInfo.get(marker);
        if(item != null){
            stopTag = item.stopTag;
            stopId = item.stopId;
            refreshPredictions();
        }

        // Returning false keeps the map's default click handling, which centres the marker and
        // opens its info window.
        return false;
    }

    private void scheduleAd() {
        // After an ad has been shown, a call only clears adShown instead of scheduling, so coming
        // back from the interstitial does not at once queue another one.
        if (!adShown && adControlLoaded) {
            boolean scheduled = new AdScheduleHelper(RouteMapActivity.this,
                    adControl, billingManager,
                    adQualifiedListener,
                    7000L, true, 0.3333f).scheduleAd();

            // The result is only logged.
            Log.d(TAG, "scheduled? " + scheduled);
        } else if (adShown) {
            adShown = false;
        }
    }

}
