/*
 * Fills the map tab's three view fields from its inflated layout by id and expected type, and
 * nulls them on unbind. A missing id or a view of another type fails during construction. The
 * fragment binds in onCreateView and unbinds in onDestroyView.
 */
package com.jalvenia.transportation.nearby;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvenia.transportation.actransit.R;

public class NearbyMapFragmentTab_ViewBinding implements Unbinder {
  private NearbyMapFragmentTab target;

  public NearbyMapFragmentTab_ViewBinding(NearbyMapFragmentTab target, View source) {
    this.target = target;

    target.mGetPredictionsBt = Utils.findRequiredViewAsType(source, R.id.bt_get_predictions, "field 'mGetPredictionsBt'", ImageButton.class);
    target.mPredictionsContainer = Utils.findRequiredViewAsType(source, R.id.predictions_container, "field 'mPredictionsContainer'", FrameLayout.class);
    target.mParentContainer = Utils.findRequiredViewAsType(source, R.id.parent_container, "field 'mParentContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    NearbyMapFragmentTab target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes a repeated unbind reach the check above and throw.
    this.target = null;

    target.mGetPredictionsBt = null;
    target.mPredictionsContainer = null;
    target.mParentContainer = null;
  }
}
