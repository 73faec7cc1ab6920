/*
 * Gives BaseViewModelFragment default overrides that create no view model (null), do nothing when
 * the binding is ready and report layout id 0.
 */
package com.jalvenia.transportation.shared;

import android.databinding.BaseObservable;
import android.databinding.ViewDataBinding;

import com.jalvenia.databinding.framework.BaseViewModelFragment;

public class ViewModelFragment<T extends BaseObservable, V extends ViewDataBinding>
extends BaseViewModelFragment<T, V> {
    @Override
    public T createViewModel() {
        return null;
    }

    @Override
    public void onBindingReady() {

    }

    @Override
    public int getLayoutId() {
        return 0;
    }
}
