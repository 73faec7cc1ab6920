/*
 * Hosts the main screen: a toolbar, plus a three-tab ViewPager (routes, favorites, nearby) linked
 * to a TabLayout, the options menu and a stop search box. The chosen tab is read from preferences
 * in onCreate, updated on each page change and written back in onPause. Typing in the search view
 * restarts a stop-search loader, whose results become suggestions with duplicate titles removed.
 * Clicking a suggestion, or submitting an all-digit stop id, opens MoreRoutePredictionActivity. On
 * each page change, the tab fragments learn through ViewPagerUpdate whether they were selected.
 * Screen views, search actions and banner ad events go to the global tracker, Analytics and
 * Firebase.
 */
package com.jalvenia.transportation.fragments;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.databinding.BaseObservable;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalvenia.transportation.BusScheduleActivity;
import com.jalvenia.transportation.BusScheduleApplication;
import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.analytics.Analytics;
import com.jalvenia.transportation.billing.BillingFragment;
import com.jalvenia.transportation.browse.RouteListFragment;
import com.jalvenia.transportation.favorite.FavoritesFragment;
import com.jalvenia.transportation.infra.network.SearchStopLoader;
import com.jalvenia.transportation.model.Stop;
import com.jalvenia.transportation.more.MoreRoutePredictionActivity;
import com.jalvenia.transportation.nearby.NearbyMapFragmentTab;
import com.jalvenia.transportation.settings.SettingsActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

// Parent tab holder fragment which holds on to main page nested fragment list and nearby map.
public class MainTabHolderFragment extends BaseFragment {

  public static final String SIMPLE_NAME = MainTabHolderFragment.class.getSimpleName();
  private static final String TAG = MainTabHolderFragment.class.getSimpleName();
  private Unbinder unbinder;
  private SectionsPagerAdapter pagerAdapter;
  private SearchManager searchManager;
  private ComponentName componentName;
  /**
   * Holds the current tab index, 0 to 2, which is saved under PREFS_MAIN_USER_TAB_SEL_KEY.
   */
  private int selectedTab;
  private boolean billingSupported;
  private Loader<List<Stop>> searchLoader;
  private List<Stop> searchResults;
  private SimpleCursorAdapter suggestionsAdapter;
  /**
   * Maps each stop title to the first stop with that title in the latest search results. It is
   * rebuilt on every load and is used to keep duplicate titles out of the suggestions.
   */
  private Map<String, Stop> stopsByTitle;

  @Inject FirebaseAnalytics firebaseAnalytics;
  /**
   * This field is filled by fragmentComponent.inject(this) during onAttach. It hides
   * BaseFragment's field of the same name, so code in this class reads this one.
   */
  @Inject SharedPreferences preferences;

  /**
   * These views are bound by ButterKnife in onCreateView and released in onDestroyView.
   */
  @BindView(R.id.toolbar) Toolbar mToolbar;
  @BindView(R.id.pager) ViewPager mViewPager;
  @BindView(R.id.tab_layout) TabLayout mTabLayout;

  private SearchView searchView;


  @Override public BaseObservable createViewModel() {
    return null;
  }

  /**
   * mToolbar is already bound here, because onCreateView runs before onViewCreated.
   */
  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Setting up toolbar.
    ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The first tab (routes) is used when no index has been saved yet.
    selectedTab = preferences.getInt("PREFS_MAIN_USER_TAB_SEL_KEY", 0);

    billingSupported = getResources().getBoolean(R.bool.BILLING_SUPPORTED);
    // searchManager and componentName are used later to give the search view this activity's
    // searchable configuration.
    searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
    componentName = getActivity().getComponentName();
    // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for this
    // fragment.
    setHasOptionsMenu(true);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The fragment inflates its own layout here rather than relying on getLayoutId(), which
    // returns 0.
    View view = inflater.inflate(R.layout.tab_holder_layout, container, false);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override public int getLayoutId() {
    return 0;
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // The BILLING_SUPPORTED resource chooses between the menu with the billing item and the menu
    // without it.
    if (billingSupported) {
      inflater.inflate(R.menu.menu_main, menu);
    } else {
      inflater.inflate(R.menu.menu_main_without_billing, menu);
    }

    // Both menus need an mi_search item, because setupSearchView reads its action view.
    MenuItem item = menu.findItem(R.id.mi_search);
    setupSearchView(item);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override public void onPause() {
    super.onPause();
    // apply() writes asynchronously, and the saved index is read back in the next onCreate.
    preferences.edit().putInt("PREFS_MAIN_USER_TAB_SEL_KEY", selectedTab).apply();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // This guard returns early because every branch below needs the activity, which a detached
    // fragment does not have.
    if (!isAdded()) {
      return false;
    }
    Intent intent = new Intent();
    switch (item.getItemId()) {
      case android.R.id.home:
        intent.setClass(getActivity(), BusScheduleActivity.class);
        // CLEAR_TOP returns to an existing BusScheduleActivity by finishing the activities above
        // it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        return true;
      case R.id.mi_developer_setting:
        intent.setClass(getActivity(), SettingsActivity.class);
        startActivity(intent);
        return true;
      case R.id.mi_billing:
        BillingFragment fragment = new BillingFragment();
        fragment.show(getFragmentManager(), BillingFragment.TAG);
        return true;
      case R.id.mi_share:
        // The action provider attached to the share item is handed to the host activity to
        // configure.
        ShareActionProvider shareActionProvider =
            (ShareActionProvider) MenuItemCompat.getActionProvider(item);
        ((BusScheduleActivity) getActivity()).configureShareProvider(shareActionProvider);
        return true;
      case R.id.mi_resync:
        ((BusScheduleActivity) getActivity()).showRefreshAgencyDataDialog();
        return true;
      case R.id.mi_contact_support:
        ((BusScheduleActivity) getActivity()).contactSupport();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The adapter is created only once and reused if the view is rebuilt. Its tab fragments live
    // in the child fragment manager.
    if (pagerAdapter == null) {
      pagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
    }
    mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        // The index is remembered so that onPause can save it.
        selectedTab = position;
        // getFragmentAt returns null for a page not yet instantiated. Each tab fragment is cast to
        // ViewPagerUpdate, so each must implement that interface.
        if (pagerAdapter.getFragmentAt(position) != null) {
          ((ViewPagerUpdate) pagerAdapter.getFragmentAt(position)).onSelected();
        }
        // Every other tab is told it was deselected. For example, selecting position 2 calls
        // onDeselected on positions 0 and 1 if they exist.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
          if (i != position) {
            Fragment fragmentAt = pagerAdapter.getFragmentAt(i);
            if (fragmentAt != null) ((ViewPagerUpdate) fragmentAt).onDeselected();
          }
        }
      }
    });
    mViewPager.setAdapter(pagerAdapter);
    // With a limit of 3 and three pages, all tabs stay instantiated once created, so getFragmentAt
    // keeps finding them.
    mViewPager.setOffscreenPageLimit(pagerAdapter.getCount());
    mTabLayout.setupWithViewPager(mViewPager);
    mTabLayout.setTabTextColors(ContextCompat.getColor(getActivity(), R.color.normalTabColor),
        ContextCompat.getColor(getActivity(), R.color.selectedTabColor));
    // This runs after setAdapter, so the saved tab index can be applied to a populated pager.
    mViewPager.setCurrentItem(selectedTab);
    mViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.main_tab_pager_margins));
    // The screen view is reported once per onActivityCreated, named after the fragment class of
    // the restored tab.
    reportScreenView();
    // Replace the banner listener to report the ad event analytics.
    setupBannerAdListener();
  }

  /**
   * Called by BaseFragment.onAttach. It fills firebaseAnalytics and preferences on this class.
   */
  @Override public void inject() {
    fragmentComponent.inject(this);
  }

  private void reportScreenView() {
    String name = null;
    // Each tab index maps to its fragment's class name. Any other index leaves name null, and
    // nothing is sent.
    switch (selectedTab) {
      case 0:
        name = RouteListFragment.class.getSimpleName();
        break;
      case 1:
        name = FavoritesFragment.class.getSimpleName();
        break;
      case 2:
        name = NearbyMapFragmentTab.class.getSimpleName();
        break;
    }
    if (name != null) {
      BusScheduleApplication.getInstance().getGlobalTracker().setScreenName(name);
      BusScheduleApplication.getInstance().getGlobalTracker().send(new HitBuilders.ScreenViewBuilder().build());
      // Firebase gets the same screen name as the global tracker.
      firebaseAnalytics.setCurrentScreen(getActivity(), name, null);
    }
  }

  /**
   * Replaces the banner listener that BaseFragment set. adView is null when the user has a
   * purchase or the layout has no banner view, and then nothing changes.
   */
  private void setupBannerAdListener() {
    if (adView != null) {
      adView.setAdListener(new AdListener() {
        @Override
        public void onAdLoaded() {
          BusScheduleApplication.getInstance().getGlobalTracker().send(
              new HitBuilders.EventBuilder("Ads", "Loaded")
                  .setLabel("MainBanner")
                  .setValue(1)
                  .build());
          Analytics.trackEvent("Ads", "Ads_Loaded", "MainBanner");
        }

        @Override
        public void onAdOpened() {
          BusScheduleApplication.getInstance().getGlobalTracker()
              .send(new HitBuilders.EventBuilder("Ads", "AdOpened")
                  .setLabel("MainBanner")
                  .setValue(1)
                  .build());
          Analytics.trackEvent("Ads", "Ads_Opened", "MainBanner");
        }

        @Override
        public void onAdClosed() {
          BusScheduleApplication.getInstance().getGlobalTracker()
              .send(new HitBuilders.EventBuilder("Ads", "AdClosed")
                  .setLabel("MainBanner")
                  .setValue(1)
                  .build());
          Analytics.trackEvent("Ads", "Ads_Closed", "MainBanner");
        }
      });
    }
  }

  /**
   * The pager calls these when a tab becomes the current page or another tab does.
   */
  public interface ViewPagerUpdate {
    void onSelected();

    void onDeselected();
  }

  /**
   * Creates the three tab fragments and keeps a position-to-fragment map of those currently
   * instantiated.
   */
  public class SectionsPagerAdapter extends FragmentPagerAdapter {

    SparseArray<Fragment> fragmentsByPosition = new SparseArray<>();

    public SectionsPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    /**
     * Any position other than 0 or 1 yields the nearby map tab.
     */
    @Override public Fragment getItem(int position) {
      return (position == 0) ? new RouteListFragment() : (position == 1) ? new FavoritesFragment()
          : new NearbyMapFragmentTab();
    }

    @Override public Object instantiateItem(ViewGroup container, int position) {
      // super can return a fragment that the FragmentManager already holds without calling
      // getItem. Recording the result here covers both new and restored fragments.
      Fragment fragment = (Fragment) super.instantiateItem(container, position);
      fragmentsByPosition.put(position, fragment);
      return fragment;
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
      // The entry is removed so that getFragmentAt returns null once the page is destroyed.
      fragmentsByPosition.remove(position);
      super.destroyItem(container, position, object);
    }

    public Fragment getFragmentAt(int position) {
      return fragmentsByPosition.get(position);
    }

    @Override public int getCount() {
      return 3;
    }

    /**
     * Titles follow the same 0, 1, otherwise order as getItem.
     */
    @Override public CharSequence getPageTitle(int position) {
      return (position == 0) ? getString(R.string.routes) : (position == 1) ? getString(
          R.string.favorites) : getString(R.string.nearby_tab);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  /**
   * Compares the given fragment with the one at the pager's current position. It needs
   * pagerAdapter and mViewPager to be set, which happens in onActivityCreated.
   */
  public boolean isCurrentFragment(Fragment fragment) {
    return fragment == pagerAdapter.getFragmentAt(mViewPager.getCurrentItem());
  }

  private LoaderManager.LoaderCallbacks<List<Stop>> searchLoaderCallbacks =
      new LoaderManager.LoaderCallbacks<List<Stop>>() {
        @Override public Loader<List<Stop>> onCreateLoader(int id, Bundle args) {
          // args must carry "query". onQueryTextChange always supplies it, already trimmed and
          // non-empty.
          return new SearchStopLoader(getActivity(), args.getString("query"));
        }

        @Override public void onLoadFinished(Loader<List<Stop>> loader, List<Stop> data) {
          // A null result leaves the previous suggestions in place.
          if (data == null) {
            Log.d(TAG, "search data returned no results");
          } else {
            // The map is rebuilt for each load, and a stop whose title was already added is
            // skipped. For example, two stops titled alike on different routes give one row, taken
            // from whichever comes first in data.
            stopsByTitle = new HashMap<>();
            searchResults = data;
            MatrixCursor cursor =
                new MatrixCursor(new String[] { BaseColumns._ID, "tag", "title", "stop_id", "route", "lat", "lon" });
            // _ID counts only the rows actually added, starting at 1. So three stops with the
            // middle one a duplicate get ids 1 and 2.
            int i = 1;
            for (Stop stop : data) {
              if (!stopsByTitle.containsKey(stop.getTitle())) {
                cursor.addRow(new Object[] { i++, stop.getTag(), stop.getTitle(), stop.getStopId(),
                    stop.getRoute(), stop.getLatitude(), stop.getLongitude() });
                stopsByTitle.put(stop.getTitle(), stop);
              }
            }
            // Only the title column is shown, in stop_tv. The stop_id, route and title columns are
            // read back when a suggestion is clicked.
            suggestionsAdapter =
                new SimpleCursorAdapter(getActivity(), R.layout.stop_cell_layout, cursor,
                    new String[] { "title" }, new int[] { R.id.stop_tv }, 0);
            // A new adapter is attached on each load, so the suggestion list always reflects the
            // latest query.
            searchView.setSuggestionsAdapter(suggestionsAdapter);
            searchView.getSuggestionsAdapter().notifyDataSetChanged();
          }
        }

        @Override public void onLoaderReset(Loader<List<Stop>> loader) {

        }
      };

  private SearchView.OnSuggestionListener suggestionListener = new SearchView.OnSuggestionListener() {
    @Override public boolean onSuggestionSelect(int position) {
      return false;
    }

    @Override public boolean onSuggestionClick(int position) {
      // position indexes the current suggestion cursor, whose columns were built in
      // onLoadFinished.
      Cursor cursor = (Cursor) suggestionsAdapter.getItem(position);
      Log.d(TAG, "got item: " + cursor.toString());
      String stopId = cursor.getString(cursor.getColumnIndex("stop_id"));
      String route = cursor.getString(cursor.getColumnIndex("route"));
      String stopName = cursor.getString(cursor.getColumnIndex("title"));
      // The keyboard is hidden from the focused view before the prediction screen opens.
      View view = getActivity().getCurrentFocus();
      InputMethodManager langInputManager = (InputMethodManager) getActivity().getSystemService(
          Context.INPUT_METHOD_SERVICE);
      langInputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
      openRoutePredictions(stopId, route, stopName);
      BusScheduleApplication.getInstance().getGlobalTracker().send(
          new HitBuilders.EventBuilder().setCategory("Action").setAction("StopSearchSuggestionClick")
              .setLabel(stopName).build());
      Analytics.trackEvent("Search", "Search_SuggestionClicked", stopName);
      // Returning true tells the SearchView the click is handled, so it skips its default
      // suggestion action.
      return true;
    }
  };

  private void setupSearchView(MenuItem item) {
    // Nothing is set up when the fragment is not attached, because getString and the searchable
    // lookup need the activity.
    if (isAdded()) {
      searchView = (SearchView) item.getActionView();
      searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName));
      searchView.setInputType(InputType.TYPE_CLASS_TEXT);
      searchView.setQueryHint(getString(R.string.stop_name_or_id));
      searchView.setSubmitButtonEnabled(true);
      searchView.setOnSuggestionListener(suggestionListener);
      searchView.setOnSearchClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          Log.d(TAG, "search click");
        }
      });
      searchView.setOnQueryTextListener(onQueryTextListener);
    }
  }

  SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {
    @Override public boolean onQueryTextSubmit(String query) {
      // The submission is ignored unless the fragment is resumed. The method returns true either
      // way, so the SearchView never launches its own search intent.
      if (MainTabHolderFragment.super.isResumed()) {
        // Only digits after trimming count as a stop id. For example, " 1234 " is accepted as
        // 1234, while "12a" shows the snackbar.
        if (query != null & query.trim().matches("[0-9]+")) {
          Bundle args = new Bundle();
          // Predictions are opened by stop id alone, with no route given.
          args.putBoolean("USE_STOP_TAG_ARG_KEY", false);
          args.putString("STOP_ID_ARGS_KEY", query.trim());
          args.putInt("LOADER_TYPE_ARGS_KEY", 0);
          Intent intent = new Intent(getActivity(), MoreRoutePredictionActivity.class);
          intent.putExtra("ARGS", args);
          startActivity(intent);
          View view = getActivity().getCurrentFocus();
          InputMethodManager langInputManager = (InputMethodManager) getActivity().getSystemService(
              Context.INPUT_METHOD_SERVICE);
          langInputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
          BusScheduleApplication.getInstance().getGlobalTracker().send(
              new HitBuilders.EventBuilder().setCategory("Action").setAction("StopSearchQuerySubmit")
                  .setLabel(query).build());
          Analytics.trackEvent("Search", "Search_QuerySubmit", query);
        } else {
          Snackbar snackbar = Snackbar.make(getView(), getString(R.string.enter_valid_stop_id),
              Snackbar.LENGTH_LONG);
          TextView tv =
              (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
          // The snackbar text is forced to white.
          tv.setTextColor(Color.WHITE);
          snackbar.show();
        }
      }
      return true;
    }

    @Override public boolean onQueryTextChange(String newText) {
      Log.d(TAG, "new text: " + newText);
      // Text that is empty or only whitespace starts no search.
      String queryStr = newText.trim();
      if (queryStr.length() > 0) {
        // Loader id 14 is reused for every search. The first non-empty text creates the loader
        // through initLoader, and later text restarts it with the new query, replacing the
        // previous one.
        searchLoader = getLoaderManager().getLoader(14);
        // The running load is stopped before the loader is restarted.
        if (searchLoader != null) searchLoader.stopLoading();
        Bundle args = new Bundle();
        args.putString("query", queryStr);
        if (searchLoader == null) {
          searchLoader =
              getLoaderManager().initLoader(14, args, searchLoaderCallbacks);
          searchLoader.startLoading();
        } else {
          searchLoader = getLoaderManager().restartLoader(14, args, searchLoaderCallbacks);
          searchLoader.startLoading();
        }
      }
      return true;
    }
  };

  /**
   * Opens predictions for one stop on one route, passing the stop name, with a scene transition
   * from this activity.
   */
  private void openRoutePredictions(String stopId, String route, String name) {
    Bundle args = new Bundle();
    args.putInt("LOADER_TYPE_ARGS_KEY", 0);
    args.putString("ROUTE_ARGS_KEY", route);
    args.putString("STOP_ID_ARGS_KEY", stopId);
    args.putBoolean("USE_STOP_TAG_ARG_KEY", false);
    args.putString("STOP_NAME_BUNDLE_ARG_KEY", name);
    Intent intent = new Intent(getActivity(), MoreRoutePredictionActivity.class);
    intent.putExtra("ARGS", args);
    startActivity(intent,
        ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity()).toBundle());
  }
}
