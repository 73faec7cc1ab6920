/*
 * Shows one day's schedules as swipeable pages: the list arrives parceled in the arguments, and a
 * FragmentPagerAdapter makes one ScheduleDetailFragment per RouteSchedule, titled by its title,
 * with the TabLayout tied to the pager for navigation.
 */
package com.jalvenia.transportation.schedules;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.databinding.FragmentSchedulePagerBinding;
import com.jalvenia.transportation.fragments.BaseFragment;
import com.jalvenia.transportation.model.RouteSchedule;

import java.util.ArrayList;
import java.util.List;

public class SchedulePagerFragment extends BaseFragment {
    private List<RouteSchedule> routeSchedules;

    public static SchedulePagerFragment newInstance(ArrayList<RouteSchedule> routeSchedules) {
        SchedulePagerFragment pagerFragment = new SchedulePagerFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("ROUTE_SCHEDULES_BUNDLE_ARG_KEY", routeSchedules);
        pagerFragment.setArguments(args);
        return pagerFragment;
    }

    @Override
    public SchedulePagerFragmentViewModel createViewModel() {
        return new SchedulePagerFragmentViewModel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list must be present in the arguments, since getCount and getItem read it without a
        // null check.
        routeSchedules = getArguments().getParcelableArrayList("ROUTE_SCHEDULES_BUNDLE_ARG_KEY");
    }

    @Override
    public void onBindingReady() {
        ((FragmentSchedulePagerBinding)binding).tabLayout.setupWithViewPager(((FragmentSchedulePagerBinding)binding).viewPager);
        ((FragmentSchedulePagerBinding)binding).viewPager.setAdapter(new SchedulePagerAdapter(getChildFragmentManager(), routeSchedules));
        ((FragmentSchedulePagerBinding) binding).executePendingBindings();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_schedule_pager;
    }

    public static class SchedulePagerAdapter extends FragmentPagerAdapter {

        private List<RouteSchedule> routeSchedules;

        public SchedulePagerAdapter(FragmentManager fm, List<RouteSchedule> routeSchedules) {
            super(fm);
            this.routeSchedules = routeSchedules;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter keeps the fragments it creates in the manager, so this runs
            // only for a position whose fragment does not exist yet; each page gets its own
            // parceled copy of the schedule.
            return ScheduleDetailFragment.newInstance(routeSchedules.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return routeSchedules.get(position).title;
        }

        @Override
        public int getCount() {
            return routeSchedules.size();
        }
    }
}
