/*
 * Checks the favorites rules through RoutePredictionLoader and the Favorites UI. The loader's
 * multi-stop load is called directly and must keep the input order and ids. A long-press drag must
 * swap two favorites and save the new order. A favorite whose stop the feed no longer places on
 * the route must bring up the resync error, and its resync and retry buttons are tested. The UI
 * tests use FavoritesTest helpers to start on the routes card, add favorites by stop tag, show the
 * list and read the saved order. Main looper time is advanced by hand with idleFor, so long-press
 * timeouts and reloads happen at known points.
 */
package com.jalvenia.transportation.favorite;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalvenia.transportation.AppTestSupport;
import com.jalvenia.transportation.BusScheduleActivity;
import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.database.RouteProviderMetaData;
import com.jalvenia.transportation.fragments.RefreshAgencyDataDialogFragment;
import com.jalvenia.transportation.infra.network.RoutePredictionLoader;
import com.jalvenia.transportation.model.RoutePrediction;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules under the Favorites tab: the multi-stop filter, the saved order and the error state. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesRulesTest {
    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void multiStopLoadKeepsTheAskedStopsInOrderWithTheirIds() {
        Bundle args = new Bundle();
        // The route, stop and id arrays are parallel: position i pairs route i, stop i and id i.
        args.putInt("LOADER_TYPE_ARGS_KEY", 1);
        args.putStringArray("ROUTE_LIST_ARGS_KEY", new String[]{"72", "6"});
        args.putStringArray("STOP_TAG_LIST_ARGS_KEY", new String[]{"1001", "1007"});
        args.putIntArray("IDS_BUNDLE_ARG_KEY", new int[]{51001, 51007});
        // loadPredictions is called directly and synchronously, with no LoaderManager involved.
        List<RoutePrediction> predictions =
                new RoutePredictionLoader(RuntimeEnvironment.getApplication(), args, EventBus.getDefault()).loadPredictions();
        assertEquals(2, predictions.size());
        // Results come back in the order asked, and each one carries, as its index, the id from
        // the same position, such as 72/1001/51001.
        assertEquals("72/1001/51001", predictions.get(0).getRouteTag() + "/" + predictions.get(0).getStopTag() + "/" + predictions.get(0).getIndex());
        assertEquals("6/1007/51007", predictions.get(1).getRouteTag() + "/" + predictions.get(1).getStopTag() + "/" + predictions.get(1).getIndex());
    }

    /**
     * The w360dp-h800dp qualifier sets the window size, which the assertion below needs to leave
     * room for the drag to end inside the list.
     */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void longPressDragMovesAFavoriteAndSavesTheOrder() throws Exception {
        // A one-element array lets startOnRoutesCard hand back the activity it builds.
        BusScheduleActivity[] holder = new BusScheduleActivity[1];
        FavoritesTest.startOnRoutesCard(holder);
        FavoritesTest.addFavorites("1001", "1007");
        RecyclerView list = FavoritesTest.showFavorites(holder[0], 2);
        List<String> before = FavoritesTest.favoriteStopTags();

        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        float x = first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        // The drag ends 10 px below the second row's bottom. For example, with rows at 0–100 and
        // 100–200, y is 50 and distance is 200 − 100 + 10 = 110, so the drag ends at 160.
        float distance = second.getBottom() - first.getBottom() + 10;
        long down = SystemClock.uptimeMillis();
        // The end point has to stay inside the list for the move events to land on it.
        assertTrue(second.getBottom() + 10 < list.getHeight());
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for the long-press timeout plus 200 ms starts the drag before any move is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        // Ten moves of distance/10 each, with 50 ms of looper time between them, end exactly at y
        // + distance, where the ACTION_UP is sent.
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + distance * step / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + distance, 0));
        AppTestSupport.settleFor(200);

        // The saved order is the reverse of the order before the drag.
        assertEquals(Arrays.asList(before.get(1), before.get(0)), FavoritesTest.favoriteStopTags());
    }

    @Test
    public void favoriteTheFeedNoLongerKnowsShowsTheResyncError() throws Exception {
        BusScheduleActivity[] holder = new BusScheduleActivity[1];
        FavoritesTest.startOnRoutesCard(holder);
        BusScheduleActivity activity = holder[0];
        // The local data still puts stop 1012 on route 6; the feed says it is on none of its directions.
        ContentValues stop = new ContentValues();
        stop.put("stop_route_tag", "6");
        stop.put("stop_tag", "1012");
        stop.put("stop_title", "San Pablo Ave & 27th St");
        stop.put("stop_latitude", "37.8157");
        stop.put("stop_longitude", "-122.2784");
        stop.put("stop_id", "51012");
        stop.put("stop_order", "9");
        stop.put("direction_title", "To Downtown Berkeley BART");
        // The stop row goes in through the route-scoped stop uri, with the direction title set.
        activity.getContentResolver().insert(
                Uri.withAppendedPath(RouteProviderMetaData.StopTableMetaData.stopTableUri, "routes/6"), stop);
        FavoritesTest.addFavorites("1012");

        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Tab 1 is the Favorites tab, and the 5-second idle lets its load run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ViewFlipper flipper = activity.findViewById(R.id.main_flipper);
        // The flipper is expected to show child 3, which holds the resync message and button
        // checked next.
        assertTrue(AppTestSupport.settle(() -> flipper.getDisplayedChild() == 3, 20000));
        assertEquals(activity.getString(R.string.favorites_resync_error_message),
                ((TextView) activity.findViewById(R.id.error_detail)).getText().toString());
        View resync = activity.findViewById(R.id.bt_resync_data);
        assertEquals(View.VISIBLE, resync.getVisibility());

        // Resync opens RefreshAgencyDataDialogFragment, which is dismissed before retry is
        // pressed.
        resync.performClick();
        AppTestSupport.settleFor(200);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(RefreshAgencyDataDialogFragment.TAG));
        ((RefreshAgencyDataDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(RefreshAgencyDataDialogFragment.TAG)).dismiss();

        // Retry switches the flipper back to child 0 at once, before any reload has run.
        activity.findViewById(R.id.retry_bt).performClick();
        assertEquals(0, flipper.getDisplayedChild());
        // After 16 seconds of looper time the reload has run again and, with the data unchanged,
        // shows the same error child.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue(AppTestSupport.settle(() -> flipper.getDisplayedChild() == 3, 20000));
    }
}
