/*
 * Event-handler type the schedule binding holds: TabLayout's tab selection callbacks.
 */
package com.jalvenia.transportation.schedules;

import android.support.design.widget.TabLayout;

public interface ScheduleFragmentEventHandlers extends TabLayout.OnTabSelectedListener{
}
