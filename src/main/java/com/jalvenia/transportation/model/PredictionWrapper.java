/*
 * Observable data-binding model for one route's predictions at a stop. The constructor fixes route
 * tag and agency name and puts the stop title in status; setPrediction installs a RoutePrediction
 * and notifyChange makes every @Bindable getter re-evaluate, splitting the sorted predictions into
 * the first time and the rest.
 */
package com.jalvenia.transportation.model;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.ObservableField;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.util.AgencyUtil;
import com.jalvenia.transportation.util.DrawableUtils;
import com.jalvenia.transportation.util.PredictionHelper;

public class PredictionWrapper extends BaseObservable{

    public final String routeTag;

    public final String agencyName;

    public RoutePrediction prediction;

    public ObservableField<String> status = new ObservableField<>();

    public PredictionWrapper(final String routeTag,final String agencyTag,String stopTitle){
        this.routeTag = routeTag;
        this.agencyName = AgencyUtil.identity(agencyTag);

        this.status.set(stopTitle);
    }

    public void setPrediction(RoutePrediction routePrediction){
        this.prediction = routePrediction;
        notifyChange();
    }

    @Bindable
    public String getFirstTimeText(){
        // With no prediction or an empty list this is ""; otherwise only entry 0 is formatted.
        return this.prediction != null && !this.prediction.getSinglePredictions().isEmpty() ? PredictionHelper.formatPredictions(this.prediction.getSinglePredictions().subList(0,1)): "";
    }

    @Bindable
    public String getRemainingTimesText(){
        // Example: three predictions give ", " followed by entries 1 and 2 formatted, to follow
        // the first time; a single prediction gives "".
        return this.prediction != null && !this.prediction.getSinglePredictions().isEmpty() && this.prediction.getSinglePredictions().size() > 1?  ", " + PredictionHelper.formatPredictions(this.prediction.getSinglePredictions().subList(1,this.prediction.getSinglePredictions().size())):"";
    }

    @Bindable
    public boolean isFirstPredictionFlagged() {
        // True only when the first prediction's isDepart string equals "true" exactly; other case
        // variants count as false.
        return this.prediction != null && !this.prediction.getSinglePredictions().isEmpty() && "true".equals(this.prediction.getSinglePredictions().get(0).getIsDepart());
    }

    public Drawable getStatusDrawable(Context context){
        return DrawableUtils.fromColor(ContextCompat.getColor(context,R.color.colorPrimary));
    }
}
