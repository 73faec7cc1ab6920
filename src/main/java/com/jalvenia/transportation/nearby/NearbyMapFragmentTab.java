/*
 * Shows a map of transit stops around the user's position, a bottom sheet of arrival predictions
 * for a tapped stop, and timed interstitial ads. Location comes from a Google API client that is
 * connected in onCreate, on tab selection or after a permission grant. Once both the map and a
 * location exist, setupClusterManager centres the camera and attaches a cluster manager, and
 * loadNearbyStops starts a loader whose results cacheStops merges into two maps keyed by stop id
 * and adds as markers. When a gesture pan ends, a delayed reload is posted for the new camera
 * target. Ad-control rows come from a separate cursor loader, and ad scheduling waits until that
 * loader has finished once.
 */
package com.jalvenia.transportation.nearby;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.jalvenia.transportation.BusScheduleApplication;
import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.billing.BillingManager;
import com.jalvenia.transportation.database.RouteProviderMetaData;
import com.jalvenia.transportation.events.Events;
import com.jalvenia.transportation.fragments.BaseFragment;
import com.jalvenia.transportation.fragments.MainTabHolderFragment;
import com.jalvenia.transportation.infra.SessionManager;
import com.jalvenia.transportation.infra.network.NearbyStopsLoader;
import com.jalvenia.transportation.map.MarkerInfoItem;
import com.jalvenia.transportation.map.StopMarker;
import com.jalvenia.transportation.map.StopMarkerRenderer;
import com.jalvenia.transportation.model.AdControl;
import com.jalvenia.transportation.model.Stop;
import com.jalvenia.transportation.more.MoreRoutePredictionFragment;
import com.jalvenia.transportation.util.AdScheduleHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NearbyMapFragmentTab extends BaseFragment implements
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener,
    OnMapReadyCallback,
    MainTabHolderFragment.ViewPagerUpdate {

  private static final String TAG = NearbyMapFragmentTab.class.getSimpleName();
  @BindView(R.id.bt_get_predictions)
  ImageButton mGetPredictionsBt;
  @BindView(R.id.predictions_container)
  FrameLayout mPredictionsContainer;
  @BindView(R.id.parent_container)
  FrameLayout mParentContainer;

  @Inject
  SharedPreferences preferences;
  @Inject
  EventBus eventBus;
  @Inject
  BillingManager billingManager;
  @Inject
  FirebaseAnalytics analytics;
  private Unbinder unbinder;
  private Location lastLocation;

  /**
   * Rebuilt by every setupClusterManager call that passes its checks; cacheStops calls it without
   * a null check, so stop loads rely on it having been set up first.
   */
  private StopClusterManager clusterManager;
  private GoogleApiClient apiClient;
  private GoogleMap googleMap;
  /**
   * Debounces pan-triggered reloads; onPause removes any reload still pending.
   */
  private final Handler handler = new Handler();
  /**
   * One shared runnable: each pan overwrites its location and reposts it, so only the latest
   * target is loaded.
   */
  private final StopLoaderRunnable stopLoaderRunnable = new StopLoaderRunnable();
  private final CameraPositionListener cameraListener = new CameraPositionListener();
  /**
   * Every stop loaded so far, by id; the first Stop seen for an id is kept and later rows with
   * that id add no new entry.
   */
  private ArrayMap<String, Stop> stopsById = new ArrayMap<>();
  /**
   * Route names serving each stop id, merged across loads; the TreeSet keeps them sorted and
   * without repeats.
   */
  private ArrayMap<String, Set<String>> stopRoutes = new ArrayMap<>();
  private ArrayMap<Marker, MarkerInfoItem> markerInfoByMarker = new ArrayMap<>();
  /**
   * The stop tapped most recently; showPredictionSheet reads its id and title.
   */
  private StopMarker selectedStopMarker;
  /**
   * Set by a stop tap and cleared by the next stop load, or by a pan's reload, so that one load
   * adds markers without re-clustering.
   */
  private boolean skipNextClustering;
  private AdControl adControl;
  /**
   * Ad scheduling waits until the ad-control cursor has been read at least once.
   */
  private boolean adControlLoaded;

  private SupportMapFragment mapFragment;
  /**
   * Called when AdScheduleHelper decides an ad qualifies; the isResumed check keeps an ad from
   * loading while the fragment is paused or stopped.
   */
  private AdScheduleHelper.OnAdQualifiedListener adQualifiedListener =
      new AdScheduleHelper.OnAdQualifiedListener() {
        @Override
        public void run() {
          if (isResumed()) {
            loadInterstitialAd();
          }
        }
      };
  private LoaderManager.LoaderCallbacks<Cursor> nearbyLoaderCallbacks
      = new LoaderManager.LoaderCallbacks<Cursor>() {

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

      // Filters ad-control rows by the name passed in args, falling back to "nearby", which is
      // also the value onActivityCreated passes.
      String targetAdName = args.getString("name", "nearby");
      return new CursorLoader(getActivity(),
          RouteProviderMetaData.AdControlsMetaData.adControlsUri,
          RouteProviderMetaData.AdControlsMetaData.adControlsColumns,
          "target_ad_name=?",
          new String[]{targetAdName},
          null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
      // Each finished load replaces the previous ad control and tries to schedule again.
      adControl = AdControl.fromCursor(data);
      adControlLoaded = true;
      scheduleInterstitialAd();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered here and unregistered in onDestroy, so grant events are received for the
    // fragment's whole lifetime, not only while its view exists.
    eventBus.register(this);

    if (apiClient == null) {
      apiClient = new GoogleApiClient.Builder(getActivity())
          .addConnectionCallbacks(this)
          .addOnConnectionFailedListener(this)
          .addApi(LocationServices.API)
          .build();
    }
    // Connecting is asynchronous; onConnected runs later and does nothing if neither location
    // permission is held by then.
    if (!apiClient.isConnected()) {
      apiClient.connect();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_nearby_map_tab, container, false);
    unbinder = ButterKnife.bind(this, root);
    return root;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // On first creation a new map fragment is added; after a restore the child fragment manager
    // has already recreated it, so it is looked up by container id to avoid adding a second one.
    if(savedInstanceState == null){
      mapFragment = SupportMapFragment.newInstance();
      getChildFragmentManager().beginTransaction().add(R.id.parent_container, mapFragment).commit();
    } else {
      mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.parent_container);
    }

    // onMapReady arrives asynchronously; whichever of it and onConnected runs second finds both
    // the map and the location set, and so sets up clustering and loads stops.
    mapFragment.getMapAsync(this);
  }

  @SuppressWarnings("unused")
  @Subscribe
  public void onEvent(Events.OnLocationAccessGranted event) {
    Log.d(TAG, "location access granted");
    // An unconnected client is connected and onConnected takes over; a connected one has the
    // location read now, and the map is requested again so onMapReady sets up clustering and loads
    // stops.
    if (!apiClient.isConnected()) {
      apiClient.connect();
    } else {
      if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
          || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
        lastLocation = LocationServices.FusedLocationApi.getLastLocation(
            apiClient);
        if (mapFragment != null) {
          mapFragment.getMapAsync(this);
        }
      }
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Bundle bundle = new Bundle();
    bundle.putString("name", "nearby");
    // Loader id 16 carries the ad-control query; restarting it discards any earlier load of that
    // id.
    getLoaderManager().restartLoader(16, bundle, nearbyLoaderCallbacks);
  }

  @Override
  public void onPause() {
    super.onPause();
    // Drops a pending pan reload so that no load starts while paused; the next gesture pan posts
    // it again.
    handler.removeCallbacks(stopLoaderRunnable);
  }

  @Override
  public void inject() {
    fragmentComponent.inject(this);
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    NearbyMapFragmentTab.this.googleMap = googleMap;
    // Both calls return early until a location is known; when they pass, the cluster manager is
    // rebuilt from the stops cached so far.
    setupClusterManager();
    loadNearbyStops(lastLocation);
  }

  @Override
  public void onSelected() {
    BusScheduleApplication.getInstance().getGlobalTracker()
        .setScreenName(getClass().getSimpleName());
    BusScheduleApplication.getInstance().getGlobalTracker().send(
        new HitBuilders.ScreenViewBuilder().build());
    String simpleName = getClass().getSimpleName();
    analytics.setCurrentScreen(getActivity(), simpleName, null);
    // An ad may be scheduled on each selection of this tab.
    scheduleInterstitialAd();

    if (isPlayServicesAvailable()) {
      if (!apiClient.isConnected()) {
        // Without either location permission, both are requested with request code 167; otherwise
        // the client connects and onConnected reads the location.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
          ActivityCompat.requestPermissions(getActivity(),
              new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                  Manifest.permission.ACCESS_COARSE_LOCATION},
              167);
        } else {
          apiClient.connect();
        }
      }
    }
  }

  @Override
  public void onDeselected() {
    handler.removeCallbacks(adQualifiedListener);
  }

  private void scheduleInterstitialAd() {
    // Schedules only when no interstitial was just shown, ad control has loaded and the fragment
    // is attached; if one was just shown, this call only clears the flag, so the following call
    // may schedule again.
    if (!interstitialShown && adControlLoaded && isAdded()) {
      // The session-count argument is true only from the second session on, when the stored count
      // exceeds 1.
      boolean scheduled = new AdScheduleHelper(
          getActivity(),
          adControl,
          billingManager,
          adQualifiedListener,
          7000L,
          SessionManager.getSessionCount(preferences) > 1,
          0.333F).scheduleAd();

      Log.d(TAG, "scheduled? " + scheduled);
    } else if (interstitialShown) {
      interstitialShown = false;
    }
  }

  @Override
  public void onConnected(Bundle bundle) {
    // getContext() is null once the fragment is detached, so a late connection callback does
    // nothing then.
    if (getContext() != null
        && (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
        == PackageManager.PERMISSION_GRANTED
        || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
        == PackageManager.PERMISSION_GRANTED)) {
      lastLocation = LocationServices.FusedLocationApi.getLastLocation(
          apiClient);
      Log.d(TAG, "conntected");
      if (lastLocation != null) {
        Log.d(TAG, "location: " + lastLocation.toString());
      } else { // no last location known; fall back to the default location
        lastLocation = new Location("GPS");
        // The fallback coordinates are parsed from string resources, so those must hold plain
        // decimal numbers; a malformed one throws NumberFormatException here.
        lastLocation.setLatitude(Float.parseFloat(getString(R.string.default_latitude)));
        lastLocation.setLongitude(Float.parseFloat(getString(R.string.default_longitude)));
      }
      // With a location now known, this is the second chance to set up clustering if the map
      // became ready earlier.
      setupClusterManager();

      loadNearbyStops(lastLocation);
    }
  }

  private void setupClusterManager() {
    // Runs only once the map and a location exist and a location permission is held, which
    // setMyLocationEnabled requires; otherwise nothing is set up and clusterManager keeps its
    // earlier value.
    if (googleMap != null && lastLocation != null
        && (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
        == PackageManager.PERMISSION_GRANTED
        || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
        == PackageManager.PERMISSION_GRANTED)) {
      googleMap.setMyLocationEnabled(true);
      // Centres on the last location at zoom 16 with no tilt or bearing.
      googleMap.moveCamera(
          CameraUpdateFactory.newCameraPosition(new CameraPosition(
              new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()),
              16f, 0f, 0f)));
      clusterManager = new StopClusterManager(getActivity(), googleMap);
      clusterManager.setAnimation(false);
      clusterManager.setRenderer(new StopMarkerRenderer(getActivity(), googleMap, clusterManager));
      clusterManager
          .setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<StopMarker>() {
            @Override
            public boolean onClusterItemClick(StopMarker item) {
              selectedStopMarker = item;
              // the next stop load skips re-clustering once after an item is selected
              skipNextClustering = true;
              showPredictionSheet();
              // Returning false lets the map's default marker click handling run after the sheet
              // is shown.
              return false;
            }
          });
      clusterManager
          .setOnClusterClickListener(new ClusterManager.OnClusterClickListener<StopMarker>() {
            @Override
            public boolean onClusterClick(Cluster<StopMarker> cluster) {
              // The bounds include every item in the cluster; the camera animates to fit them with
              // 100 px padding, and returning true consumes the click.
              LatLngBounds.Builder builder = LatLngBounds.builder();
              for (ClusterItem item : cluster.getItems()) {
                builder.include(item.getPosition());
              }
              LatLngBounds bounds = builder.build();
              googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
              return true;
            }
          });
      googleMap.getUiSettings().setMapToolbarEnabled(false);

      // The cluster manager receives marker clicks and camera events. Move-started events feed the
      // gesture check in StopClusterManager.onCameraIdle.
      googleMap.setOnMarkerClickListener(clusterManager);
      googleMap.setOnCameraIdleListener(clusterManager);
      googleMap.setOnCameraMoveStartedListener(clusterManager);

      // A rebuilt manager starts empty, so every cached stop is re-added to keep earlier loads on
      // the map.
      List<StopMarker> stopMarkers = new ArrayList<>();
      for (Stop stop : stopsById.values()) {
        stopMarkers.add(new StopMarker(stop, stopRoutes.get(stop.getStopId())));
      }
      clusterManager.addItems(stopMarkers);
    }
  }

  private void showPredictionSheet() {
    MoreRoutePredictionFragment mpf = MoreRoutePredictionFragment.newInstance(
        MoreRoutePredictionFragment.createArguments(
            selectedStopMarker.getStop().getStopId(), selectedStopMarker.getStop().getTitle(),
            false, false)
    );

    // replace, not add, so tapping another stop swaps the sheet's content instead of stacking
    // prediction fragments.
    getChildFragmentManager().beginTransaction()
        .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        .replace(R.id.predictions_container, mpf).commit();

    // Every tap resets the sheet to its collapsed peek height, even if the user had expanded it.
    int peekHeight = getResources().getDimensionPixelSize(R.dimen.peek_height_nearby_map_bottom_sheet);
    BottomSheetBehavior<FrameLayout> sheetBehavior = BottomSheetBehavior.from(mPredictionsContainer);
    sheetBehavior.setPeekHeight(peekHeight);
    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

    // set translation to parent to animate
    sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
      @Override
      public void onStateChanged(View bottomSheet, int newState) {

      }

      @Override
      public void onSlide(View bottomSheet, float slideOffset) {

        // Negative offsets occur while the sheet moves below its collapsed position; ignoring them
        // keeps the map from shifting down.
        if(slideOffset < 0){
          return;
        }

        // The map moves up by half its height times the offset: on an 800 px container, offset 1
        // (expanded) lifts it 400 px and offset 0.5 lifts it 200 px.
        mParentContainer.setTranslationY((- slideOffset * mParentContainer.getHeight()/2));
      }
    });
  }

  private void loadNearbyStops(Location location) {
    // The guard checks the fields while the load uses the argument; both callers pass
    // lastLocation.
    if (googleMap == null || lastLocation == null) {
      Log.d(TAG,
          "returning because: mGoogleMap is " + (googleMap == null) + " mLastLocations is: "
              + (lastLocation == null));
      return;
    }
    Bundle bundle = new Bundle();
    bundle.putParcelable("LOCATION_BUNDLE_ARG_KEY", location);
    // Loader id 7 is shared with pan reloads, so restarting replaces any earlier stop load with a
    // new one carrying a fresh callback.
    getLoaderManager()
        .restartLoader(7, bundle, new NearbyStopsLoaderCallback()).forceLoad();
  }

  @Override
  public void onConnectionSuspended(int i) {

  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {

  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears the view fields bound in onCreateView; a binding can be unbound only once.
    unbinder.unbind();
  }

  @Override
  public void onDestroy() {
    eventBus.unregister(this);
    // Disconnect a connected client, or cancel one still connecting; the client was built in
    // onCreate, so it is not null here.
    if (apiClient.isConnected() || apiClient.isConnecting()) {
      apiClient.disconnect();
    }
    super.onDestroy();
  }

  @Override
  protected String getAdUnitId() {
    // Read through the application instance rather than this fragment's context.
    return BusScheduleApplication.getInstance().getString(
        R.string.nearby_interstitial_ad_unit_id);
  }

  /**
   * Reloads stops centred on the latest panned-to camera target; the camera-idle handler sets
   * location before each post.
   */
  private class StopLoaderRunnable implements Runnable {

    Location location;

    @Override
    public void run() {
      // A run after detach is ignored, since the loader manager belongs to an attached fragment.
      if (isAdded()) {
        // A pan's load brings stops of a new area, which must be clustered to be shown.
        skipNextClustering = false;
        Bundle bundle = new Bundle();
        bundle.putParcelable("LOCATION_BUNDLE_ARG_KEY", location);
        getLoaderManager()
            .restartLoader(7, bundle, new NearbyStopsLoaderCallback()).forceLoad();
      }
    }
  }

  private class CameraPositionListener implements
      GoogleMap.OnCameraIdleListener,
      GoogleMap.OnCameraMoveListener, GoogleMap.OnCameraMoveStartedListener {

    private int cameraMoveReason;

    @Override
    public void onCameraIdle() {
      if (cameraMoveReason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {

        CameraPosition cameraPosition = googleMap.getCameraPosition();
        Location location = new Location("");
        location.setLatitude(cameraPosition.target.latitude);
        location.setLongitude(cameraPosition.target.longitude);

        stopLoaderRunnable.location = location;
        handler.removeCallbacks(stopLoaderRunnable);
        handler.postDelayed(stopLoaderRunnable, 500);
      }
    }

    @Override
    public void onCameraMove() {
    }

    @Override
    public void onCameraMoveStarted(int reason) {
      cameraMoveReason = reason;
    }
  }

  /**
   * Extends the library's cluster manager to also record why the camera moved, so that only user
   * gestures trigger a reload.
   */
  class StopClusterManager extends ClusterManager<StopMarker> implements
      GoogleMap.OnCameraMoveStartedListener {

    private int cameraMoveReason;

    public StopClusterManager(Context context, GoogleMap map) {
      super(context, map);
    }

    @Override
    public void onCameraIdle() {
      // The super call lets the library update its clusters for the new viewport before any reload
      // is queued.
      super.onCameraIdle();
      // Programmatic moves, such as the cluster-click zoom or the initial moveCamera, leave a
      // non-gesture reason and load nothing. Example: a pan ends and a reload is posted for 500 ms
      // later; a second pan that ends within those 500 ms removes it and reposts, so only the
      // final position is loaded.
      if (cameraMoveReason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {

        CameraPosition cameraPosition = googleMap.getCameraPosition();
        Location location = new Location("");
        location.setLatitude(cameraPosition.target.latitude);
        location.setLongitude(cameraPosition.target.longitude);

        stopLoaderRunnable.location = location;
        handler.removeCallbacks(stopLoaderRunnable);
        handler.postDelayed(stopLoaderRunnable, 500);
      }
    }

    @Override
    public void onCameraMoveStarted(int reason) {
      // Keeps only the reason of the latest move, which onCameraIdle reads once that move ends.
      cameraMoveReason = reason;
    }
  }

  /**
   * Each stop load gets a new instance of this callback; every instance writes into the fragment's
   * shared maps.
   */
  private class NearbyStopsLoaderCallback implements LoaderManager.LoaderCallbacks<List<Stop>> {

    @Override
    public Loader<List<Stop>> onCreateLoader(int id, Bundle args) {
      Location location = args.getParcelable("LOCATION_BUNDLE_ARG_KEY");
      return new NearbyStopsLoader(getActivity(), location);
    }

    @Override
    public void onLoadFinished(Loader<List<Stop>> loader, List<Stop> data) {
      // A null result leaves the caches and markers unchanged.
      if (data != null) {
        Log.d(TAG, "load finished: we have: " + data.size() + " items");
        cacheStops(data);
      }
    }

    @Override
    public void onLoaderReset(Loader<List<Stop>> loader) {

    }

    /**
     * Merges a result in two passes: first each row's route is added to its stop's route set, then
     * stops with ids not seen before become markers, and rows with a null id are skipped in both.
     * Example: a first load of (A, route 1), (A, route 2), (B, route 1) gives A={1,2}, B={1} and
     * two new markers; a later load of (A, route 3) adds 3 to A's set but no marker.
     */
    private void cacheStops(List<Stop> data) {
      for (Stop stop : data) {
        if (stop.getStopId() != null) {
          if (!stopRoutes.containsKey(stop.getStopId())) {
            stopRoutes.put(stop.getStopId(), new TreeSet<String>());
          }
          stopRoutes.get(stop.getStopId()).add(stop.getRoute());
        }
      }

      List<StopMarker> stopMarkers = new ArrayList<>();
      for (Stop stop : data) {
        if (stop.getStopId() != null) {
          if (!stopsById.containsKey(stop.getStopId())) {
            stopsById.put(stop.getStopId(), stop);
            stopMarkers.add(new StopMarker(stop, stopRoutes.get(stop.getStopId())));
          }
        }
      }
      // Only stops new to stopsById are added, so markers already present are not duplicated.
      clusterManager.addItems(stopMarkers);
      // addItems does not redraw by itself; when clustering is skipped the new items wait for the
      // next cluster pass, and the flag is cleared so only this one load is affected.
      if (!skipNextClustering) {
        clusterManager.cluster();
      } else {
        skipNextClustering = false;
      }
    }
  }
}
