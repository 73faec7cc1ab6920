package com.jalvenia.databinding.framework;

import android.databinding.BaseObservable;

/**
 * Common base class for view models.
 */
public class ViewModel extends BaseObservable {
}
