/*
 * Turns a RouteSchedule into a flat list of recycler items, block by block and, within each block,
 * one item per header. Each item wraps a ScheduleItemViewModel whose text is a formatted time or a
 * placeholder for a missing one, and viewInfo supplies the matching layouts to the adapter.
 */
package com.jalvenia.transportation.schedules;

import com.jalvenia.databinding.BR;
import com.jalvenia.databinding.adapter.DataBindingRecyclerAdapter;
import com.jalvenia.databinding.adapter.DatabindingRecyclerItem;
import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.model.RouteSchedule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ScheduleItemPreparer {

    /**
     * Both entries map to the same schedule_row layout.
     */
    public static final DataBindingRecyclerAdapter.ViewInfo viewInfo =
            new DataBindingRecyclerAdapter.ViewInfo(new int[]{0, 1},
                    new int[]{R.layout.schedule_row, R.layout.schedule_row});
    /**
     * One shared formatter; SimpleDateFormat is not synchronized, so prepareItems must not run on
     * two threads at once.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.US);

    public static List<DatabindingRecyclerItem> prepareItems(RouteSchedule routeSchedule) {
        List<DatabindingRecyclerItem> items = new ArrayList<>();
        for (RouteSchedule.Block block : routeSchedule.blocks) {
            for (RouteSchedule.Header header : routeSchedule.headers.values()) {
                DatabindingRecyclerItem item = new DatabindingRecyclerItem(1);
                // Every block needs a time for every header tag, or the lookup yields null and this
                // throws. The text holds milliseconds, and -1 marks a missing time.
                long time = Long.parseLong(block.stopSchedules.get(header.tag).epochTime);
                // Example: "45900000" is 12.75 hours, which in UTC formats as "12:45 PM";
                // "3600000" gives "1:00 AM". Non-numeric text makes parseLong throw
                // NumberFormatException.
                if (time != -1) {
                    Date date = new Date(time);
                    // Formatting in UTC turns the milliseconds into a clock time without any
                    // device-zone offset.
                    timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    ScheduleItemViewModel viewModel = new ScheduleItemViewModel(timeFormat.format(date));
                    item.setVariable(BR.item, viewModel);

                } else {
                    item.setVariable(BR.item, new ScheduleItemViewModel("-- : --"));
                }
                items.add(item);
            }
        }

        return items;
    }

}
