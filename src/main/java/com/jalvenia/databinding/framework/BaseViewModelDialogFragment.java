package com.jalvenia.databinding.framework;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvenia.databinding.BR;

/**
 * Base for dialogs whose layout is bound to a view model. Subclasses supply the layout, the model
 * and onBindingReady.
 */
public abstract class BaseViewModelDialogFragment<T extends ViewModel, V extends ViewDataBinding> extends AppCompatDialogFragment {

    protected T viewModel;
    protected V binding;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        viewModel = createViewModel();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        return binding.getRoot();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // onPostBind always runs before onBindingReady.
        binding.setVariable(getBindingVariable(), viewModel);
        onPostBind();
        onBindingReady();
    }

    public abstract T createViewModel();

    public abstract int getLayoutId();

    /**
     * By default the layout must declare a variable named fragmentViewModel. Override this to bind another
     * BR id.
     */
    public int getBindingVariable() {
        return BR.fragmentViewModel;
    }

    public abstract void onBindingReady();

    public void onPostBind() {
    }
}
