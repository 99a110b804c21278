/*
 * Checks the side drawer and what its entries open, and the rate dialog shown at start. It also
 * checks the equalizer icon. Link checks idle the main looper for a second and then read the data
 * of the next activity started. The drawer's slide animation is advanced by hand. The rate-dialog
 * test starts the tuner several times in a row and keeps every controller, so each one is
 * destroyed at the end.
 */
package pl.weldevo.toolstuner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import app.ui.DrawerMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The drawer, the rate dialog and the equalizer link.
 */
@RunWith(RobolectricTestRunner.class)
public class TunerDrawerTest {
    /**
     * Prefix of the store URIs that the rate, drawer and equalizer links open, followed by a
     * package name.
     */
    private static final String STORE = "market://details?id=";

    /**
     * The one-second idle lets a delayed start happen before the next started activity is read.
     * Reading it also removes it from the shadow's queue.
     */
    private static String nextUrl(TunerActivity tuner) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(tuner).getNextStartedActivity().getDataString();
    }

    /** Robolectric draws nothing, so the drawer's slide is run here frame by frame. */
    private static void settle(DrawerLayout drawer) {
        // Fifty 20 ms steps advance one second of looper time. computeScroll moves the drawer one
        // frame each time, which is enough for it to finish opening or closing.
        for (int i = 0; i < 50; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerEntriesKeysAndPager() {
        ActivityController<TunerActivity> controller = ProgramStart.startTuner();
        TunerActivity tuner = controller.get();
        try {
            // The start-up rate dialog is dismissed first.
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            DrawerLayout drawer = tuner.findViewById(R.id.drawer_layout);
            ListView list = tuner.findViewById(R.id.left_drawer);
            KeyEvent menu = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
            tuner.findViewById(R.id.settings_button).performClick();
            settle(drawer);
            assertTrue(drawer.isDrawerOpen(list));
            // The menu key toggles the drawer: it closes it when open and opens it when closed.
            // Back only closes it.
            tuner.onKeyDown(KeyEvent.KEYCODE_MENU, menu);
            settle(drawer);
            assertFalse(drawer.isDrawerOpen(list));
            tuner.onKeyDown(KeyEvent.KEYCODE_MENU, menu);
            settle(drawer);
            assertTrue(drawer.isDrawerOpen(list));
            tuner.onBackPressed();
            settle(drawer);
            assertFalse(drawer.isDrawerOpen(list));

            // Entry 0 opens the program's store page. Entries 1 and 2 show the pager on pages 1
            // and 0. The pager is looked up again after each entry.
            shadowOf(list).performItemClick(0);
            assertEquals(STORE + "pl.weldevo.toolstuner", nextUrl(tuner));
            shadowOf(list).performItemClick(1);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            ViewPager pager = tuner.findViewById(R.id.pager);
            assertEquals(1, pager.getCurrentItem());
            shadowOf(list).performItemClick(2);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            pager = tuner.findViewById(R.id.pager);
            assertEquals(0, pager.getCurrentItem());
            ListView preferences = pager.findViewById(android.R.id.list);
            // The six rows of page 0's list open these pages in this order: the store page, then
            // the web, social and video links from resources.
            String[] pages = {STORE + "pl.weldevo.toolstuner", tuner.getString(R.string.www_url),
                    tuner.getString(R.string.facebook_url), tuner.getString(R.string.twitter_url),
                    tuner.getString(R.string.google_plus_url), tuner.getString(R.string.youtube)};
            for (int i = 0; i < pages.length; i++) {
                shadowOf(preferences).performItemClick(i);
                assertEquals(pages[i], nextUrl(tuner));
            }
            // Back removes the pager from the screen, so it can no longer be found.
            tuner.onBackPressed();
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNull(tuner.findViewById(R.id.pager));

            shadowOf(list).performItemClick(3);
            // Entry 3 starts a chooser. The share intent it wraps sits in EXTRA_INTENT and carries
            // the program's web store link as its text.
            Intent share = shadowOf(tuner).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("https://play.google.com/store/apps/details?id=pl.weldevo.toolstuner", share.getStringExtra(Intent.EXTRA_TEXT));
            // While ads are shown the last entry offers to buy them off; it is tested in NoAdsTest.
            assertEquals(6, list.getCount());
            assertEquals(tuner.getString(R.string.buy_no_ads), list.getAdapter().getItem(5));
            // Entry 4 opens SettingsActivity and finishes the tuner.
            shadowOf(list).performItemClick(4);
            assertEquals(SettingsActivity.class.getName(), shadowOf(tuner).getNextStartedActivity().getComponent().getClassName());
            assertTrue(tuner.isFinishing());
            // A menu made with the back key disabled leaves back to the screen.
            DrawerMenu backDisabled = new DrawerMenu(tuner, list, drawer, tuner.findViewById(R.id.settings_button), R.id.fragments_placeholder, true);
            assertFalse(backDisabled.handleBackKey(KeyEvent.KEYCODE_BACK));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** Starts the program again; returns the rate dialog it shows, or null. */
    private static AlertDialog rateDialogAtStart(List<ActivityController<TunerActivity>> started) {
        // The latest dialog is compared before and after the start. A dialog left over from an
        // earlier start is therefore not counted, and neither is one already dismissed.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        started.add(ProgramStart.startTuner());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != before && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void rateDialogAsksUntilAnswered() {
        List<ActivityController<TunerActivity>> started = new ArrayList<>();
        try {
            AlertDialog dialog = rateDialogAtStart(started);
            TunerActivity tuner = started.get(0).get();
            ShadowAlertDialog shadow = shadowOf(dialog);
            assertEquals("Tools Tuner: Rate us", shadow.getTitle().toString());
            assertEquals(tuner.getString(R.string.do_you_like_this_app_and_want_to_support_us_we_will_be_grateful_give_us_5_stars), shadow.getMessage().toString());
            assertEquals(R.drawable.ic_rate_us_app_icon, shadow.getIconId());
            assertEquals("Yes!", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            assertEquals("No!", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
            assertEquals("Later!", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            shadowOf(getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            assertNull(shadowOf(tuner).getNextStartedActivity());

            // Second start: back dismisses the dialog. The third start asks again, and No is
            // chosen there.
            rateDialogAtStart(started).onBackPressed();
            shadowOf(getMainLooper()).idle();
            rateDialogAtStart(started).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(getMainLooper()).idle();
            assertNull(shadowOf(started.get(2).get()).getNextStartedActivity());
            // Fourth start: no dialog. The controller is still added to the list, so the fifth
            // start is at index 4.
            assertNull(rateDialogAtStart(started));

            // Yes opens the store page and is kept as well.
            PreferenceManager.getDefaultSharedPreferences(tuner).edit().clear().commit();
            dialog = rateDialogAtStart(started);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals(STORE + "pl.weldevo.toolstuner", nextUrl(started.get(4).get()));
            assertFalse(dialog.isShowing());
            assertNull(rateDialogAtStart(started));
        } finally {
            for (ActivityController<TunerActivity> controller : started) {
                controller.pause().stop().destroy();
            }
        }
    }

    @Test
    public void equalizerIconOpensItsStorePage() {
        ActivityController<TunerActivity> controller = ProgramStart.startTuner();
        TunerActivity tuner = controller.get();
        try {
            tuner.findViewById(R.id.iconEqualizer).performClick();
            assertEquals(STORE + "pl.weldevo.bestequalizer", nextUrl(tuner));
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
