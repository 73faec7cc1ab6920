/*
 * Exercises three toolbar menu items of BusScheduleActivity and asserts only on the intents the
 * activity starts, read back from Robolectric's record of started activities. Share is driven
 * through the menu's own item action, so the item fills its submenu of share targets from one
 * registered resolver entry. Contact support and settings go straight through onMenuItemSelected.
 * The settings path follows the chain SettingsActivity, then OldSettingsActivity, then back to
 * BusScheduleActivity.
 */
package com.jalvenia.transportation;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.Window;

import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.settings.SettingsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share, contact support and settings from the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    /**
     * Looks the item up on the toolbar's menu, which setup has populated; returns null if the id
     * is not in it.
     */
    static MenuItem item(BusScheduleActivity activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    @Test
    public void shareHandsStoreLinkToShareProvider() throws Exception {
        BusScheduleActivity activity = Robolectric.buildActivity(BusScheduleActivity.class).setup().get();
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Share";
        // Registers one activity that answers text/plain ACTION_SEND, so the submenu is expected
        // to list exactly that target.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
        // The submenu is read only after the item's action has been performed, which is when its
        // targets are filled in.
        MenuItem share = item(activity, R.id.mi_share);
        ((MenuBuilder) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()).performItemAction(share, 0);
        SubMenu targets = share.getSubMenu();
        assertEquals(1, targets.size());
        ((MenuBuilder) targets).performItemAction(targets.getItem(0), 0);
        // The chosen target is launched directly, with its component set to the registered class
        // rather than a chooser.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals("com.example.mail.Share", sent.getComponent().getClassName());
        // The shared text is the store listing built from the app's own package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void contactSupportStartsMailChooser() throws Exception {
        BusScheduleActivity activity = Robolectric.buildActivity(BusScheduleActivity.class).setup().get();
        // Calls the activity's handler directly; FEATURE_OPTIONS_PANEL is the feature id the
        // framework passes for options-menu items.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item(activity, R.id.mi_contact_support));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Contact support", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The mail intent travels inside the chooser as EXTRA_INTENT. Its mailto data is
        // URI-encoded, so it is decoded before the comparison.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com?subject=Regarding Bus Times",
                Uri.decode(mail.getDataString()));
    }

    @Test
    public void settingsItemOpensPreferencesAndUpReturns() throws Exception {
        BusScheduleActivity activity = Robolectric.buildActivity(BusScheduleActivity.class).setup().get();
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item(activity, R.id.mi_developer_setting));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

        // SettingsActivity is expected to forward at once: it starts another activity and finishes
        // during setup, so the next started intent is the forwarded one.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        Intent old = shadowOf(settings).getNextStartedActivity();
        assertTrue(settings.isFinishing());
        OldSettingsActivity screen = Robolectric.buildActivity(OldSettingsActivity.class, old).setup().get();
        // Nothing in this test stores a theme, so the summary shows the default light theme.
        assertEquals("Current Theme: Light", screen.findPreference("theme_key").getSummary().toString());
        assertEquals("Text appearance", screen.findPreference("text_pref_appearance").getTitle().toString());
        // clickMenuItem with android.R.id.home acts like the up arrow, and true means the item was
        // handled. The screen must then start BusScheduleActivity explicitly and finish itself.
        assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
        assertEquals(BusScheduleActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
