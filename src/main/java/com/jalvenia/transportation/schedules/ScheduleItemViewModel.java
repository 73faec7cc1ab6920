/*
 * Holds one schedule cell's display text in an ObservableField that a binding shows; it is set
 * once in the constructor.
 */
package com.jalvenia.transportation.schedules;

import android.databinding.BaseObservable;
import android.databinding.ObservableField;

import com.jalvenia.databinding.adapter.DatabindingRecyclerItem;

public class ScheduleItemViewModel extends BaseObservable implements DatabindingRecyclerItem.Variable {

    public final ObservableField<String> text = new ObservableField<>();

    public ScheduleItemViewModel(String timeText) {
        this.text.set(timeText);
    }
}
