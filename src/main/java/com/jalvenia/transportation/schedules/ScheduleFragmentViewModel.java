/*
 * Holds the loaded schedules for data binding; setSchedules notifies bindings, and the tabTitles
 * binding adapter turns the list into one TabLayout tab per day, each tagged with that day's
 * schedules.
 */
package com.jalvenia.transportation.schedules;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.BindingAdapter;
import android.support.design.widget.TabLayout;

import com.jalvenia.databinding.BR;
import com.jalvenia.transportation.model.RouteSchedule;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScheduleFragmentViewModel extends BaseObservable {

    private List<RouteSchedule> schedules;

    @Bindable
    public List<RouteSchedule> getSchedules() {
        return schedules;
    }

    public void setSchedules(List<RouteSchedule> schedules) {
        this.schedules = schedules;
        notifyPropertyChanged(BR.routeSchedules);
    }

    @BindingAdapter("tabTitles")
    public static void bindTabTitles(TabLayout tabLayout, List<RouteSchedule> schedules){
        // A null list, as before any load finishes, leaves the tabs untouched.
        if (schedules != null){
            // Tabs are rebuilt from scratch so a second binding does not duplicate them.
            tabLayout.removeAllTabs();
            // A LinkedHashMap keeps days in first-seen order; the values are ArrayLists because
            // ScheduleFragment casts the tag to one and SchedulePagerFragment parcels it as one.
            LinkedHashMap<String, ArrayList<RouteSchedule>> schedulesByDay = new LinkedHashMap<>();
            for (RouteSchedule rs : schedules) {
                if (!schedulesByDay.containsKey(rs.day)) {
                    schedulesByDay.put(rs.day, new ArrayList<RouteSchedule>());
                }

                ArrayList<RouteSchedule> list = schedulesByDay.get(rs.day);
                list.add(rs);

            }

            // Example: days Weekday, Saturday, Weekday give two tabs, "Weekday" tagged with two
            // schedules and then "Saturday" with one.
            for (Map.Entry<String, ArrayList<RouteSchedule>> entry : schedulesByDay.entrySet()) {
                tabLayout.addTab(tabLayout.newTab().setText(entry.getKey()).setTag(entry.getValue()));
            }
        }
    }
}
