/*
 * View model for a browse panel showing up to twenty tweets in a RecyclerView. The adapter is
 * created once in the constructor and kept, and setTweets refills it in place rather than
 * replacing it. The first stored tweet also feeds the author line and the alertsImageUrl property.
 */
package com.jalvenia.transportation.browse;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.ObservableField;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.jalvenia.databinding.BR;
import com.jalvenia.databinding.adapter.DataBindingRecyclerAdapter;
import com.jalvenia.databinding.adapter.DatabindingRecyclerItem;
import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.model.Tweet;

import java.util.ArrayList;
import java.util.List;

public class BrowseFragmentViewModel extends BaseObservable {
    private List<Tweet> tweets = new ArrayList<>();
    public final ObservableField<String> title = new ObservableField<>();
    public final ObservableField<String> subtitle = new ObservableField<>();
    public final ObservableField<String> summary = new ObservableField<>();
    public final ObservableField<String> authorLine = new ObservableField<>();

    private DataBindingRecyclerAdapter adapter;

    public BrowseFragmentViewModel() {
        adapter = new DataBindingRecyclerAdapter(new ArrayList<DatabindingRecyclerItem>(),
                new DataBindingRecyclerAdapter.ViewInfo(new int[]{0}, new int[]{R.layout.simple_tweet_alert_item}));

    }

    public void setTweets(List<Tweet> tweets) {
        Log.d("tweets", "we got " + tweets.size() + " tweets");
        // An empty list is ignored, so the earlier tweets, author line and adapter rows stay; a
        // null list throws at the size log above.
        if (tweets.isEmpty()) return;
        this.tweets.clear();
        // Keeps at most the first 20, copied into this object's own list: 35 tweets keep indices 0
        // to 19, and 5 tweets keep all 5.
        this.tweets.addAll(tweets.subList(0, Math.min(20, tweets.size())));
        authorLine.set(this.tweets.get(0).username + " " + "@" + this.tweets.get(0).screenName);
        adapter.setItems(buildItems());
        // Only alertsImageUrl needs notifying, because the author line is an ObservableField that
        // notifies itself when set.
        notifyPropertyChanged(BR.alertsImageUrl);
    }

    @Bindable
    public String getAlertsImageUrl() {
        // Gives the first tweet's text, or null until a non-empty setTweets has run.
        return tweets.isEmpty() ? null : tweets.get(0).text;
    }

    public DataBindingRecyclerAdapter getAdapter() {
        return adapter;
    }

    private List<DatabindingRecyclerItem> buildItems() {
        List<DatabindingRecyclerItem> result = new ArrayList<>();
        for (Tweet tweet : this.tweets) {
            // The 0 passed here matches the 0 paired with the row layout in the constructor's
            // ViewInfo.
            DatabindingRecyclerItem item = new DatabindingRecyclerItem(0);
            item.setVariable(BR.tweetViewModel, new SimpleTweetAlertViewModel(tweet));
            result.add(item);
        }

        return result;
    }
    public interface BrowsePanelListeners {
        void onDirectionClicked();

        void onRouteClicked();

        void onStopClicked();
    }


    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }

}
