/*
 * Holds the target fragment only between construction and unbind, so afterwards the binding keeps
 * no reference to it.
 */
package com.jalvenia.transportation.browse;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvenia.transportation.actransit.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

/**
 * ButterKnife binding that sets the prediction progress field; unbind sets it back to null.
 */
public class RouteListFragment_ViewBinding implements Unbinder {
  private RouteListFragment target;

  public RouteListFragment_ViewBinding(RouteListFragment target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a CircularProgressBar; the field name string only
    // labels that error.
    target.mPredictionProgress = Utils.findRequiredViewAsType(source, R.id.progress_prediction,
        "field 'mPredictionProgress'", CircularProgressBar.class);
  }

  @Override
  public void unbind() {
    RouteListFragment target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPredictionProgress = null;
  }
}
