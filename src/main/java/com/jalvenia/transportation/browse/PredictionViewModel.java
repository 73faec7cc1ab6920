/*
 * Holds what one prediction panel displays: route name, destination, agency name, loading and
 * favorite flags as observable fields, plus a list of route predictions from which the text
 * properties are derived. The getters read only the first RoutePrediction in the list, and its
 * single predictions drive the first-time text, the remaining-times text and the label.
 * setPredictions replaces the list and calls notifyChange so every derived property is re-read,
 * while setRouteColor notifies just the background drawable.
 */
package com.jalvenia.transportation.browse;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.graphics.drawable.Drawable;

import com.jalvenia.databinding.BR;
import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.model.RoutePrediction;
import com.jalvenia.transportation.util.AgencyUtil;
import com.jalvenia.transportation.util.DrawableUtils;
import com.jalvenia.transportation.util.PredictionHelper;

import java.util.ArrayList;
import java.util.List;

public class PredictionViewModel extends BaseObservable {

    public interface PredictionPanelListeners {
        void onMapClicked();

        void onScheduleClicked();

        void onFavoriteClicked();
    }

    /**
     * A plain int with no observable wrapper; it reaches the view only through
     * getRouteBackgroundDrawable.
     */
    private int routeColor;
    public final ObservableField<String> routeName = new ObservableField<>();
    public final ObservableField<String> destination = new ObservableField<>();
    public final ObservableField<String> agencyName = new ObservableField<>();
    public final ObservableBoolean loading = new ObservableBoolean();
    public final ObservableBoolean favorite = new ObservableBoolean();
    /**
     * Starts empty rather than null because every getter calls isEmpty on it first.
     */
    public List<RoutePrediction> predictions = new ArrayList<>();

    public PredictionViewModel() {
    }

    public void setPredictions(List<RoutePrediction> predictions) {
        this.predictions = predictions;
        // A null argument becomes an empty list, so those isEmpty checks never meet null.
        if (this.predictions == null) this.predictions = new ArrayList<>();
        notifyChange();
    }

    public void setRouteName(String routeName) {
        this.routeName.set(routeName);
    }

    public void setDestination(String destination) {
        this.destination.set(destination);
    }

    public void setAgencyName(String agencyName, String agencyId) {
        this.agencyName.set(AgencyUtil.identityFirst(agencyName, agencyId));
    }

    /**
     * The background drawable is derived from routeColor on each read, so this setter must fire
     * the drawable's property change itself.
     */
    public void setRouteColor(int routeColor) {
        this.routeColor = routeColor;
        notifyPropertyChanged(BR.routeBackgroundDrawable);
    }

    @Bindable
    public Drawable getRouteBackgroundDrawable() {
        return DrawableUtils.getIcon(this.routeColor);
    }

    /**
     * True only when the first route prediction has at least one single prediction; later route
     * predictions are not considered.
     */
    public boolean hasPredictions() {
        return !predictions.isEmpty()
                && predictions.get(0).getSinglePredictions() != null
                && !predictions.get(0).getSinglePredictions().isEmpty();
    }

    @Bindable
    public String getFirstPredictionText() {
        if (predictions.isEmpty()) {
            return "";
        } else {
            RoutePrediction prediction = predictions.get(0);
            // Passes a one-element sublist to PredictionHelper, so only the earliest time is
            // formatted; a null or empty single-prediction list gives an empty string.
            return prediction.getSinglePredictions() != null
                    && !prediction.getSinglePredictions().isEmpty()
                    ? PredictionHelper.formatPredictions(prediction.getSinglePredictions().subList(0, 1)) : "";
        }


    }

    @Bindable
    public String getRemainingPredictionText() {
        if (predictions.isEmpty()) {
            return "";
        } else {
            RoutePrediction prediction = predictions.get(0);
            // With times [a, b, c] this returns ", " followed by the formatting of [b, c], so it
            // reads as a continuation of the first prediction text; with one time or fewer it is
            // empty.
            return prediction.getSinglePredictions() != null
                    && prediction.getSinglePredictions().size() > 1
                    ? ", " + PredictionHelper.formatPredictions(
                    prediction.getSinglePredictions().subList(1, prediction.getSinglePredictions().size()))
                    : "";
        }
    }

    /**
     * The label depends on the first single prediction. It gives the departs-in text when
     * getIsDepart is exactly "true", the arrives-in text for any other value including null,
     * and the no-predictions text when there is none.
     */
    public String getPredictionLabel(Context context) {
        if (this.predictions.isEmpty()) {
            return context.getString(R.string.no_predictions_at_this_time);
        } else {
            RoutePrediction prediction =
                    this.predictions.get(0);
            return prediction.getSinglePredictions() == null
                    || prediction.getSinglePredictions().isEmpty()
                    ? context.getString(R.string.no_predictions_at_this_time)
                    : "true".equals(prediction.getSinglePredictions().get(0).getIsDepart())
                    ? context.getString(R.string.departs_in_text)
                    : context.getString(R.string.arrives_in_text);

        }
    }
}
