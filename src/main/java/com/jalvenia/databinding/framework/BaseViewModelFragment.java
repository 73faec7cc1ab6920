package com.jalvenia.databinding.framework;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvenia.databinding.BR;

/**
 * Same flow as the dialog base, but onCreateView and onViewCreated can be overridden, and the
 * model only needs to extend BaseObservable.
 */
public abstract class BaseViewModelFragment<T extends BaseObservable, V extends ViewDataBinding> extends Fragment {

    protected T viewModel;
    protected V binding;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        viewModel = createViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // binding stays null when a subclass overrides onCreateView without calling this one. In
        // that case no variable is set and neither hook runs.
        if (binding != null) {
            binding.setVariable(getBindingVariable(), viewModel);
            onPostBind();
            onBindingReady();
        } else {
            Log.w("BaseViewModelFragment", "not using databinding for fragment");
        }
    }

    public abstract T createViewModel();

    public abstract int getLayoutId();

    public int getBindingVariable() {
        return BR.fragmentViewModel;
    }

    public abstract void onBindingReady();

    public void onPostBind() {
    }
}
