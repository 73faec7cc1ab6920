/*
 * Finds six views by id in the fragment's inflated layout and assigns them to its fields. unbind()
 * nulls those fields and clears the target, so a second unbind throws IllegalStateException.
 */
package com.jalvenia.transportation.favorite;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvenia.transportation.actransit.R;

public class FavoritesFragment_ViewBinding implements Unbinder {
  private FavoritesFragment target;

  public FavoritesFragment_ViewBinding(FavoritesFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is absent from the layout or the view has the wrong
    // type, naming the field in the message.
    target.mFavoriteStopsRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_favorite_stops, "field 'mFavoriteStopsRecyclerView'", RecyclerView.class);
    target.mRefreshBtn = Utils.findRequiredViewAsType(source, R.id.fab, "field 'mRefreshBtn'", FloatingActionButton.class);
    target.mErrorTitle = Utils.findRequiredViewAsType(source, R.id.error_title, "field 'mErrorTitle'", TextView.class);
    target.mErrorDetail = Utils.findRequiredViewAsType(source, R.id.error_detail, "field 'mErrorDetail'", TextView.class);
    target.mResyncButton = Utils.findRequiredViewAsType(source, R.id.bt_resync_data, "field 'mResyncButton'", Button.class);
    target.mRetryButton = Utils.findRequiredViewAsType(source, R.id.retry_bt, "field 'mRetryButton'", Button.class);
  }

  @Override
  public void unbind() {
    FavoritesFragment target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFavoriteStopsRecyclerView = null;
    target.mRefreshBtn = null;
    target.mErrorTitle = null;
    target.mErrorDetail = null;
    target.mResyncButton = null;
    target.mRetryButton = null;
  }
}
