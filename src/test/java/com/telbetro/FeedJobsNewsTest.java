/*
 * Robolectric tests that follow the feed, jobs and news paths through Home's footer tabs against
 * the test backend. Before each test a new user is signed in, and its id and token are kept for
 * direct API calls that create questions and answers. The id is added to question text so each
 * test finds its own rows. Screens are chained: after a click, the started helper takes the intent
 * Home or a screen started and checks its target, and that intent then builds the next activity.
 * Each call to started takes one intent from the shadow, so the calls must follow the order in
 * which the screens were started.
 */
package com.telbetro;

import static com.telbetro.TestBackend.api;
import static com.telbetro.TestBackend.token;
import static com.telbetro.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import utils.Config;
import utils.Pref;

/** Jobs 22 to 25 (feed), 27 and 28 (jobs) and 29 (news) of JOBS.md, through Home's tabs. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsNewsTest {
    /**
     * Runs after every test, whether it passed or failed, so each test ends with
     * TestBackend.settle.
     */
    @After
    public void settle() {
        TestBackend.settle();
    }

    /**
     * The token and user id of this test's user, set before each test.
     */
    private String auth;
    private String uid;

    @Before
    public void signIn() throws Exception {
        // A new user for each test, so questions and answers from other tests are not theirs.
        uid = TestBackend.signInNewUser(RuntimeEnvironment.getApplication()).getString("id");
        auth = token(RuntimeEnvironment.getApplication());
    }

    @Test
    public void feedTabLoadsMoreAndRefreshes() throws Exception {
        // Seven questions from this user; the first page is expected to show six, newest first.
        for (int k = 1; k <= 7; k++) {
            api().fetchFeedAskQue(auth, uid, "Paging question " + k + " of " + uid).execute();
        }
        HomeActivity home = tab(R.id.llFeed);
        RecyclerView rv = home.findViewById(R.id.rvFeedAll);
        waitFor(() -> rv.getAdapter().getItemCount() == 6);
        assertEquals("Paging question 7 of " + uid, text(row(rv, 0), R.id.tvFeedQue));

        // Loading more appends the older questions, and the oldest (question 1) lands at position
        // 6.
        home.findViewById(R.id.btnLoadFA).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() > 6);
        assertEquals("Paging question 1 of " + uid, text(row(rv, 6), R.id.tvFeedQue));

        api().fetchFeedAskQue(auth, uid, "Newest question of " + uid).execute();
        // A refresh drops the loaded pages and reloads page one with the newest question at the
        // top.
        pullDown(home.findViewById(R.id.srlFeedAll));
        waitFor(() -> rv.getAdapter().getItemCount() == 6);
        assertEquals("Newest question of " + uid, text(row(rv, 0), R.id.tvFeedQue));
    }

    @Test
    public void questionAskedFromFeedShowsInFeed() throws Exception {
        HomeActivity home = tab(R.id.llFeed);
        // Opens the ask screen; its intent is taken from Home and used to build it.
        home.findViewById(R.id.llDoubtFeed).performClick();
        FeedAskQueActivity ask = Robolectric.buildActivity(FeedAskQueActivity.class, started(home, FeedAskQueActivity.class)).setup().get();
        ((EditText) ask.findViewById(R.id.etFeedAskQue)).setText("Which books for history? " + uid);
        ask.findViewById(R.id.btnSubmitFeedAskQue).performClick();
        // The ask screen finishes after a successful submit and starts Home with "from" set to
        // feedAskQue.
        waitFor(ask::isFinishing);

        Intent back = started(ask, HomeActivity.class);
        assertEquals("feedAskQue", back.getStringExtra("from"));
        HomeActivity home2 = Robolectric.buildActivity(HomeActivity.class, back).setup().get();
        RecyclerView rv = home2.findViewById(R.id.rvFeedAll);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        assertEquals("Which books for history? " + uid, text(row(rv, 0), R.id.tvFeedQue));
    }

    @Test
    public void answersFromFeedRowAndFromThread() throws Exception {
        // The new question is the user's latest, so it is expected as the first feed row.
        int feedId = newQuestion("What is a good daily study plan? " + uid);
        HomeActivity home = tab(R.id.llFeed);
        RecyclerView rv = home.findViewById(R.id.rvFeedAll);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        row(rv, 0).findViewById(R.id.llFeedAnswer).performClick();
        // The answer dialog must close after a successful submit, and Home then starts the thread
        // for this question.
        answer("Two hours every morning.");

        Intent thread = started(home, QuestionFeedActivity.class);
        assertEquals(feedId, thread.getIntExtra("quesID", 0));
        QuestionFeedActivity q = Robolectric.buildActivity(QuestionFeedActivity.class, thread).setup().get();
        RecyclerView answers = q.findViewById(R.id.rvQueFeed);
        waitFor(() -> answers.getAdapter().getItemCount() == 1);
        assertEquals("Two hours every morning.", text(row(answers, 0), R.id.tvAnswerQue));

        q.findViewById(R.id.tvQueFeedAnswer).performClick();
        answer("Revise on weekends.");
        waitFor(() -> answers.getAdapter().getItemCount() == 2);
        // The newest answer is shown first, and the total counts both answers.
        assertEquals("Revise on weekends.", text(row(answers, 0), R.id.tvAnswerQue));
        assertEquals("2 Answers", text(q, R.id.tvQueFeedTotalAnswer));
    }

    @Test
    public void threadLoadsMoreLikesAndReports() throws Exception {
        int feedId = newQuestion("Is coaching needed? " + uid);
        for (int k = 1; k <= 7; k++) {
            // Seven answers, so the first page shows six and one more loads on request.
            api().addAnswer(auth, uid, feedId, "Answer " + k, "0", "1").execute();
        }
        HomeActivity home = tab(R.id.llFeed);
        RecyclerView feed = home.findViewById(R.id.rvFeedAll);
        waitFor(() -> feed.getAdapter().getItemCount() > 0);
        row(feed, 0).findViewById(R.id.rlFeedQue).performClick();
        QuestionFeedActivity q = Robolectric.buildActivity(QuestionFeedActivity.class, started(home, QuestionFeedActivity.class)).setup().get();
        RecyclerView rv = q.findViewById(R.id.rvQueFeed);
        waitFor(() -> rv.getAdapter().getItemCount() == 6);
        assertEquals("Is coaching needed? " + uid, text(q, R.id.tvQueFeedQue));
        assertEquals("7 Answers", text(q, R.id.tvQueFeedTotalAnswer));
        q.findViewById(R.id.btnLoadQF).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 7);
        // The load-more button hides once every answer is shown.
        assertEquals(View.GONE, q.findViewById(R.id.btnLoadQF).getVisibility());

        row(rv, 0).findViewById(R.id.llQueFeedLike).performClick();
        waitFor(() -> text(row(rv, 0), R.id.tvQueFeedLike).equals("Likes (1)"));

        // The question is reported from the header, and the first answer from its own row.
        q.findViewById(R.id.tvQueFeedReport).performClick();
        waitFor(() -> "You have reported this question!".equals(ShadowToast.getTextOfLatestToast()));
        row(rv, 0).findViewById(R.id.llQueFeedReport).performClick();
        waitFor(() -> "You have reported this comment!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void jobTabPagesIntoDetailWithBookmarkLinkAndShare() throws Exception {
        HomeActivity home = tab(R.id.llJob);
        RecyclerView rv = home.findViewById(R.id.rvJob);
        waitFor(() -> rv.getAdapter().getItemCount() == 7);
        // Scrolling to the seventh row loads page 2, with one more job.
        rv.scrollToPosition(6);
        waitFor(() -> rv.getAdapter().getItemCount() == 8);
        assertEquals("Primary Teacher", text(row(rv, 0), R.id.txtPostTitle));
        assertEquals("Primary school teacher posts.", text(row(rv, 0), R.id.txtJobDesc));

        row(rv, 0).findViewById(R.id.rlJobClick).performClick();
        JobDetailActivity detail = Robolectric.buildActivity(JobDetailActivity.class, started(home, JobDetailActivity.class)).setup().get();
        waitFor(() -> text(detail, R.id.txtPostTitle).equals("Primary Teacher"));
        // The exam date is shown as "dd MMM yyyy" after a label.
        assertEquals("Exam Date : 08 Sep 2019", text(detail, R.id.txtExamDate));

        detail.findViewById(R.id.ivBookMark).performClick();
        waitFor(() -> "Job bookmarked".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject saved = new JSONArray(api().getSavedJobs(auth, uid, 1, 10).execute().body().toString()).getJSONObject(0);
        // The first saved job on page 1 (ten per page) must be the bookmarked job, id 10.
        assertEquals(10, saved.getJSONArray("data").getJSONObject(0).getInt("id"));

        detail.findViewById(R.id.txtUrl).performClick();
        // The link asks first; only the yes button opens it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYesLeave).performClick();
        Intent link = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://jobs.example.org/primary-teacher", link.getDataString());
        detail.findViewById(R.id.rlShareJob).performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(detail).getNextStartedActivity().getAction());
    }

    @Test
    public void jobDetailRefusedForABadTokenStaysOpenAndALinkNoAppOpensIsToldNotThrown() {
        // A token the server refuses; the detail and bookmark calls must still hide the progress
        // bar and leave the screen open.
        Pref.setStringValue(RuntimeEnvironment.getApplication(), Config.PREF_ACCESS_TOKEN, "bad");
        JobDetailActivity detail = Robolectric.buildActivity(JobDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JobDetailActivity.class).putExtra("jobID", 10)).setup().get();
        waitFor(() -> detail.findViewById(R.id.progress).getVisibility() == View.GONE);
        detail.findViewById(R.id.ivBookMark).performClick();
        waitFor(() -> detail.findViewById(R.id.progress).getVisibility() == View.GONE);
        // With activity checking on, starting an intent that no activity can handle throws, so the
        // screen must catch it and show the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        detail.findViewById(R.id.txtUrl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYesLeave).performClick();
        assertEquals("No app can open this link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void jobSearchFromDrawerAndFromJobTab() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView drawer = home.findViewById(R.id.lvNavItems);
        // The first drawer item opens the job search dialog.
        drawer.performItemClick(drawer.getAdapter().getView(0, null, drawer), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtSearchJob)).setText("Railway");
        RecyclerView rv = dialog.findViewById(R.id.rvJobDialog);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("Railway Group D", text(row(rv, 0), R.id.txtPostTitle));

        ((EditText) dialog.findViewById(R.id.edtSearchJob)).setText("Astronaut");
        // A search with no match shows the empty message.
        waitFor(() -> dialog.findViewById(R.id.tvNoJobs).getVisibility() == View.VISIBLE);
        assertEquals("No job found", text(dialog.findViewById(R.id.tvNoJobs), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, rv.getChildCount()); // no rows of the earlier search left drawn

        ((EditText) dialog.findViewById(R.id.edtSearchJob)).setText("Railway");
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        row(rv, 0).findViewById(R.id.rlJobClick).performClick();
        // The matching job for "Railway" has id 3.
        assertEquals(3, started(home, JobDetailActivity.class).getIntExtra("jobID", 0));

        home.findViewById(R.id.llJob).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // On the job tab, the search menu item opens the same search dialog.
        shadowOf(home).clickMenuItem(R.id.search);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.edtSearchJob) != null);
    }

    @Test
    public void newsTabPagesIntoDetail() throws Exception {
        HomeActivity home = tab(R.id.llCA);
        RecyclerView rv = home.findViewById(R.id.rvCA);
        // Seven news rows on the first page, and one more after scrolling to the last.
        waitFor(() -> rv.getAdapter().getItemCount() == 7);
        rv.scrollToPosition(6);
        waitFor(() -> rv.getAdapter().getItemCount() == 8);
        assertEquals("Online Admit Cards", text(row(rv, 0), R.id.txtPostTitleCA));
        assertEquals("04 Apr 2019", text(row(rv, 0), R.id.tvLSDCA));

        row(rv, 0).findViewById(R.id.rlCA).performClick();
        Intent open = started(home, CurrentAffairsDetailActivity.class);
        // The first news item has id 16.
        assertEquals(16, open.getIntExtra("caID", 0));
        CurrentAffairsDetailActivity detail = Robolectric.buildActivity(CurrentAffairsDetailActivity.class, open).setup().get();
        waitFor(() -> text(detail, R.id.txtPostTitleCAD).equals("Online Admit Cards"));
        assertEquals("Current Affairs Date : 04 Apr 2019", text(detail, R.id.txtExamDateCAD));
    }

    // ---------------------------------------------------------------- helpers

    private int newQuestion(String title) throws Exception {
        // The API replies with an array whose first object holds the new question under data.
        JSONObject reply = new JSONArray(api().fetchFeedAskQue(auth, uid, title).execute().body().toString()).getJSONObject(0);
        return reply.getJSONObject("data").getInt("id");
    }

    /** Home, with the footer tab clicked. */
    private static HomeActivity tab(int footer) {
        // Idling after the click lets the tab switch finish before its views are read.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(footer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Types the answer into the answer dialog, submits it and waits for the dialog to close. */
    private static void answer(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etAnswer)).setText(text);
        dialog.findViewById(R.id.btnSubmitAnswer).performClick();
        // Waits until the dialog closes, which happens only after a successful submit.
        waitFor(() -> !dialog.isShowing());
    }

    /** A pull on the pull-to-refresh layout: its spinner, animated only as it is drawn, then calls this listener. */
    private static void pullDown(SwipeRefreshLayout layout) throws Exception {
        // Reads the layout's private listener field by reflection and calls it directly; this
        // fails if the support library names the field differently.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /**
     * Takes the next started intent and fails unless it targets this screen's class.
     */
    private static Intent started(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The laid-out row at this adapter position. */
    private static View row(RecyclerView rv, int position) {
        // Idles, scrolls the row into view, then idles again so the row is laid out before its
        // holder is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        // An id of 0 reads the view itself, for callers that already hold the TextView.
        return ((TextView) (id == 0 ? view : view.findViewById(id))).getText().toString();
    }
}
