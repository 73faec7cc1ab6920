/*
 * Finds the coordinator layout and the ad view by id in the given view and assigns them to the
 * activity's fields. If a view is missing or of another type, findRequiredViewAsType fails and
 * names the field. unbind nulls both fields and drops the activity, so a second call throws
 * IllegalStateException.
 */
package com.jalvenia.transportation.map;

import android.support.design.widget.CoordinatorLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.jalvenia.transportation.actransit.R;

public class RouteMapActivity_ViewBinding implements Unbinder {
  private RouteMapActivity activity;

  public RouteMapActivity_ViewBinding(RouteMapActivity activity, View view) {
    this.activity = activity;
    activity.mCoordinatorLayout = Utils.findRequiredViewAsType(view, R.id.coordinator_layout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
    activity.mAdView = Utils.findRequiredViewAsType(view, R.id.adView, "field 'mAdView'", AdView.class);
  }

  @Override
  public void unbind() {
    RouteMapActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.mCoordinatorLayout = null;
    activity.mAdView = null;
  }
}
