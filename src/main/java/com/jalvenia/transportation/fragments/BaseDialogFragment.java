/*
 * Builds a DialogFragmentComponent from the hosting BaseActivity's activity component when the
 * dialog attaches, then calls inject(). Subclasses can override inject() to inject their own type.
 */
package com.jalvenia.transportation.fragments;

import android.content.Context;
import android.support.v4.app.DialogFragment;

import com.jalvenia.transportation.BaseActivity;
import com.jalvenia.transportation.infra.dagger.DaggerDialogFragmentComponent;
import com.jalvenia.transportation.infra.dagger.DialogFragmentComponent;

// Dialog fragment that lets all dialog fragments initialize the DialogFragmentComponent
public class BaseDialogFragment extends DialogFragment {
  protected DialogFragmentComponent component;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The activity is cast to BaseActivity, so attaching under any other activity throws
    // ClassCastException.
    component = DaggerDialogFragmentComponent.newBuilder()
        .setActivityComponent(((BaseActivity) getActivity()).getActivityComponent()).build();
    inject();
  }

  protected void inject() {
    component.inject(this);
  }

}
