/*
 * Feeds a RecyclerView with prediction cards for favourite stops and handles the per-card actions.
 * One of the two setters turns a list of RoutePrediction into RouteInfo rows, each carrying its
 * own display colours; the bind methods then copy those rows into the card views, showing the
 * first prediction, the rest, or a no-prediction label. Each card's overflow button opens a popup
 * whose items start the more-predictions, schedule or map screens, or remove the row with a
 * Snackbar undo, and storage is updated only on a dismissal without undo. An ItemTouchHelper
 * exposed through a getter lets the user reorder rows by dragging.
 */
package com.jalvenia.transportation.shared;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.jalvenia.transportation.BusScheduleApplication;
import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.analytics.Analytics;
import com.jalvenia.transportation.database.RouteProviderMetaData;
import com.jalvenia.transportation.infra.tasks.UpdateFavoriteTask;
import com.jalvenia.transportation.map.RouteMapActivity;
import com.jalvenia.transportation.model.BasicFavoriteStop;
import com.jalvenia.transportation.model.RoutePrediction;
import com.jalvenia.transportation.model.SinglePrediction;
import com.jalvenia.transportation.more.MoreRoutePredictionActivity;
import com.jalvenia.transportation.schedules.ScheduleActivity;
import com.jalvenia.transportation.util.AgencyUtil;
import com.jalvenia.transportation.util.DrawableUtils;
import com.jalvenia.transportation.util.PredictionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PredictionRecyclerAdapter extends RecyclerView.Adapter<PredictionRecyclerAdapter.ViewHolder> {
    private final static String TAG = PredictionRecyclerAdapter.class.getSimpleName();
    /**
     * Holds the popup currently shown, so opening another one first dismisses it and only one menu
     * is up at a time.
     */
    private PopupMenu moreMenu;
    /**
     * These three flags are read each time the popup opens, so changing them affects only menus
     * opened afterwards; each true hide flag, or a false map flag, removes one item.
     */
    private boolean hideMorePredictions = false;
    private boolean hideRemoveItem = false;
    private boolean mapEnabled = true;
    private boolean showMoreButton;
    /**
     * Created with the adapter but has no effect until the owner attaches it to its RecyclerView
     * through getItemTouchHelper().
     */
    private ItemTouchHelper itemTouchHelper;
    /**
     * Handed to the update task that persists a removed favourite.
     */
    private final EventBus eventBus;

    /**
     * Keyed by stop tag; the map action reads the first two values of a stop's list into its
     * location array.
     */
    private Map<String, List<Double>> stopLocations;
    private OnFavoriteRemovedListener favoriteRemovedListener;
    private OnItemMoved itemMovedListener;

    /**
     * Called on every dismissal of the removal Snackbar, whether or not the user tapped undo.
     */
    public static interface OnFavoriteRemovedListener {
        public void onFavoriteRemoved();
    }

    /**
     * Receives the old and new adapter positions after a drag has already moved the row in the
     * list.
     */
    public static interface OnItemMoved {
        public void onItemMoved(int from, int to);
    }

    /**
     * The last removal, kept for undo; undo sets removedRoute back to null, which is how the
     * dismiss callback knows not to persist it.
     */
    private int removedPosition;
    private RouteInfo removedRoute;

    /**
     * One display row; its colour strings must be in a form Color.parseColor accepts, such as
     * "#3F51B5", or binding fails.
     */
    public class RouteInfo {
        public int id;
        public String routeTitle, routeTag, directionTag, stopTitle, stopTag, predictionText;
        public List<SinglePrediction> predictions;
        public String textColor;
        public String bannerColor;
    }
    private final Context context;
    private List<RouteInfo> routes;

    public PredictionRecyclerAdapter(final Context context, final EventBus eventBus, final boolean showMoreButton) {
        super();
        this.context = context;
        // Ids are declared stable here, before any RecyclerView registers as an observer, since
        // the support library refuses the change once observers exist.
        this.setHasStableIds(true);
        this.showMoreButton = showMoreButton;
        this.eventBus = eventBus;
        itemTouchHelper = new ItemTouchHelper(new DragDropCallback());
    }

    /**
     * Shows the overflow button by default.
     */
    public PredictionRecyclerAdapter(final Context context, final EventBus eventBus) {
        this(context, eventBus, true);
    }

    /**
     * Builds a fresh list, so earlier rows and their RouteInfo objects are dropped; it issues no
     * change notification, leaving that to the caller. Every row gets the same app colours and
     * keeps id 0.
     */
    public void setRoutePredictions(final List<RoutePrediction> routePredictions) {
        this.routes = new ArrayList<>();
        for (RoutePrediction prediction : routePredictions) {
            RouteInfo info = new RouteInfo();
            info.routeTitle = prediction.getRouteTitle();
            info.directionTag = prediction.getDirection();
            info.routeTag = prediction.getRouteTag();
            info.stopTag = prediction.getStopTag();
            info.predictions = prediction.getSinglePredictions();
            info.predictionText = PredictionHelper.formatPredictions(prediction.getSinglePredictions());
            info.stopTitle = prediction.getStopTitle();
            // Masking with 0xFFFFFF drops the alpha byte before formatting, so a colour of
            // 0xFF3F51B5 becomes the six-digit string "#3F51B5".
            info.textColor = String.format("#%06X", 0xFFFFFF& context.getResources().getColor(R.color.innerRouteTextColor));
            info.bannerColor = String.format("#%06X", 0xFFFFFF& context.getResources().getColor(R.color.colorPrimary));
            routes.add(info);
        }
    }

    /**
     * The size is read before clearing so the removal notice covers every row that was there; with
     * 4 rows it reports a range starting at 0 of length 4.
     */
    public void clearRoutes() {
        int itemCount = routes.size();
        routes.clear();
        notifyItemRangeRemoved(0, itemCount);
    }

    /**
     * The two colour lists run parallel to routePredictions: the i-th prediction takes the i-th
     * entry of each, so both need at least as many entries as there are predictions. Colours come
     * without the leading "#", e.g. "FF0000" becomes "#FF0000".
     */
    public void setRoutePredictionsWithColors(final List<RoutePrediction> routePredictions,
                                              final List<String> bannerColors,
                                              final List<String> textColors) {
        this.routes = new ArrayList<>();
        int i = 0;
        for (RoutePrediction prediction : routePredictions) {
            RouteInfo info = new RouteInfo();
            // Unlike the plain setter, each row keeps the prediction's index as its id.
            info.id = prediction.getIndex();
            info.directionTag = prediction.getDirection();
            info.routeTitle = prediction.getRouteTitle();
            info.routeTag = prediction.getRouteTag();
            info.predictions  = prediction.getSinglePredictions();
            info.predictionText = PredictionHelper.formatPredictions(prediction.getSinglePredictions());
            info.stopTitle = prediction.getStopTitle();
            info.stopTag = prediction.getStopTag();
            info.textColor = "#" + textColors.get(i);
            info.bannerColor = "#" + bannerColors.get(i);
            routes.add(info);
            i++;
        }
    }

    public void setOnFavoriteRemovedListener(final OnFavoriteRemovedListener favoriteRemovedListener) {
        this.favoriteRemovedListener = favoriteRemovedListener;
    }

    /**
     * Returns null only when no setter has run yet; a position outside the list still throws from
     * the list.
     */
    public RouteInfo getRouteInfo(int position) {
        return routes != null ? routes.get(position) : null;
    }

    public PredictionRecyclerAdapter.ViewHolder createPredictionViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.favorite_stop_prediction_card, parent, false);
        return new PredictionRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return routes != null ? routes.size() : 0;
    }

    /**
     * The id is the String hash of stop tag, stop title, route tag and direction tag joined,
     * widened to long, so the same stop, route and direction keep one id across list rebuilds and
     * the RecyclerView treats them as the same item.
     */
    @Override
    public long getItemId(final int position) {
        final RouteInfo route = routes.get(position);
        return (route.stopTag + route.stopTitle + route.routeTag + route.directionTag).hashCode();
    }

    /**
     * Fills one card from the row at position, choosing between the prediction views and the
     * no-prediction label, then sets colours and the overflow click handler.
     */
    public void bindPredictionViewHolder(final PredictionRecyclerAdapter.ViewHolder holder, final int position) {
        final RouteInfo info = routes.get(position);
        holder.mBanner.setBackgroundColor(Color.parseColor(info.bannerColor));
        // A boolean resource picks whether the badge shows the route title or the route tag.
        if (context.getResources().getBoolean(R.bool.use_route_titles_in_favorites)) {
            holder.mRouteTv.setText(info.routeTitle);
        } else {
            holder.mRouteTv.setText(info.routeTag);
        }
        holder.mStopTv.setText(info.stopTitle);
        holder.mDirectionTv.setText(AgencyUtil.toSpannable(info.directionTag));
        // This full text is replaced below when there are predictions; otherwise the view is
        // hidden.
        holder.mPredictionTv.setText(info.predictionText);
        holder.mMoreBt.setVisibility(showMoreButton ? View.VISIBLE: View.GONE);
        if (!info.predictions.isEmpty()) {
            holder.mNoPredictionLabel.setVisibility(View.GONE);
            // Only the first prediction goes in the main view; with three predictions, entry 0 is
            // shown here and entries 1 and 2 go to the secondary view after a ", ".
            List<SinglePrediction> predictions = info.predictions.subList(0, 1);
            holder.mArrivesTv.setVisibility(View.VISIBLE);
            holder.mPredictionTv.setVisibility(View.VISIBLE);
            holder.mPredictionTv.setText(PredictionHelper.formatPredictions(predictions));

            if (info.predictions.size() > 1) {
                List<SinglePrediction> additionalPredictions = info.predictions.subList(1, info.predictions.size());
                holder.mPredictionSecondary.setVisibility(View.VISIBLE);
                holder.mPredictionSecondary.setText(", " + PredictionHelper.formatPredictions(additionalPredictions));
            } else {
                holder.mPredictionSecondary.setVisibility(View.GONE);
            }
            // The departure flag is a string, so only the exact text "true" on the first
            // prediction switches the label to departs-in.
            if ("true".equals(info.predictions.get(0).getIsDepart())) {
                holder.mArrivesTv.setText(context.getString(R.string.departs_in_text));
            } else {
                holder.mArrivesTv.setText(context.getString(R.string.arrives_in_text));
            }
        } else {
            // With no predictions, the formatted text of the empty list is shown as the label and
            // all arrival views are hidden.
            holder.mNoPredictionLabel.setVisibility(View.VISIBLE);
            holder.mNoPredictionLabel.setText(info.predictionText);
            holder.mPredictionTv.setVisibility(View.GONE);
            holder.mPredictionSecondary.setVisibility(View.GONE);
            holder.mArrivesTv.setVisibility(View.GONE);
        }
        // The listener is set on every bind because a recycled holder would otherwise open the
        // menu for the row it showed before.
        holder.mMoreBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu(v, info);
            }
        });
        applyRouteColors(holder, info);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        bindPredictionViewHolder(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createPredictionViewHolder(parent, viewType);
    }

    /**
     * Gives the route badge the row's text colour and a background built from its banner colour.
     */
    private void applyRouteColors(final ViewHolder holder, final RouteInfo route) {
        holder.mRouteTv.setTextColor(Color.parseColor(route.textColor));
        Drawable colorDrawable = DrawableUtils.createBackgroundDrawable(Color.parseColor(route.bannerColor));
        // setBackground exists from API 16; older devices fall back to the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            holder.mRouteTv.setBackground(colorDrawable);
        } else {
            holder.mRouteTv.setBackgroundDrawable(colorDrawable);
        }
    }

    public void setHideRemoveItem(final boolean hideRemoveItem) {
        this.hideRemoveItem = hideRemoveItem;
    }

    public void setMapEnabled(final boolean mapEnabled) {
        this.mapEnabled = mapEnabled;
    }

    public void setStopLocations(final Map<String, List<Double>> stopLocations) {
        this.stopLocations = stopLocations;
    }

    /**
     * Builds and shows the overflow popup for one row; info is captured by the item listener, so
     * each action works on the row that was bound when the menu opened.
     */
    private void showMoreMenu(final View v, final RouteInfo info) {
        if (moreMenu != null) {
            moreMenu.dismiss();
        }
        moreMenu = new PopupMenu(context, v);
        moreMenu.inflate(R.menu.more_actions_on_favorites);
        if (hideMorePredictions) {
            moreMenu.getMenu().removeItem(R.id.mi_more_predictions);
        }
        if (hideRemoveItem) {
            moreMenu.getMenu().removeItem(R.id.mi_remove);
        }
        if (!mapEnabled) {
            moreMenu.getMenu().removeItem(R.id.mi_map);
        }
        // Every item click returns true, marking it handled, including ids not matched below.
        moreMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.mi_more_predictions:
                        // Asks the content provider for this stop on this route; the agency stop
                        // id is preferred, and the stop tag is read only when that id is null or
                        // empty.
                        Uri stopUri = Uri.withAppendedPath(
                                            RouteProviderMetaData.StopTableMetaData.stopTableUri, info.stopTag + "/routes/" + info.routeTag);
                        Cursor stopIdCursor = context.getContentResolver().query(stopUri, null, null, null, null);
                        stopIdCursor.moveToFirst();
                        String agencyStopId = stopIdCursor.getString(stopIdCursor.getColumnIndex("stop_id"));
                        String stopTag = null;
                        if (agencyStopId == null || "".equals(agencyStopId)) {
                            stopTag = stopIdCursor.getString(stopIdCursor.getColumnIndex("stop_tag"));
                        }
                        stopIdCursor.close();

                        Bundle args = new Bundle();
                        args.putInt("LOADER_TYPE_ARGS_KEY", 0);
                        args.putString("ROUTE_ARGS_KEY", info.routeTag);
                        args.putString("STOP_ID_ARGS_KEY", agencyStopId);
                        args.putString("STOP_NAME_BUNDLE_ARG_KEY", info.stopTitle);

                        // The next screen is told to look the stop up by tag only when the
                        // fallback above was used.
                        if (stopTag != null) {
                            args.putBoolean("USE_STOP_TAG_ARG_KEY", true);
                            args.putString("STOP_TAG_ARG_KEY", stopTag);
                        }
                        Intent intent = new Intent(context, MoreRoutePredictionActivity.class);
                        intent.putExtra("ARGS", args);
                        context.startActivity(intent);
                        break;
                    // Only the route tag is passed to the schedule screen.
                    case R.id.mi_schedule:
                        intent = new Intent();
                        intent.setClass(context, ScheduleActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("route", info.routeTag);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        break;
                    case R.id.mi_map:
                        // Without a known location for the stop the map is not opened; the error
                        // Snackbar is anchored to the activity's content view, which needs context
                        // to be an Activity.
                        if (stopLocations == null || !stopLocations.containsKey(info.stopTag)) {
                            Snackbar.make(((Activity) context).findViewById(android.R.id.content),
                                    R.string.something_went_wront_map, Snackbar.LENGTH_LONG).show();
                        } else {
                            intent = new Intent();
                            intent.setClass(context, RouteMapActivity.class);
                            List<Double> stopLocation = stopLocations.get(info.stopTag);
                            double[] stopLocationArray = new double[]{stopLocation.get(0), stopLocation.get(1)};
                            intent.putExtra("ROUTE_INTENT_EXTRA", info.routeTag);
                            intent.putExtra("DIRECTION_INTENT_EXTRA", info.directionTag);
                            // The map loads its stops by direction tag; the predictions carry it.
                            intent.putExtra("DIRECTION_TAG_INTENT_EXTRA", info.predictions.isEmpty() ? null : info.predictions.get(0).getDirTag());
                            intent.putExtra("ROUTE_TITLE_INTENT_EXTRA", info.routeTitle);
                            intent.putExtra("STOP_TAG_INTENT_EXTRA", info.stopTag);
                            intent.putExtra("STOP_LOC_INTENT_EXTRA", stopLocationArray);
                            context.startActivity(intent);
                        }
                        break;
                    case R.id.mi_remove:
                        // indexOf compares RouteInfo by identity, as the class has no equals, so a
                        // row from a list that a setter has since replaced is not found and the
                        // error Snackbar is shown instead.
                        final int position = routes.indexOf(info);
                        removedPosition = position;
                        if (position == -1) {
                            Snackbar snackbar = Snackbar.make(v,
                                    R.string.error_msg_removing_favorite, Snackbar.LENGTH_LONG);
                            TextView snackbarTextView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                            snackbarTextView.setTextColor(Color.WHITE);
                            snackbar.show();
                            break;
                        }
                        // The row leaves the list at once; only the storage update waits for the
                        // Snackbar to go away.
                        routes.remove(position);
                        removedRoute = info;
                        notifyItemRangeRemoved(position, 1);
                        Snackbar snackbar = Snackbar.make(v, info.stopTitle + " removed from favorites.", Snackbar.LENGTH_LONG);
                        snackbar.setAction(R.string.undo_camel, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Undo puts the row back at its old position and clears
                                // removedRoute, which stops the dismiss callback from deleting it.
                                if (removedPosition >= 0 && removedRoute != null) {
                                    routes.add(removedPosition, removedRoute);
                                    notifyItemInserted(removedPosition);
                                    removedRoute = null;
                                }
                            }
                        }).addCallback(new Snackbar.Callback() {
                            @Override
                            public void onDismissed(final Snackbar snackbar, final int event) {
                                if (favoriteRemovedListener != null) {
                                    favoriteRemovedListener.onFavoriteRemoved();
                                }
                                // Not undone: persist the removal
                                if (removedRoute != null) {
                                    BasicFavoriteStop favoriteStop = new BasicFavoriteStop();
                                    favoriteStop.routeTag = info.routeTag;
                                    favoriteStop.stopTag = info.stopTag;
                                    // A stopSequence of 0 for this route and stop is what makes the
                                    // task remove the favourite in storage.
                                    favoriteStop.stopSequence = 0;
                                    UpdateFavoriteTask task = new UpdateFavoriteTask(context.getContentResolver(), eventBus);
                                    task.execute(new BasicFavoriteStop[]{favoriteStop});
                                }
                            }

                            @Override
                            public void onShown(final Snackbar snackbar) {
                                super.onShown(snackbar);
                            }
                        });
                        TextView snackbarTextView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                        snackbarTextView.setTextColor(Color.WHITE);
                        snackbar.show();
                        // The removal is reported to both analytics channels as soon as the row is
                        // taken out, even if it is later undone, labelled route:direction:stop.
                        BusScheduleApplication.getInstance().getGlobalTracker().send(
                                new HitBuilders.EventBuilder().setCategory("Action").setAction("RemoveFavorite")
                                        .setLabel(info.routeTag + ":" + info.directionTag + ":" + info.stopTag).build());
                        Analytics.trackEvent("Favorite", "Favorite_Remove",
                                info.routeTag + ":" + info.directionTag + ":" + info.stopTag);
                        break;
                }
                return true;
            }
        });
        moreMenu.show();
    }

    public void setOnItemMovedListener(final OnItemMoved itemMovedListener) {
        this.itemMovedListener = itemMovedListener;
    }

    /**
     * Allows dragging up and down only; the swipe directions are 0, so swiping is switched off and
     * onSwiped is left empty.
     */
    class DragDropCallback extends ItemTouchHelper.SimpleCallback {
        public DragDropCallback() {
            super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean onMove(final RecyclerView recyclerView,
                              final RecyclerView.ViewHolder viewHolder,
                              final RecyclerView.ViewHolder target) {
            // The list change mirrors the move: with rows [A, B, C], dragging from 2 to 0 removes
            // C and inserts it at 0, giving [C, A, B].
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // move item in `fromPosition` to `toPosition` in adapter.
            RouteInfo info = routes.get(fromPosition);
            routes.remove(fromPosition);
            routes.add(toPosition, info);
            // Notifying after the list change keeps the adapter's data and its displayed order in
            // step.
            notifyItemMoved(fromPosition, toPosition);
            if (itemMovedListener != null) {
                itemMovedListener.onItemMoved(fromPosition, toPosition);
            }
            return true;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // A long press on a card starts the drag, as the favorites hint tells the user.
            return true;
        }

        @Override
        public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int direction) {
        }
    }

    public void setHideMorePredictions(boolean hideMorePredictions) {
        this.hideMorePredictions = hideMorePredictions;
    }

    public ItemTouchHelper getItemTouchHelper() {
        return itemTouchHelper;
    }

    /**
     * Fields are public or package-visible because the generated binding class assigns them
     * directly.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.route)
        public TextView mRouteTv;
        @BindView(R.id.stop)
        public TextView mStopTv;
        @BindView(R.id.direction)
        public TextView mDirectionTv;
        @BindView(R.id.prediction)
        public TextView mPredictionTv;
        @BindView(R.id.predictionSecondary)
        public TextView mPredictionSecondary;
        @BindView(R.id.noPredictionLabel)
        public TextView mNoPredictionLabel;
        @BindView(R.id.arrives_in_tv)
        public TextView mArrivesTv;
        @BindView(R.id.v_banner)
        public View mBanner;
        @BindView(R.id.ib_more)
        public ImageButton mMoreBt;
        @BindView(R.id.rl_container)
        View mContainer;

        public ViewHolder(final View view) {
            super(view);
            // Hands the view to the generated binding, which fills every @BindView field or throws
            // if a required view is missing.
            ButterKnife.bind(this, view);
        }
    }
}
