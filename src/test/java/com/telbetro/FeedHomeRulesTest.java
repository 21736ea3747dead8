/*
 * Robolectric tests that check rules shared by the feed, the question thread, notifications, the
 * job and news tabs and the Home screen. Some tests bind adapters directly through the bound
 * helper to read the text one view gets; others build activities, click views and wait on the test
 * backend with waitFor. State is shared through the application instance and the preferences
 * written with Pref, such as the access token, login type and notification count. Tests that need
 * a signed-in user call TestBackend.signInNewUser first. A test that sets the token to "bad" signs
 * in again, or ends, before anything needs a valid token.
 */
package com.telbetro;

import static com.telbetro.TestBackend.api;
import static com.telbetro.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import adapters.CurrentAffairsAdapter;
import adapters.FeedAllAdapter;
import adapters.JobAdapter;
import adapters.QuestionFeedAdapter;
import adapters.SavedCoursesAdapter;
import adapters.TimeLineAdapter;
import models.FeedAllModel;
import models.JobModel;
import models.NotificationModel;
import models.TimeLineModel;
import utils.Config;
import utils.DataBaseNotification;
import utils.Pref;
import utils.PushMessagingService;

/** Rules under the feed, jobs/news, notifications and Home jobs. */
@RunWith(RobolectricTestRunner.class)
public class FeedHomeRulesTest {
    /**
     * Runs after every test, whether it passed or failed, so each test ends with
     * TestBackend.settle.
     */
    @After
    public void settle() {
        TestBackend.settle();
    }

    /**
     * Lengths in milliseconds: MIN is 60,000, HOUR is 3,600,000 and DAY is 86,400,000.
     */
    private static final long MIN = 60000, HOUR = 60 * MIN, DAY = 24 * HOUR;
    /**
     * One application context, used to build adapters, the notification database and preferences
     * in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void ageTextsOfFeedRowsThreadAnswersAndNotificationsGoFromSecondsToWeeksThenTheDate() throws Exception {
        // Each age pairs with the text at the same index. Weeks round down: 10 days gives 1 week,
        // 16 gives 2, 23 gives 3, and 29 days plus an hour gives 4. The final age of 40 days has
        // null text, meaning a plain date is expected instead of an age.
        long[] ago = {10000, 90000, 5 * MIN, 65 * MIN, 3 * HOUR + MIN, DAY + HOUR, 3 * DAY + HOUR, 10 * DAY, 16 * DAY, 23 * DAY, 29 * DAY + HOUR, 40 * DAY};
        String[] text = {"few seconds ago", "1 minute ago", "5 minutes ago", "1 hour ago", "3 hours ago", "1 day ago", "3 days ago",
                "1 week ago", "2 weeks ago", "3 weeks ago", "4 weeks ago", null};
        // Every stamp is taken from this one instant, so each age lands inside its bracket
        // whatever the test's running time.
        long now = System.currentTimeMillis();
        // The expected text for the 40-day-old entry: its date in yyyy-MM-dd form.
        String olderDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(now - ago[11]));
        List<FeedAllModel> answers = new ArrayList<>();
        FeedAllAdapter feed = new FeedAllAdapter(new ArrayList<>(), app);
        DataBaseNotification stored = new DataBaseNotification(app);
        // Walks from the oldest entry to the newest. addData appends, so age k sits at feed
        // position 11 - k. answers.add(0, m) prepends, so age k sits at index k of the thread
        // list.
        for (int k = 11; k >= 0; k--) {
            FeedAllModel m = new FeedAllModel();
            // Feed rows take an ISO-style stamp without a zone, while notifications use
            // day-month-year order.
            m.setCreateDate(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(now - ago[k])));
            m.setProfilePic("");
            m.setIsLiked("0");
            feed.addData(m);
            answers.add(0, m);
            NotificationModel n = new NotificationModel();
            n.setDesc("");
            n.setTime(new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(now - ago[k])));
            // Stored oldest first; the checks below expect notification position k to hold age k,
            // so the screen lists newest first.
            stored.insertNotifData(n);
        }
        // Built only after all twelve inserts, and its list is also the parent the other adapters'
        // rows are inflated into.
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView notes = screen.findViewById(R.id.rvNotif);
        QuestionFeedAdapter thread = new QuestionFeedAdapter(answers, screen);
        for (int k = 0; k < ago.length; k++) {
            String want = text[k] == null ? olderDate : text[k];
            // The feed holds age k at position 11 - k. For example, k = 0 (10 seconds) is read
            // from position 11.
            assertEquals(want, bound(feed, notes, 11 - k, R.id.tvFeedQueTime));
            // The thread row adds "answered " before an age and "answered on " before a plain
            // date.
            assertEquals((text[k] == null ? "answered on " : "answered ") + want, bound(thread, notes, k, R.id.tvTimeQueFeed));
            assertEquals(want, bound(notes.getAdapter(), notes, k, R.id.tvNotifDate));
        }

        TestBackend.signInNewUser(app);
        QuestionFeedActivity seeded = Robolectric.buildActivity(QuestionFeedActivity.class,
                new Intent(app, QuestionFeedActivity.class).putExtra("quesID", 1)).setup().get();
        // Question 1 already exists on the backend, and its header date is expected as 2019-03-05.
        waitFor(() -> seeded.<TextView>findViewById(R.id.tvQueFeedTime).getText().toString().equals("2019-03-05"));
        // a question whose date does not parse still opens
        String undated = "{\"id\":901,\"user_id\":2,\"title\":\"Undated\",\"createdDate\":\"\",\"reports\":0}";
        // Called with true before the screen opens and with false once it has loaded; the title is
        // checked after both calls.
        TestBackend.rows("feeds", true, undated);
        QuestionFeedActivity q = Robolectric.buildActivity(QuestionFeedActivity.class,
                new Intent(app, QuestionFeedActivity.class).putExtra("quesID", 901)).setup().get();
        // The loading overlay going GONE shows that the load finished even though the date is
        // empty.
        waitFor(() -> q.findViewById(R.id.frameQueFeed).getVisibility() == View.GONE);
        TestBackend.rows("feeds", false, undated);
        assertEquals("Undated", q.<TextView>findViewById(R.id.tvQueFeedQue).getText().toString());
    }

    @Test
    public void emptyQuestionOrAnswerIsNotSentNorAQuestionOffline() throws Exception {
        TestBackend.signInNewUser(app);
        FeedAskQueActivity ask = Robolectric.buildActivity(FeedAskQueActivity.class).setup().get();
        ask.findViewById(R.id.btnSubmitFeedAskQue).performClick();
        assertEquals("Please Fill Your Question", ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.etFeedAskQue)).setText("Asked offline");
        // The active network is kept so it can be restored after the offline check.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the screen reports no connection and does not show its overlay.
        shadowOf(cm).setActiveNetworkInfo(null);
        ask.findViewById(R.id.btnSubmitFeedAskQue).performClick();
        assertEquals("Please Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, ask.findViewById(R.id.frameFeedAskQue).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(network);
        // a refused question does not leave the overlay up
        Pref.setStringValue(app, Config.PREF_ACCESS_TOKEN, "bad");
        ask.findViewById(R.id.btnSubmitFeedAskQue).performClick();
        assertEquals(View.VISIBLE, ask.findViewById(R.id.frameFeedAskQue).getVisibility());
        waitFor(() -> ask.findViewById(R.id.frameFeedAskQue).getVisibility() == View.GONE);
        // Signs in again so the answer checks below run with a valid token.
        TestBackend.signInNewUser(app);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.llFeed).performClick();
        // Lets the tab switch finish before the feed list is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = home.findViewById(R.id.rvFeedAll);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        // Opens the answer dialog from the first feed row; question 1 is then tried from its
        // thread screen.
        row(rv, 0).findViewById(R.id.llFeedAnswer).performClick();
        submitEmptyAnswer();
        Robolectric.buildActivity(QuestionFeedActivity.class, new Intent(app, QuestionFeedActivity.class).putExtra("quesID", 1))
                .setup().get().findViewById(R.id.tvQueFeedAnswer).performClick();
        submitEmptyAnswer();
    }

    @Test
    public void secondLikeOfAnAnswerTakesTheLikeBack() throws Exception {
        String uid = TestBackend.signInNewUser(app).getString("id");
        String auth = TestBackend.token(app);
        // The question is created through the API; the reply is an array whose first object holds
        // the new id under data.
        int feedId = new JSONArray(api().fetchFeedAskQue(auth, uid, "Like twice? " + uid).execute().body().toString())
                .getJSONObject(0).getJSONObject("data").getInt("id");
        api().addAnswer(auth, uid, feedId, "Once is enough.", "0", "1").execute();
        QuestionFeedActivity q = Robolectric.buildActivity(QuestionFeedActivity.class,
                new Intent(app, QuestionFeedActivity.class).putExtra("quesID", feedId)).setup().get();
        RecyclerView rv = q.findViewById(R.id.rvQueFeed);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        View answer = row(rv, 0);
        // The heart tint after each click: blue after the first (liked) and white after the second
        // (unliked).
        int[] tint = {R.color.colorBlue, R.color.textWhite};
        for (int k = 0; k < 2; k++) {
            answer.findViewById(R.id.llQueFeedLike).performClick();
            // k = 0 expects "Likes (1)" and k = 1 expects "Likes (0)".
            String want = "Likes (" + (1 - k) + ")";
            waitFor(() -> ((TextView) answer.findViewById(R.id.tvQueFeedLike)).getText().toString().equals(want));
            // PorterDuffColorFilter defines equals, so the filter built here matches the one the
            // view holds when colour and mode match.
            assertEquals(new PorterDuffColorFilter(ContextCompat.getColor(q, tint[k]), PorterDuff.Mode.SRC_IN),
                    ((ImageView) answer.findViewById(R.id.ivQueFeedLike)).getColorFilter());
            assertEquals(want, bound(rv.getAdapter(), rv, 0, R.id.tvQueFeedLike)); // as the row is bound again
        }
        Pref.setStringValue(app, Config.PREF_ACCESS_TOKEN, "bad"); // the server answers 401 with no body
        answer.findViewById(R.id.llQueFeedLike).performClick();
        answer.findViewById(R.id.llQueFeedReport).performClick();
        // Lets the refused like and report replies arrive before the count is checked; it must
        // still read "Likes (0)".
        TestBackend.settle();
        assertEquals("Likes (0)", ((TextView) answer.findViewById(R.id.tvQueFeedLike)).getText().toString());
    }

    @Test
    public void rowsWithAnUnreadableDateShowNoAge() {
        // An empty create date cannot be parsed, and each adapter below must then show an empty
        // age.
        FeedAllModel post = new FeedAllModel();
        post.setCreateDate("");
        post.setProfilePic("");
        post.setIsLiked("0");
        FeedAllAdapter feed = new FeedAllAdapter(new ArrayList<>(), app);
        feed.addData(post);
        TimeLineModel saved = new TimeLineModel();
        saved.setTime("");
        saved.setProfileImage("");
        saved.setCategImage("");
        List<TimeLineModel> one = Collections.singletonList(saved);
        // A standalone list with a layout manager is enough of a parent to inflate and bind rows
        // outside any screen.
        RecyclerView parent = new RecyclerView(app);
        parent.setLayoutManager(new LinearLayoutManager(app));
        assertEquals("", bound(feed, parent, 0, R.id.tvFeedQueTime));
        assertEquals("", bound(new QuestionFeedAdapter(Collections.singletonList(post), app), parent, 0, R.id.tvTimeQueFeed));
        assertEquals("", bound(new SavedCoursesAdapter(one, app), parent, 0, R.id.tvTimeSavedCourses2));
        assertEquals("", bound(new TimeLineAdapter(one, app), parent, 0, R.id.tvTimeTL2));
    }

    @Test
    public void numberDialogRejectsInvalidAndTakenNumbersAndStaysOpen() throws Exception {
        TestBackend.signInNewUser(app);
        // With login type "2" and an e-mail address as username, Home opens the mobile-number
        // dialog during setup, and the test reads it as the latest dialog.
        Pref.setStringValue(app, Config.PREF_LOGIN_TYPE, "2");
        Pref.setStringValue(app, Config.PREF_USERNAME, "kavya.r@mail.com");
        Robolectric.buildActivity(HomeActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText number = dialog.findViewById(R.id.etMobNumDialogEM);
        // An empty number gives "Invalid", while five digits or three spaces give "Invalid Mobile
        // Number".
        String[][] cases = {{"", "Invalid"}, {"98765", "Invalid Mobile Number"}, {"   ", "Invalid Mobile Number"}};
        for (String[] c : cases) {
            number.setText(c[0]);
            // Clears the last error so each case reads only the error its own click set.
            number.setError(null);
            dialog.findViewById(R.id.cvMobNumDialogEM).performClick();
            assertEquals(c[1], String.valueOf(number.getError()));
            // A hidden progress bar shows that no request was sent for a rejected number.
            assertEquals(View.GONE, dialog.findViewById(R.id.pbMobNumDialogEM).getVisibility());
        }
        // A well-formed ten-digit number that the backend already holds: a toast follows, the
        // dialog stays open and the stored username is unchanged.
        number.setText("9876543210");
        dialog.findViewById(R.id.cvMobNumDialogEM).performClick();
        waitFor(() -> "Mobile number already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertEquals("kavya.r@mail.com", Pref.getStringValue(app, Config.PREF_USERNAME, ""));
    }

    @Test
    public void jobSearchClearsOnlyOnATapOfTheRightHandIcon() throws Exception {
        TestBackend.signInNewUser(app);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView drawer = home.findViewById(R.id.lvNavItems);
        // The first drawer item opens the job search dialog.
        drawer.performItemClick(drawer.getAdapter().getView(0, null, drawer), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText search = dialog.findViewById(R.id.edtSearchJob);
        search.setText("Railway");
        RecyclerView rv = dialog.findViewById(R.id.rvJobDialog);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        // Index 2 of the compound drawables is the right-hand icon; its bounds give its width in
        // pixels.
        int icon = search.getCompoundDrawables()[2].getBounds().width();
        // Five pixels left of the icon's left edge, so the text and the list must stay.
        tap(search, search.getRight() - icon - 5);
        assertEquals("Railway", search.getText().toString());
        assertEquals(1, rv.getAdapter().getItemCount());
        // The middle of the icon, which clears the text and empties the list.
        tap(search, search.getRight() - icon / 2f);
        assertEquals("", search.getText().toString());
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void jobAndNewsTabsPageAtTheLastRowStopAtTheLastPageAndShowOrHideRowDates() throws Exception {
        TestBackend.signInNewUser(app);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Each row holds a footer tab, its list and a view that must stay hidden after scrolling
        // past the last page.
        int[][] tabs = {{R.id.llJob, R.id.rvJob, R.id.tvNHJ}, {R.id.llCA, R.id.rvCA, R.id.tvNHCA}};
        for (int[] tab : tabs) {
            home.findViewById(tab[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView rv = home.findViewById(tab[1]);
            // The first page holds seven rows.
            waitFor(() -> rv.getAdapter().getItemCount() == 7);
            TestBackend.settle();
            // Settling alone does not load page 2, because paging waits for the last row to be
            // shown.
            assertEquals(7, rv.getAdapter().getItemCount()); // page 2 waits for the last row to show
            rv.scrollToPosition(6);
            // Scrolling to the last row loads the second page, which brings the count to eight.
            waitFor(() -> rv.getAdapter().getItemCount() == 8);
            // Further small scrolls with pauses and looper idles try to start more loads once
            // there is no further page.
            for (int k = 0; k < 5; k++) {
                rv.scrollBy(0, 40);
                Thread.sleep(60);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(View.GONE, home.findViewById(tab[2]).getVisibility());
        }

        List<JobModel> news = new ArrayList<>();
        // The news adapter reads the test's own list, so adding to news feeds it; jobs are added
        // through addData.
        RecyclerView.Adapter jobs = new JobAdapter(home), affairs = new CurrentAffairsAdapter(news, home);
        RecyclerView parent = home.findViewById(R.id.rvCA);
        RecyclerView.ViewHolder jobRow = jobs.createViewHolder(parent, 0), newsRow = affairs.createViewHolder(parent, 0);
        // Even indexes hold a parsable date and odd ones hold "null" or an empty string, so rows 0
        // and 2 show a date and rows 1 and 3 hide it.
        String[] dates = {"2019-04-03T09:00:00", "null", "2019-04-03T09:00:00", ""};
        for (int k = 0; k < 4; k++) {
            JobModel m = new JobModel();
            m.setDescription("");
            m.setStartDate(dates[k]);
            ((JobAdapter) jobs).addData(m);
            news.add(m);
            // One holder per adapter is rebound at each index, so each check sees only that
            // index's date.
            jobs.bindViewHolder(jobRow, k);
            affairs.bindViewHolder(newsRow, k);
            for (TextView date : new TextView[]{jobRow.itemView.findViewById(R.id.tvLSDJS), newsRow.itemView.findViewById(R.id.tvLSDCA)}) {
                assertEquals(k % 2 == 0 ? View.VISIBLE : View.GONE, date.getVisibility());
                if (k % 2 == 0) {
                    assertEquals("03 Apr 2019", date.getText().toString());
                }
            }
        }
    }

    @Test
    public void pushAddsToANonZeroCountStampsTheTimeAndTheBadgeShowsNothingForZero() throws Exception {
        TestBackend.signInNewUser(app);
        // The count starts at 4, so one push must raise it to 5.
        Pref.setStringValue(app, Config.NOTIFICATION_COUNT, "4");
        Bundle data = new Bundle();
        data.putString("title", "Admit cards");
        data.putString("message", "Out now");
        // Stamps taken just before and just after delivery: the stored time must equal one of
        // them, since the second may change during the call.
        SimpleDateFormat stamp = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String before = stamp.format(new Date());
        Robolectric.buildService(PushMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        String after = stamp.format(new Date());
        assertEquals("5", Pref.getStringValue(app, Config.NOTIFICATION_COUNT, ""));
        // The notification the push stored, read back from the database.
        String time = new DataBaseNotification(app).getNotifData().get(0).getTime();
        assertTrue(time, time.equals(before) || time.equals(after));

        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The badge shows the stored count once Home is set up and its looper has run.
        assertEquals("5", badge(home));
        shadowOf(home).clickMenuItem(R.id.notification);
        // Clicking the notification item and then pausing and resuming Home leaves the badge with
        // no text.
        controller.pause().resume();
        assertEquals("", badge(home));
    }

    /** The text the notification icon draws ("" if none); a circle goes with any text. */
    private static String badge(HomeActivity home) {
        // Draws the icon onto a canvas whose shadow records any text and circles.
        Canvas canvas = new Canvas();
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.notification).getIcon().draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // A circle is drawn exactly when text is drawn, so no text also means no circle.
        assertEquals(drawn.getTextHistoryCount() > 0, drawn.hasDrawnCircle());
        return drawn.getTextHistoryCount() == 0 ? "" : drawn.getDrawnTextEvent(0).text;
    }

    /** Submits the answer dialog empty: a toast, no request (progress hidden), the dialog stays. */
    private static void submitEmptyAnswer() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnSubmitAnswer).performClick();
        assertEquals("Please Fill The Answer", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, dialog.findViewById(R.id.frameFeedAnswer).getVisibility());
        // Waiting 300 ms would let a delayed dismiss run, so the dialog is still showing only if
        // none was scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(dialog.isShowing());
    }

    /**
     * A down and an up at the same x, 50 ms apart, at height 10 within the view, delivered
     * straight to the view.
     */
    private static void tap(View view, float x) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
    }

    /** The text of a view in a row bound at this position, as the list binds it. */
    private static String bound(RecyclerView.Adapter adapter, RecyclerView parent, int position, int id) {
        // Every adapter here is bound with view type 0, as each uses one row layout.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView rv, int position) {
        // Lets layout run so the row is placed; the row must be on screen or no holder is found.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
