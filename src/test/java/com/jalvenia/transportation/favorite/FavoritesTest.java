/*
 * Robolectric tests that drive BusScheduleActivity against the server started once for the class,
 * adding and removing favorites both with the Routes card's star and with the Favorites tab's card
 * menu. They check the content provider, the snackbars and the intents each menu item starts. The
 * static helpers are shared with each other and with the tests. startOnRoutesCard hands back the
 * activity through a one-element array and returns the card binding. addFavorites writes favorites
 * directly, favoriteStopTags reads them back, showFavorites switches to tab 1 and runs the main
 * looper, and snackbarText and collect search the window's view tree. Posted or throttled work
 * only runs once the main looper's clock is moved on, so the tests advance it wherever they wait
 * for a reload.
 */
package com.jalvenia.transportation.favorite;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalvenia.transportation.AppTestSupport;
import com.jalvenia.transportation.BusScheduleActivity;
import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.database.RouteProviderMetaData;
import com.jalvenia.transportation.databinding.RoutePredictionCardBinding;
import com.jalvenia.transportation.infra.tasks.UpdateFavoriteTask;
import com.jalvenia.transportation.map.RouteMapActivity;
import com.jalvenia.transportation.model.BasicFavoriteStop;
import com.jalvenia.transportation.more.MoreRoutePredictionActivity;
import com.jalvenia.transportation.schedules.ScheduleActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A favorite added from the Routes card, and the Favorites tab. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    /**
     * Runs once before any test here, so every activity built below can reach the server for its
     * feed requests.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    /** Starts the app and waits until the Routes card shows the chosen stop's predictions. */
    static RoutePredictionCardBinding startOnRoutesCard(BusScheduleActivity[] out) throws Exception {
        // setup() drives the activity through create, start and resume, so its fragments and the
        // Routes card exist when this returns.
        BusScheduleActivity activity = Robolectric.buildActivity(BusScheduleActivity.class).setup().get();
        // The caller needs both the activity and the binding, so the activity goes out through the
        // array; it must have at least one slot.
        out[0] = activity;
        // The card's binding is taken from its root view, the one with id progress_prediction.
        RoutePredictionCardBinding card = DataBindingUtil.findBinding(activity.findViewById(R.id.progress_prediction));
        // A non-empty first prediction is taken as the sign that predictions arrived; the test
        // fails if none show within 30 000 ms.
        assertTrue(AppTestSupport.settle(() -> card.tvFirstPrediction.getText().length() > 0, 30000));
        // A further 300 ms lets the work that follows the first prediction finish before the
        // caller clicks on the card.
        AppTestSupport.settleFor(300);
        return card;
    }

    /** Shows the Favorites tab and waits for its list. The loader's 15 s update throttle counts on
     * the device's uptime, which under the test host starts near zero, so the clock is moved on. */
    static RecyclerView showFavorites(Activity activity, int cards) throws Exception {
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Five seconds of looper time run the tab switch and whatever it posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        RecyclerView list = activity.findViewById(R.id.rv_favorite_stops);
        // The wait holds only when exactly `cards` rows are laid out, so a stray favorite from
        // earlier makes the test fail here.
        assertTrue(AppTestSupport.settle(() -> list.getAdapter() != null && list.getChildCount() == cards, 20000));
        return list;
    }

    /**
     * Stores one favorite per tag, all on route "6", direction "6_NB", in a single task, then
     * waits up to 10 s until the provider holds that many; the count only matches when no
     * favorites were stored before.
     */
    static void addFavorites(String... stopTags) throws Exception {
        List<BasicFavoriteStop> stops = new ArrayList<>();
        // The route "6" and direction "6_NB" given here are the values the menu tests later expect
        // in the started intents.
        for (String tag : stopTags) stops.add(new BasicFavoriteStop("6", "6_NB", tag, 1, -1));
        new UpdateFavoriteTask(RuntimeEnvironment.getApplication().getContentResolver(), EventBus.getDefault())
                .execute(stops.toArray(new BasicFavoriteStop[0]));
        assertTrue(AppTestSupport.settle(() -> favoriteStopTags().size() == stopTags.length, 10000));
    }

    /** The favorites' stop tags, in the order the Favorites tab lists them. */
    static List<String> favoriteStopTags() {
        // Reads the virtual favorite stop table with no projection, selection or sort, so the
        // order is whatever the provider returns.
        List<String> tags = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                RouteProviderMetaData.VirtualFavoriteStopMetaData.virtualFavoriteStopUri, null, null, null, null)) {
            // moveToPosition(-1) puts the cursor before the first row, so the loop visits every
            // row from the first; the try closes the cursor even if a read throws.
            for (c.moveToPosition(-1); c.moveToNext(); ) tags.add(c.getString(c.getColumnIndex("stop_tag")));
        }
        return tags;
    }

    /**
     * Returns the text of the last snackbar_text view met in the walk, or null when no snackbar is
     * in the window.
     */
    static String snackbarText(Activity activity) {
        List<TextView> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), R.id.snackbar_text, found);
        return found.isEmpty() ? null : found.get(found.size() - 1).getText().toString();
    }

    /**
     * Pre-order depth-first walk that tests a view before its children; the unchecked cast means a
     * wrong T only fails when the caller uses the element.
     */
    static <T extends View> void collect(View view, int id, List<T> out) {
        if (view.getId() == id) out.add((T) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, out);
        }
    }

    /**
     * position counts laid-out children, not adapter items; the latest popup is taken as the one
     * this click opened, and its listener is called directly with the item found by id.
     */
    static void chooseFromCardMenu(RecyclerView list, int position, int itemId) {
        list.getChildAt(position).findViewById(R.id.ib_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
    }

    @Test
    public void starOnRoutesCardAddsAndRemovesTheFavorite() throws Exception {
        // The one-element array receives the activity that startOnRoutesCard builds.
        BusScheduleActivity[] holder = new BusScheduleActivity[1];
        RoutePredictionCardBinding card = startOnRoutesCard(holder);
        BusScheduleActivity activity = holder[0];
        // The star starts unchecked because no favorite is stored yet.
        assertFalse(card.ivFavoriteIcon.isChecked());

        card.ivFavoriteIcon.performClick();
        // The click stores the favorite asynchronously, so the test waits for one provider row.
        assertTrue(AppTestSupport.settle(() -> favoriteStopTags().size() == 1, 10000));
        // The destination title is what both the snackbar and the favorite row must show.
        String stopTitle = card.tvDestination.getText().toString();
        assertEquals(activity.getString(R.string.added_to_favorites, stopTitle), snackbarText(activity));

        RecyclerView list = showFavorites(activity, 1);
        View favorite = list.getChildAt(0);
        assertEquals(stopTitle, ((TextView) favorite.findViewById(R.id.stop)).getText().toString());
        assertEquals("6", ((TextView) favorite.findViewById(R.id.route)).getText().toString());
        // The prediction reads as digits followed by m or s, for example "5m" or "30s".
        assertTrue(((TextView) favorite.findViewById(R.id.prediction)).getText().toString().matches("\\d+[ms]"));
        TextView updated = activity.findViewById(R.id.time_updated_tv);
        assertTrue(updated.getText().length() > 0);
        // The text counts on the wall clock; its next pass is posted 15 s later.
        Thread.sleep(5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // After five real seconds plus fifteen looper seconds, the update text has been rewritten
        // in its relative form.
        assertTrue(updated.getText().toString().startsWith("Less than"));

        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(0).select();
        AppTestSupport.settleFor(300);
        // Back on the Routes tab, the star reflects the stored favorite.
        assertTrue(card.ivFavoriteIcon.isChecked());
        card.ivFavoriteIcon.performClick();
        assertTrue(AppTestSupport.settle(() -> favoriteStopTags().isEmpty(), 10000));
        assertEquals(activity.getString(R.string.removed_from_favorites, stopTitle), snackbarText(activity));
        ViewFlipper flipper = activity.findViewById(R.id.main_flipper);
        // With the last favorite removed, the flipper ends on its empty-list child, index 2.
        assertTrue(AppTestSupport.settle(() -> flipper.getDisplayedChild() == 2, 10000));
    }

    @Test
    public void favoritesTabShowsEachFavoriteAndItsMenu() throws Exception {
        BusScheduleActivity[] holder = new BusScheduleActivity[1];
        startOnRoutesCard(holder);
        BusScheduleActivity activity = holder[0];
        // The two favorites are written directly rather than through the star, so the list has two
        // cards.
        addFavorites("1001", "1007");
        RecyclerView list = showFavorites(activity, 2);
        // The provider's order is kept as the expected order for the undo and removal checks
        // below.
        List<String> tags = favoriteStopTags();

        View first = list.getChildAt(0);
        TextView route = first.findViewById(R.id.route);
        assertEquals(Color.WHITE, route.getCurrentTextColor());
        // The banner colour is read from a ColorDrawable, so the cast fails if the background is
        // some other drawable.
        assertEquals(Color.parseColor("#e31837"), ((ColorDrawable) first.findViewById(R.id.v_banner).getBackground()).getColor());
        String firstStop = ((TextView) first.findViewById(R.id.stop)).getText().toString();

        // The hint about moving favorites comes when the tab is shown again with two of them.
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(0).select();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        AppTestSupport.settleFor(200);
        // The latest dialog is taken to be the hint; its show_again_checkbox is what marks it.
        AlertDialog hint = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(hint.findViewById(R.id.show_again_checkbox));
        hint.dismiss();

        chooseFromCardMenu(list, 0, R.id.mi_more_predictions);
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreRoutePredictionActivity.class.getName(), more.getComponent().getClassName());
        // The stop id passed on is "5" joined to the first favorite's stop tag.
        assertEquals("5" + tags.get(0), more.getBundleExtra("ARGS").getString("STOP_ID_ARGS_KEY"));
        chooseFromCardMenu(list, 0, R.id.mi_schedule);
        Intent schedule = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScheduleActivity.class.getName(), schedule.getComponent().getClassName());
        assertEquals("6", schedule.getStringExtra("route"));
        chooseFromCardMenu(list, 0, R.id.mi_map);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(RouteMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("6_NB", map.getStringExtra("DIRECTION_TAG_INTENT_EXTRA"));
        // The map gets both the direction and the stop tag of the favorite stored by addFavorites.
        assertEquals(tags.get(0), map.getStringExtra("STOP_TAG_INTENT_EXTRA"));

        // Removed, then undone from the snackbar: the favorite stays.
        chooseFromCardMenu(list, 0, R.id.mi_remove);
        // The row leaves the adapter at once, while the provider still holds both favorites until
        // the snackbar goes.
        AppTestSupport.settleFor(200);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(firstStop + " removed from favorites.", snackbarText(activity));
        List<View> undo = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), R.id.snackbar_action, undo);
        // The last snackbar action found is the undo button of the snackbar just shown.
        undo.get(undo.size() - 1).performClick();
        // Five looper seconds let the undo take effect; after that both rows are back and the
        // stored order is unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(tags, favoriteStopTags());

        // Removed and not undone: the row goes once the snackbar is gone.
        chooseFromCardMenu(list, 0, R.id.mi_remove);
        // Five looper seconds let the snackbar leave, and only then does the delete reach the
        // provider, leaving the second tag alone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(AppTestSupport.settle(() -> favoriteStopTags().equals(tags.subList(1, 2)), 10000));

        // The refresh button reloads through the loading state.
        ViewFlipper flipper = activity.findViewById(R.id.main_flipper);
        activity.findViewById(R.id.fab).performClick();
        // The refresh switches to the loading child, index 0, before any data returns.
        assertEquals(0, flipper.getDisplayedChild());
        // Sixteen looper seconds pass the 15 s update throttle, so the reload is not skipped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue(AppTestSupport.settle(() -> flipper.getDisplayedChild() == 1 && list.getChildCount() == 1, 20000));

        // The page's view is made again, as a pager does with a page it detaches: the new list fills.
        Fragment page = null;
        // page stays null if no FavoritesFragment is among the child fragments, and the detach
        // below then throws.
        for (Fragment f : activity.getSupportFragmentManager().findFragmentById(R.id.my_container)
                .getChildFragmentManager().getFragments()) if (f instanceof FavoritesFragment) page = f;
        // commitNow runs detach and then attach at once, so the page's view is destroyed and built
        // again before it is read.
        page.getFragmentManager().beginTransaction().detach(page).commitNow();
        page.getFragmentManager().beginTransaction().attach(page).commitNow();
        // This is a new RecyclerView, not the list held above, so its adapter has to be set again.
        RecyclerView again = page.getView().findViewById(R.id.rv_favorite_stops);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue(AppTestSupport.settle(() -> again.getAdapter() != null && again.getChildCount() == 1, 20000));
    }
}
