/*
 * Robolectric tests drive the app's push service, home screen and notification list through real
 * views and stored preferences, then check what each step leaves behind. The first test feeds
 * three push payloads to the service and follows the posted notification's intent into
 * HomeActivity. It then reads the toolbar badge, opens the list and removes entries by button, by
 * swipe and by clear-all. The second test changes the test server's published version to bring up
 * the update dialog, and the third clicks every footer tab and drawer row. Each test first signs
 * in a fresh user through TestBackend.
 */
package com.telbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import utils.Config;
import utils.DataBaseNotification;
import utils.Pref;
import utils.PushMessagingService;

/** Jobs 37 (push messages and notifications), 38 (update check) and 39 (Home's navigation) of JOBS.md. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsAndHomeTest {
    /**
     * All three tests share TestBackend through signInNewUser, so it is settled after every test.
     */
    @After
    public void settle() {
        TestBackend.settle();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pushedMessagesShowInBadgeAndNotificationList() throws Exception {
        TestBackend.signInNewUser(app);
        // These preferences are set before the service is created, so the notification channel
        // checked below should have no sound and should vibrate.
        Pref.setStringValue(app, Config.NOTIFICATION_SOUND, "offSound");
        Pref.setStringValue(app, Config.NOTIFICATION_VIBRATE, "onVibrate");
        PushMessagingService service = Robolectric.buildService(PushMessagingService.class).create().get();
        // Each payload uses type "0" and wraps the text in HTML. The expanded row later shows it
        // as plain text, for example "Results out today".
        for (String title : new String[]{"Exam dates", "New course", "Results out"}) {
            Bundle data = new Bundle();
            data.putString("title", title);
            data.putString("message", "<p>" + title + " <b>today</b></p>");
            data.putString("type", "0");
            service.onMessageReceived(new RemoteMessage(data));
        }
        // The unread count is stored as a string preference and grows by one per message, so three
        // posts give "3".
        assertEquals("3", Pref.getStringValue(app, Config.NOTIFICATION_COUNT, "0"));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every message is posted under Config.NOTIFICATION_ID, so the manager holds only the
        // latest one, "Results out".
        Notification shown = shadowOf(manager).getNotification(Config.NOTIFICATION_ID);
        assertEquals("Results out", shown.extras.getString(Notification.EXTRA_TITLE));
        NotificationChannel channel = manager.getNotificationChannel(shown.getChannelId());
        assertNull(channel.getSound());
        assertTrue(channel.shouldVibrate());
        // The saved intent inside the pending intent is used to start HomeActivity the way a tap
        // on the notification would, with the extra from=notification.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("notification", open.getStringExtra("from"));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, open).setup().get();
        // Idling the main looper lets posted work run before the toolbar menu is read.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        LayerDrawable icon = (LayerDrawable) toolbar.getMenu().findItem(R.id.notification).getIcon();
        // The badge drawable keeps its text in a private field named count, which is read by
        // reflection on whatever class the layer holds.
        java.lang.reflect.Field count = icon.findDrawableByLayerId(R.id.ic_badge).getClass().getDeclaredField("count");
        count.setAccessible(true);
        assertEquals("3", count.get(icon.findDrawableByLayerId(R.id.ic_badge)));

        // Tapping the bell resets the stored count to "0" and starts NotificationActivity. That
        // intent is then built into a real activity.
        shadowOf(home).clickMenuItem(R.id.notification);
        assertEquals("0", Pref.getStringValue(app, Config.NOTIFICATION_COUNT, ""));
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), list.getComponent().getClassName());
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, list).setup().get();
        RecyclerView rv = screen.findViewById(R.id.rvNotif);
        assertEquals(3, rv.getAdapter().getItemCount());
        View first = row(rv, 0);
        assertEquals("Results out", ((TextView) first.findViewById(R.id.tvNotifTitle)).getText().toString());
        // Rows are newest first. "Results out" was posted last, moments earlier, so it is at
        // position 0 with a relative date.
        assertEquals("few seconds ago", ((TextView) first.findViewById(R.id.tvNotifDate)).getText().toString());

        // Clicking the row header expands its body and shows the message text.
        first.findViewById(R.id.rlnfi).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.rlNotif).getVisibility());
        assertEquals("Results out today", ((TextView) first.findViewById(R.id.tvDesNotif)).getText().toString());

        // The delete icon removes "Results out", leaving two rows. The swipe then removes "New
        // course", leaving "Exam dates". The database holding a single row shows that both
        // removals were stored.
        first.findViewById(R.id.ivDel1).performClick();
        assertEquals(2, rv.getAdapter().getItemCount());
        swipeLeft(rv, row(rv, 0));
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Exam dates", ((TextView) row(rv, 0).findViewById(R.id.tvNotifTitle)).getText().toString());
        assertEquals(1, new DataBaseNotification(app).getNotifData().size());

        // Clear-all empties the adapter and the database and shows the empty-state text.
        screen.findViewById(R.id.tvRemoveAllNotif).performClick();
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textNotif).getVisibility());
        assertEquals(0, new DataBaseNotification(app).getNotifData().size());
    }

    @Test
    public void newerPublishedVersionShowsUpdateDialog() throws Exception {
        TestBackend.signInNewUser(app);
        // AsyncTasks run inline on the calling thread, so the version check finishes during setup
        // and idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            // With the server at its default version, no dialog is shown.
            Robolectric.buildActivity(HomeActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowDialog.getLatestDialog());

            // Publishing "1.1" makes the next HomeActivity show the update dialog.
            TestBackend.server().setPublishedVersion("1.1");
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Want to update it now...?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The positive button starts an activity whose data is a market URI for the app's
            // package.
            assertEquals("market://details?id=com.telbetro", shadowOf(home).getNextStartedActivity().getDataString());
        } finally {
            // Restoring "1.0" in finally keeps other tests on the shared server from seeing an
            // update.
            TestBackend.server().setPublishedVersion("1.0");
        }
    }

    @Test
    public void footerTabsAndDrawerOpenTheirScreens() throws Exception {
        TestBackend.signInNewUser(app);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTab(home, R.id.tvHome, "Home");
        assertEquals(View.VISIBLE, home.findViewById(R.id.rlCateg).getVisibility());

        // Each pair is a clickable tab layout and its label. The titles at the same index are the
        // expected toolbar titles, and ending on Home returns to the starting tab.
        int[][] tabs = {{R.id.llFeed, R.id.tvFeed}, {R.id.llCA, R.id.tvCA}, {R.id.llJob, R.id.tvJob}, {R.id.llProfile, R.id.tvProfile}, {R.id.llHome, R.id.tvHome}};
        String[] titles = {"Feed", "News", "Job Search", "Profile", "Home"};
        for (int k = 0; k < tabs.length; k++) {
            home.findViewById(tabs[k][0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTab(home, tabs[k][1], titles[k]);
        }

        ListView drawer = home.findViewById(R.id.lvNavItems);
        // The array is indexed by drawer position. The loop skips position 0 by starting at 1, and
        // null marks rows 4 and 7, which are checked differently.
        Class<?>[] screens = {null, MySavedContent.class, MyPurchasedCategoryActivity.class, JoinNewCategoryActivity.class, null,
                FeedBackActivity.class, AboutUs.class, null, SettingsActivity.class};
        for (int k = 1; k < screens.length; k++) {
            drawer.performItemClick(drawer.getAdapter().getView(k, null, drawer), k, k);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(home).getNextStartedActivity();
            // Row 4 starts a share intent, not an activity class. Row 7 starts nothing and only
            // changes the toolbar title to "Change Password".
            if (k == 4) {
                assertEquals(Intent.ACTION_SEND, started.getAction());
            } else if (k == 7) {
                assertNull(started);
                assertEquals("Change Password", title(home));
            } else {
                assertEquals(screens[k].getName(), started.getComponent().getClassName());
            }
        }
    }

    /**
     * Checks the toolbar title, then checks that only the chosen label has the accent colour
     * "#d6750f" and that the other four labels are black.
     */
    private static void assertTab(HomeActivity home, int label, String title) {
        assertEquals(title, title(home));
        for (int id : new int[]{R.id.tvHome, R.id.tvFeed, R.id.tvCA, R.id.tvJob, R.id.tvProfile}) {
            int colour = ((TextView) home.findViewById(id)).getCurrentTextColor();
            assertEquals(id == label ? Color.parseColor("#d6750f") : Color.BLACK, colour);
        }
    }

    private static String title(HomeActivity home) {
        // String.valueOf turns a null title into "null" instead of throwing, so a missing title
        // fails the comparison.
        return String.valueOf(((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
    }

    private static View row(RecyclerView rv, int position) {
        // Advancing the paused clock by 100 ms lets layout run. findViewHolderForAdapterPosition
        // returns null for a row that is not laid out, which here ends in a NullPointerException.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Drags the row to the left across the list, as a finger does, for ItemTouchHelper. */
    private static void swipeLeft(RecyclerView rv, View row) {
        // With a width of 1000, the drag starts at x=990 and the ten moves step left by 100 each,
        // ending at -10. The up event then lands at -990, well past the left edge.
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f, x = rv.getWidth() - 10;
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int k = 1; k <= 10; k++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, x - k * rv.getWidth() / 10f, y, 0));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 10 - rv.getWidth(), y, 0));
        // Idling for one second lets the swipe-out animation finish and the removal reach the
        // adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
