/*
 * Binds and unbinds the activity's toolbar field. The constructor finds the required toolbar view
 * inside the source view and stores it in the target, and unbind clears both the field and the
 * stored target.
 */
package com.jalvenia.transportation.more;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.R;

public class MoreRoutePredictionActivity_ViewBinding implements Unbinder {
  private MoreRoutePredictionActivity target;

  public MoreRoutePredictionActivity_ViewBinding(MoreRoutePredictionActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    MoreRoutePredictionActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
