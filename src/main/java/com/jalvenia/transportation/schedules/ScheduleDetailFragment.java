/*
 * Shows one RouteSchedule: newInstance parcels it into the fragment arguments, and createViewModel
 * reads it back and wraps it in a ScheduleDetailFragmentViewModel that the layout binds to.
 */
package com.jalvenia.transportation.schedules;

import android.os.Bundle;

import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.fragments.BaseFragment;
import com.jalvenia.transportation.model.RouteSchedule;

public class ScheduleDetailFragment extends BaseFragment {

    private RouteSchedule routeSchedule;

    public static ScheduleDetailFragment newInstance(RouteSchedule routeSchedule) {
        ScheduleDetailFragment fragment = new ScheduleDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("ROUTE_SCHEDULE_BUNDLE_ARG_KEY", routeSchedule);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_schedule_detail;
    }

    @Override
    public ScheduleDetailFragmentViewModel createViewModel() {
        // Reading from the arguments rather than a field set by newInstance means the schedule is
        // still available after the system recreates the fragment.
        routeSchedule = getArguments().getParcelable("ROUTE_SCHEDULE_BUNDLE_ARG_KEY");
        return new ScheduleDetailFragmentViewModel(routeSchedule);
    }
}
