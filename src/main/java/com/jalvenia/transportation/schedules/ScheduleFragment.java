/*
 * Runs the schedule screen for one route: it sets up the toolbar, shows a progress dialog, and
 * starts loader 20 through ScheduleLoaderCallbacks with the route and agency from its arguments.
 * The result comes back through OnScheduleLoaderFinished: success hands the list to
 * ScheduleFragmentViewModel, whose tabTitles adapter builds one tab per day, and failure shows a
 * snackbar. Selecting a tab swaps a SchedulePagerFragment for that day's schedules into the child
 * container.
 */
package com.jalvenia.transportation.schedules;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.databinding.FragmentScheduleBinding;
import com.jalvenia.transportation.fragments.BaseFragment;
import com.jalvenia.transportation.model.RouteSchedule;

import java.util.ArrayList;
import java.util.List;

public class ScheduleFragment extends BaseFragment implements ScheduleFragmentEventHandlers, ScheduleLoaderCallbacks.OnScheduleLoaderFinished{
    private ScheduleLoaderCallbacks loaderCallbacks;
    private ProgressDialog progressDialog;
    private String routeId;
    private List<RouteSchedule> routeSchedules;
    private String routeTitle;

    public static ScheduleFragment newInstance(String routeName, String agency, String routeTitle) {
        Bundle arguments = new Bundle();
        arguments.putString("ROUTE_ARG_KEY", routeName);
        arguments.putString("AGENCY_ARG_KEY", agency);
        arguments.putString("ROUTE_TITLE_BUNDLE_ARG_KEY", routeTitle);
        ScheduleFragment sf = new ScheduleFragment();
        sf.setArguments(arguments);
        return sf;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callbacks keep only the application context and a weak reference to this fragment,
        // so a pending load does not hold the fragment alive.
        loaderCallbacks = new ScheduleLoaderCallbacks(getActivity(), this);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading Schedule...");
        routeId = getArguments().getString("ROUTE_ARG_KEY");
        routeTitle = getArguments().getString("ROUTE_TITLE_BUNDLE_ARG_KEY");
    }

    @Override
    public void onBindingReady() {
        setupToolbar();
        ((FragmentScheduleBinding)binding).setEventHandlers(this);

        // The dialog stays up until the load ends or the fragment pauses.
        progressDialog.show();

        Bundle params = ScheduleLoaderCallbacks.createArguments(routeId, getArguments().getString("AGENCY_ARG_KEY"));
        // restartLoader discards any earlier loader with id 20 and creates a new one, and
        // forceLoad starts it at once, so every binding setup fetches fresh data; 20 must match
        // the case in ScheduleLoaderCallbacks.onCreateLoader, or that returns a null loader.
        getLoaderManager().restartLoader(20, params, loaderCallbacks).forceLoad();
    }

    /**
     * The host activity must be an AppCompatActivity, and the binding must already exist, because
     * its toolbar becomes the action bar.
     */
    private void setupToolbar() {
        ((AppCompatActivity) getActivity()).setSupportActionBar(((FragmentScheduleBinding)binding).toolbar);
        // grab a handle of the underlying support action bar
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.schedule);
        // defaults to route id
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(routeTitle != null? routeTitle : routeId);
    }

    @Override
    public void onPause() {
        super.onPause();
        progressDialog.dismiss();
    }

    @Override
    public ScheduleFragmentViewModel createViewModel() {
        return new ScheduleFragmentViewModel();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_schedule;
    }

    @Override
    public void onSchedulesLoaded(List<RouteSchedule> routeSchedules) {
        // A result can arrive while the fragment is not resumed, before or after the dialog was
        // dismissed in onPause; a dialog still showing is dismissed either way.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        this.routeSchedules = routeSchedules;

        ((ScheduleFragmentViewModel)viewModel).setSchedules(routeSchedules);
    }

    @Override
    public void onLoadFailed() {
        // getView must be non-null here for the snackbar; the dialog is dismissed even if it is no
        // longer showing.
        progressDialog.dismiss();
        Snackbar.make(getView(), R.string.error_text, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tag is the ArrayList that ScheduleFragmentViewModel.bindTabTitles attaches to each
        // tab, so tabs made elsewhere without that tag would break this cast.
        ArrayList<RouteSchedule> schedules = (ArrayList<RouteSchedule>)tab.getTag();
        // replace, not add, keeps only one day's pager in the container, fading between the old
        // and the new.
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .replace(R.id.schedule_pager_container,
                        SchedulePagerFragment.newInstance(schedules))
                .commit();
        Log.d("schedule", "tab selected");
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
