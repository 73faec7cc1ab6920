/*
 * Checks the first launch of BusScheduleActivity: the stored tab choice is restored, the toolbar
 * carries the billing item, and start-up work fills the ad-controls table and marks directions as
 * updated. The tab preference is written before setup because the selection is asserted right
 * after it.
 */
package com.jalvenia.transportation;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;

import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.database.RouteProviderMetaData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void startsToThreeTabsAndStoresAdControls() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // commit writes synchronously, unlike apply, so the value is stored before the activity is
        // built.
        prefs.edit().putInt("PREFS_MAIN_USER_TAB_SEL_KEY", 1).commit();
        ActivityController<BusScheduleActivity> controller =
                Robolectric.buildActivity(BusScheduleActivity.class).setup();
        BusScheduleActivity activity = controller.get();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Routes", tabs.getTabAt(0).getText().toString());
        assertEquals(1, tabs.getSelectedTabPosition());
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.mi_billing));
        // The ad-controls rows come from started services and queued looper work. The query is
        // therefore polled through settle for up to 20 s rather than asserted once.
        assertTrue(AppTestSupport.settle(() -> {
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                    RouteProviderMetaData.AdControlsMetaData.adControlsUri, null, null, null, null)) {
                return c != null && c.getCount() > 0;
            }
        }, 20000));
        // Read after the settle loop, once the queued services have run; a false from settle would
        // already have failed the assertion above.
        assertTrue(prefs.getBoolean("PREFS_DIRECTION_UPDATED_KEY", false));
    }
}
