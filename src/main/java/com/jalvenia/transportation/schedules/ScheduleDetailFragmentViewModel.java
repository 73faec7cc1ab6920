/*
 * Exposes one RouteSchedule to data binding: a binding adapter inflates one header text view per
 * header, another sets up a grid recycler with a given column count, and the list items come from
 * ScheduleItemPreparer and are cached after the first build. Header views and item cells both
 * follow the iteration order of headers.values(), which keeps columns aligned with their headers.
 */
package com.jalvenia.transportation.schedules;

import android.databinding.BaseObservable;
import android.databinding.BindingAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvenia.databinding.adapter.DataBindingRecyclerAdapter;
import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.model.RouteSchedule;

import java.util.Collection;

public class ScheduleDetailFragmentViewModel extends BaseObservable {

    private final RouteSchedule routeSchedule;
    private DataBindingRecyclerAdapter adapter;

    public ScheduleDetailFragmentViewModel(RouteSchedule routeSchedule) {
        this.routeSchedule =  routeSchedule;
    }

    public RouteSchedule getRouteSchedule() {
        return routeSchedule;
    }

    public int getHeaderCount() {
        // A null schedule counts as 1, and an empty header map gives 0.
        return routeSchedule != null ? routeSchedule.headers.values().size() : 1;
    }

    @BindingAdapter("routeScheduleHeader")
    public static void bindRouteScheduleHeaders(ViewGroup parent, RouteSchedule routeSchedule) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        Collection<RouteSchedule.Header> headers = routeSchedule.headers.values();
        for (final RouteSchedule.Header header : headers) {
            View row = layoutInflater.inflate(R.layout.schedule_header_row_item, parent, false);
            TextView headerText = (TextView)row;
            headerText.setText(header.title);
            parent.addView(row);
        }
    }

    @BindingAdapter({"scheduleDetailAdapter", "columnCount"})
    public static void bindRecyclerAdapter(RecyclerView recycler, DataBindingRecyclerAdapter adapter, int columnCount) {
        // prepareItems emits, for each block, one item per header in header order, so with
        // columnCount equal to the header count each grid row holds one block; for example 3
        // headers and 2 blocks give 6 items in 2 rows of 3.
        recycler.setLayoutManager(new GridLayoutManager(recycler.getContext(), columnCount, GridLayoutManager.VERTICAL, false));
        recycler.setAdapter(adapter);
    }

    /**
     * The adapter shown in the list, built on the first call and kept for every later bind.
     */
    public DataBindingRecyclerAdapter getAdapter() {
        if (adapter == null) {
            adapter = createAdapter();
        }
        return adapter;
    }

    /**
     * Builds a new adapter, and a new item list, on every call; getAdapter is the caching path.
     */
    public DataBindingRecyclerAdapter createAdapter() {
        return new DataBindingRecyclerAdapter(ScheduleItemPreparer.prepareItems(routeSchedule),
                ScheduleItemPreparer.viewInfo);
    }
}
