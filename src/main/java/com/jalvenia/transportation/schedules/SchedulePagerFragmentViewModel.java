/*
 * Empty observable view model that SchedulePagerFragment returns from createViewModel.
 */
package com.jalvenia.transportation.schedules;

import android.databinding.BaseObservable;

public class SchedulePagerFragmentViewModel extends BaseObservable {
}
