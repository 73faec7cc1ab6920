/*
 * Declares the views and the four variables shared by both fragment_route_list layouts, so code
 * holding a FragmentRouteListBinding works the same in either orientation. The subclass finds the
 * views and passes them in; this constructor only stores them and registers the included
 * prediction card binding. The variables are protected so the subclasses can keep the values given
 * to their setters; callers set them only through the abstract setters.
 */
package com.jalvenia.transportation.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Base of the fragment_route_list bindings: FragmentRouteListBindingImpl for the default layout
 * and FragmentRouteListBindingLandImpl for layout-land. Both pass their views in this
 * constructor's order.
 */
public abstract class FragmentRouteListBinding extends ViewDataBinding {

    // views
    public final android.widget.ImageView headerImage;
    /**
     * The public views are assigned once in the constructor and never change, so callers may keep
     * them for the binding's lifetime.
     */
    public final android.widget.TextView alertsHeading;
    public final android.widget.TextView headerText;
    public final android.widget.CheckedTextView directionSpinner;
    public final android.widget.LinearLayout directionSpinnerContainer;
    public final android.widget.TextView directionTitle;
    public final android.widget.RelativeLayout predictionCardContainer;
    /**
     * The included prediction card is exposed as its own binding rather than as separate views;
     * its fields hold the card's views.
     */
    public final com.jalvenia.transportation.databinding.RoutePredictionCardBinding routePredictionCard;
    public final android.widget.LinearLayout predictionHolder;
    public final fr.castorflex.android.circularprogressbar.CircularProgressBar predictionProgress;
    public final android.widget.CheckedTextView routeSpinner;
    public final android.widget.LinearLayout routeSpinnerContainer;
    public final android.widget.TextView routeTitle;
    public final android.support.v7.widget.CardView spinnerCard;
    public final android.widget.LinearLayout spinnerContainers;
    public final android.view.View spinnerDivider;
    public final android.widget.CheckedTextView stopSpinner;
    public final android.widget.LinearLayout stopSpinnerContainer;
    public final android.widget.TextView stopTitle;
    public final android.widget.TextView tvFavoriteTitle;
    public final android.widget.TextView tvSelect;
    /**
     * recyclerView is the last constructor argument; adding or removing a view means changing this
     * parameter list and both subclasses together.
     */
    public final android.support.v7.widget.RecyclerView recyclerView;
    // variables
    protected com.jalvenia.transportation.browse.BrowseFragmentViewModel.BrowsePanelListeners mBrowsePanelListeners;
    /**
     * Each stays null until the matching setter has run.
     */
    protected com.jalvenia.transportation.browse.BrowseFragmentViewModel mBrowseViewModel;
    protected com.jalvenia.transportation.browse.PredictionViewModel mPredictionViewModel;
    protected com.jalvenia.transportation.browse.PredictionViewModel.PredictionPanelListeners mPredictionPanelListeners;

    /**
     * _localFieldCount is passed straight to ViewDataBinding as the number of observed slots; the
     * views follow in field order, and swapping two arguments of the same type, such as two
     * TextViews, would compile but bind the wrong views.
     */
    protected FragmentRouteListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView headerImage
        , android.widget.TextView alertsHeading
        , android.widget.TextView headerText
        , android.widget.CheckedTextView directionSpinner
        , android.widget.LinearLayout directionSpinnerContainer
        , android.widget.TextView directionTitle
        , android.widget.RelativeLayout predictionCardContainer
        , com.jalvenia.transportation.databinding.RoutePredictionCardBinding routePredictionCard
        , android.widget.LinearLayout predictionHolder
        , fr.castorflex.android.circularprogressbar.CircularProgressBar predictionProgress
        , android.widget.CheckedTextView routeSpinner
        , android.widget.LinearLayout routeSpinnerContainer
        , android.widget.TextView routeTitle
        , android.support.v7.widget.CardView spinnerCard
        , android.widget.LinearLayout spinnerContainers
        , android.view.View spinnerDivider
        , android.widget.CheckedTextView stopSpinner
        , android.widget.LinearLayout stopSpinnerContainer
        , android.widget.TextView stopTitle
        , android.widget.TextView tvFavoriteTitle
        , android.widget.TextView tvSelect
        , android.support.v7.widget.RecyclerView recyclerView) {
        // Java requires super first, so the observation slots exist before any field is stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.headerImage = headerImage;
        this.alertsHeading = alertsHeading;
        this.headerText = headerText;
        this.directionSpinner = directionSpinner;
        this.directionSpinnerContainer = directionSpinnerContainer;
        this.directionTitle = directionTitle;
        this.predictionCardContainer = predictionCardContainer;
        this.routePredictionCard = routePredictionCard;
        // The card's views belong to its own binding, which this one runs with its own passes.
        setContainedBinding(this.routePredictionCard);
        this.predictionHolder = predictionHolder;
        this.predictionProgress = predictionProgress;
        this.routeSpinner = routeSpinner;
        this.routeSpinnerContainer = routeSpinnerContainer;
        this.routeTitle = routeTitle;
        this.spinnerCard = spinnerCard;
        this.spinnerContainers = spinnerContainers;
        this.spinnerDivider = spinnerDivider;
        this.stopSpinner = stopSpinner;
        this.stopSpinnerContainer = stopSpinnerContainer;
        this.stopTitle = stopTitle;
        this.tvFavoriteTitle = tvFavoriteTitle;
        this.tvSelect = tvSelect;
        this.recyclerView = recyclerView;
    }

    /**
     * Abstract, so callers set a variable the same way whichever layout subclass they hold.
     */
    public abstract void setBrowsePanelListeners(com.jalvenia.transportation.browse.BrowseFragmentViewModel.BrowsePanelListeners browsePanelListeners);

    public abstract void setBrowseViewModel(com.jalvenia.transportation.browse.BrowseFragmentViewModel browseViewModel);

    /**
     * The prediction view model and its listeners are separate variables, so either can be
     * replaced without resetting the other.
     */
    public abstract void setPredictionViewModel(com.jalvenia.transportation.browse.PredictionViewModel predictionViewModel);

    public abstract void setPredictionPanelListeners(com.jalvenia.transportation.browse.PredictionViewModel.PredictionPanelListeners predictionPanelListeners);
}
