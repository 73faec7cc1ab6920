/*
 * Wires a prediction card's ViewHolder to its child views and later releases them. The constructor
 * looks up each view by resource id inside the given item view, casts it where a type is given,
 * and stores it in the matching public field of the holder; unbind() reverses this by clearing the
 * same fields. The expected order is to construct once and unbind at most once.
 */
package com.jalvenia.transportation.shared;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvenia.transportation.actransit.R;

public class PredictionRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
    private PredictionRecyclerAdapter.ViewHolder target;

    public PredictionRecyclerAdapter$ViewHolder_ViewBinding(PredictionRecyclerAdapter.ViewHolder target, View view) {
        this.target = target;
        // Each lookup fails with an error naming the quoted field if the id is missing from the
        // inflated layout or, for typed lookups, the view has another class; the banner and
        // container are kept as plain View.
        target.mRouteTv = Utils.findRequiredViewAsType(view, R.id.route, "field 'mRouteTv'", TextView.class);
        target.mStopTv = Utils.findRequiredViewAsType(view, R.id.stop, "field 'mStopTv'", TextView.class);
        target.mDirectionTv = Utils.findRequiredViewAsType(view, R.id.direction, "field 'mDirectionTv'", TextView.class);
        target.mPredictionTv = Utils.findRequiredViewAsType(view, R.id.prediction, "field 'mPredictionTv'", TextView.class);
        target.mPredictionSecondary = Utils.findRequiredViewAsType(view, R.id.predictionSecondary, "field 'mPredictionSecondary'", TextView.class);
        target.mNoPredictionLabel = Utils.findRequiredViewAsType(view, R.id.noPredictionLabel, "field 'mNoPredictionLabel'", TextView.class);
        target.mArrivesTv = Utils.findRequiredViewAsType(view, R.id.arrives_in_tv, "field 'mArrivesTv'", TextView.class);
        target.mBanner = Utils.findRequiredView(view, R.id.v_banner, "field 'mBanner'");
        target.mMoreBt = Utils.findRequiredViewAsType(view, R.id.ib_more, "field 'mMoreBt'", ImageButton.class);
        target.mContainer = Utils.findRequiredView(view, R.id.rl_container, "field 'mContainer'");
    }

    @Override
    public void unbind() {
        PredictionRecyclerAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields makes any later unbind call fail at the check above
        // instead of silently doing nothing.
        this.target = null;
        target.mRouteTv = null;
        target.mStopTv = null;
        target.mDirectionTv = null;
        target.mPredictionTv = null;
        target.mPredictionSecondary = null;
        target.mNoPredictionLabel = null;
        target.mArrivesTv = null;
        target.mBanner = null;
        target.mMoreBt = null;
        target.mContainer = null;
    }
}
