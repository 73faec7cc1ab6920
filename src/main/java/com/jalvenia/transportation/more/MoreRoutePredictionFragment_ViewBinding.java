/*
 * Binds four views of a route-prediction fragment into its fields, looking each one up in a source
 * view by id and expected type, and clears those fields again on unbind. A layout that lacks one
 * of these ids, or holds a view of another type under one, fails while the binding is being
 * constructed rather than later at use.
 */
package com.jalvenia.transportation.more;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvenia.transportation.actransit.R;

public class MoreRoutePredictionFragment_ViewBinding implements Unbinder {
  private MoreRoutePredictionFragment target;

  public MoreRoutePredictionFragment_ViewBinding(MoreRoutePredictionFragment target, View source) {
    this.target = target;

    target.mPredictionRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_prediction_list, "field 'mPredictionRecyclerView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
    target.mRefreshButton = Utils.findRequiredViewAsType(source, R.id.fb_refresh, "field 'mRefreshButton'", FloatingActionButton.class);
    target.mLastUpdatedTv = Utils.findRequiredViewAsType(source, R.id.time_updated_tv, "field 'mLastUpdatedTv'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copying the target to a local and nulling the field before clearing the views makes this
    // binding unusable afterwards, while the local still reaches the fragment's fields for the
    // clearing below.
    MoreRoutePredictionFragment target = this.target;
    // A second unbind finds the target already null and throws, so each binding may be unbound at
    // most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPredictionRecyclerView = null;
    target.mProgressBar = null;
    target.mRefreshButton = null;
    target.mLastUpdatedTv = null;
  }
}
