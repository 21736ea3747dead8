/*
 * Drives the learning screens end to end under Robolectric, one test per job: the home category
 * grid, a category's course list, enrolment, search, course chapters, chapter tabs, free, practice
 * and paid tests, and the score card. Each test signs in a fresh user first and ends with
 * TestBackend.settle. Screens are built with Robolectric.buildActivity. Tests advance the main
 * looper by hand through the static helpers await, next and awaitNext. They tap RecyclerView rows
 * with synthetic touch events through tapRow, because those rows react to touches rather than to
 * performClick. The helpers are static so LearningRulesTest can import them.
 */
package com.telbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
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

import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import utils.Config;

/** Jobs 9 to 19 of JOBS.md: categories, courses, chapters, tests and results. */
@RunWith(RobolectricTestRunner.class)
public class LearningJobsTest {
    /**
     * Runs after every test so that whatever TestBackend.settle waits on is finished before the
     * next test's user signs in.
     */
    @After
    public void settle() {
        TestBackend.settle();
    }

    /**
     * The application context, set again before each test; the API helpers and the Intents are
     * built from it.
     */
    Context ctx;
    /**
     * The signed-in user's numeric id, kept as a string because the API calls in these tests take
     * it in that form.
     */
    String uid;

    /**
     * Signs a new user in before each test, so enrolments, payments and results made by one test
     * never show up in another.
     */
    @Before
    public void signIn() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        uid = String.valueOf(TestBackend.signInNewUser(ctx).getInt("id"));
    }

    @Test
    public void job09_homeGridOpensChildCategories() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.rvCateg);
        // Polls until the grid holds the three seeded top-level categories and the text of one of
        // them is rendered, so later row taps find laid-out rows.
        await(() -> grid.getAdapter().getItemCount() == 3 && texts(grid).contains("Mock Test Series"));
        // Fewer than six categories: nothing more to show.
        assertEquals(View.GONE, home.findViewById(R.id.llViewAllCateg).getVisibility());

        // Tapping a category with children swaps a child grid into R.id.frame instead of starting
        // an activity, so the test checks the child names in that frame.
        tapRow(grid, 0); // "Competitive Exams" has children
        await(() -> texts(home.findViewById(R.id.frame)).contains("Civil Services"));
        assertTrue(texts(home.findViewById(R.id.frame)).contains("Banking"));
        // The view is looked up again because a different RecyclerView may hold the child
        // categories after the swap. The second child row opens the course list of category 5.
        tapRow((RecyclerView) home.findViewById(R.id.rvCateg), 1);
        Intent open = next(home, SubCategoryCoursesActivity.class);
        assertEquals(5, open.getIntExtra("categoryId", 0));
    }

    @Test
    public void job10_categoryScreenEnrollSaveRateAndBuy() {
        SubCategoryCoursesActivity a = Robolectric.buildActivity(SubCategoryCoursesActivity.class,
                new Intent(ctx, SubCategoryCoursesActivity.class).putExtra("categoryId", 5).putExtra("categoryName", "Civil Services")).setup().get();
        // Waits for both the course list and the best-offer price, because they come from separate
        // replies and the later steps depend on each one.
        await(() -> texts(a.findViewById(R.id.rvCourseListSCC)).contains("General Studies")
                && "Rs. 499".equals(text(a, R.id.tvBestOfferPriceCC)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlBestOfferCC).getVisibility());

        // Each action is followed by an await, because the enrol, save and rating calls only
        // update the screen when their replies arrive.
        a.findViewById(R.id.tvEnrollCategCC).performClick();
        await(() -> text(a, R.id.tvEnrollCategCC).equals("Enrolled Category"));
        a.findViewById(R.id.ivSaveCC).performClick();
        await(() -> "Saved successfully".equals(ShadowToast.getTextOfLatestToast()));

        // The rating dialog is the latest dialog shown. After the rating is set to 4 and
        // submitted, the screen's overall rating bar should show 4 once the reply lands.
        a.findViewById(R.id.frameRatingCC).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.dRatingCC)).setRating(4);
        rate.findViewById(R.id.dbtnSubmitCC).performClick();
        await(() -> ((RatingBar) a.findViewById(R.id.ratingOverallCC)).getRating() == 4f);

        // The best-offer button hands the category id and the shown price (Rs. 499, passed as
        // 499.0) to the price review screen.
        a.findViewById(R.id.btnBestOffersCC).performClick();
        Intent buy = next(a, ReviewPriceActivity.class);
        assertEquals(5, buy.getIntExtra("categID", 0));
        assertEquals(499.0, buy.getDoubleExtra("offerPrice", 0), 0);
    }

    @Test
    public void job11_enrolledSwitchListsEnrolledCategories() throws Exception {
        // Enrols the user in category 4 through the API before the home screen exists, so its
        // first load already includes it.
        TestBackend.api().addCategEnrolled(TestBackend.token(ctx), uid, 4).execute();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The enrolled switch shows R.id.frameEnroll with the enrolled categories and hides the
        // regular grid frame.
        home.findViewById(R.id.tvEnrollCorse).performClick();
        await(() -> texts(home.findViewById(R.id.frameEnroll)).contains("Banking"));
        assertEquals(View.GONE, home.findViewById(R.id.frame).getVisibility());
    }

    @Test
    public void job12_joinNewCategoryListsCategoriesNotEnrolled() throws Exception {
        // The user is already enrolled in category 5, so of the two seeded joinable categories
        // only Banking (id 4) is left.
        TestBackend.api().addCategEnrolled(TestBackend.token(ctx), uid, 5).execute();
        JoinNewCategoryActivity a = Robolectric.buildActivity(JoinNewCategoryActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rvNC);
        await(() -> texts(rv).contains("Banking"));
        // Exactly one row proves that the enrolled category is filtered out rather than merely
        // listed later.
        assertEquals(1, rv.getAdapter().getItemCount());
        tapRow(rv, 0);
        assertEquals(4, next(a, SubCategoryCoursesActivity.class).getIntExtra("categoryId", 0));
    }

    @Test
    public void job13_courseSearchOpensCourse() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Opens the search dialog through the options menu item. Typing "quant" in its text field
        // should narrow the results to the matching course.
        shadowOf(home).clickMenuItem(R.id.search);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edtCS)).setText("quant");
        RecyclerView rv = d.findViewById(R.id.rvCS);
        await(() -> texts(rv).contains("Quantitative Aptitude"));
        tapRow(rv, 0);
        // The first search result opens CourseActivity for course 1.
        assertEquals(1, next(home, CourseActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void job14_courseChaptersGatedForUnpaidCourse() {
        CourseActivity a = Robolectric.buildActivity(CourseActivity.class,
                new Intent(ctx, CourseActivity.class).putExtra("id", 2)).setup().get();
        RecyclerView rv = a.findViewById(R.id.rvCourseContents);
        await(() -> texts(rv).contains("Modern History"));
        // Course 2 is unpaid. Its second chapter only shows a toast, so no activity may be
        // started.
        row(rv, 1).findViewById(R.id.rlCourseContent).performClick();
        assertEquals("Payment is required!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // The row view is clicked directly here, because the chapter rows react to a click on
        // R.id.rlCourseContent rather than to a touch on the RecyclerView.
        row(rv, 0).findViewById(R.id.rlCourseContent).performClick(); // the demo chapter
        Intent chapter = next(a, ChapterActivity.class);
        assertEquals(3, chapter.getIntExtra("ChapterId", 0));
    }

    @Test
    public void job15_chapterTabsOpenVideoNotesTestAndHighlight() {
        // The tab labels are built from the count extras. hCount "1" gives the fourth tab its text
        // "Highlights\n1".
        Intent in = new Intent(ctx, ChapterActivity.class).putExtra("ChapterId", 1).putExtra("chapterNo", 1)
                .putExtra("chapterTitle", "Number System").putExtra("vCount", "1").putExtra("dCount", "2")
                .putExtra("hCount", "1").putExtra("tCount", "1");
        ChapterActivity a = Robolectric.buildActivity(ChapterActivity.class, in).setup().get();
        TabLayout tabs = a.findViewById(R.id.tabsChapter);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Highlights\n1", tabs.getTabAt(3).getText().toString());
        ViewPager pager = a.findViewById(R.id.view_pager);

        // The Videos and Docs pages are the first two pager pages, so both exist without a page
        // change. Their lists can be awaited at once.
        RecyclerView videos = a.findViewById(R.id.rvVideos);
        await(() -> texts(videos).contains("Number System Basics"));
        tapRow(videos, 0);
        // The captured Intent is used to build the video screen, which checks that it loads the
        // video's embed URL into its WebView and shows its title.
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, next(a, VideoActivity.class)).setup().get();
        assertEquals("https://www.youtube.com/embed/nsBasics001", shadowOf((WebView) video.findViewById(R.id.wvVideo)).getLastLoadedUrl());
        assertEquals("Number System Basics", text(video, R.id.tvVideoTitle));

        RecyclerView docs = a.findViewById(R.id.rvDocs);
        await(() -> texts(docs).contains("Divisibility Rules"));
        tapRow(docs, 0); // a PDF only
        // A PDF-only document is loaded as a URL made of Config.DOC_MATERIAL plus its file name.
        DocumentsActivity pdf = Robolectric.buildActivity(DocumentsActivity.class, next(a, DocumentsActivity.class)).setup().get();
        assertEquals(Config.DOC_MATERIAL + "number-system.pdf", shadowOf((WebView) pdf.findViewById(R.id.wvDoc)).getLastLoadedUrl());
        tapRow(docs, 1); // a description only
        // A description-only document is rendered with loadDataWithBaseURL, so the check reads the
        // loaded data instead of a URL.
        DocumentsActivity desc = Robolectric.buildActivity(DocumentsActivity.class, next(a, DocumentsActivity.class)).setup().get();
        assertTrue(shadowOf((WebView) desc.findViewById(R.id.wvDoc)).getLastLoadDataWithBaseURL().data.contains("digit sum"));

        // Moving to page 2 makes the pager create the Tests page, so rvTests only exists after
        // this call.
        pager.setCurrentItem(2);
        RecyclerView tests = a.findViewById(R.id.rvTests);
        await(() -> texts(tests).contains("Number System Quiz"));
        tapRow(tests, 0);
        assertEquals(1, next(a, TestActivity.class).getIntExtra("testID", 0));

        pager.setCurrentItem(3);
        await(() -> texts(a.findViewById(R.id.rvHighlights)).contains("Key Formulas"));
        tapRow((RecyclerView) a.findViewById(R.id.rvHighlights), 0);
        // A highlight opens DocumentsActivity in "Desc" mode and passes its HTML through the
        // "description" extra.
        Intent high = next(a, DocumentsActivity.class);
        assertEquals("Desc", high.getStringExtra("fromDoc"));
        assertEquals("<p>Formulas to remember.</p>", high.getStringExtra("description"));
    }

    @Test
    public void job16_freeTestAnswerSubmitOpensScoreCard() throws Exception {
        // The time part of testTime (00:10:00) sets a ten-minute countdown. An empty categStatus
        // starts the test the way a chapter's Tests tab does.
        TestActivity a = Robolectric.buildActivity(TestActivity.class, new Intent(ctx, TestActivity.class)
                .putExtra("testID", 1).putExtra("testTime", "2019-01-01T00:10:00").putExtra("categStatus", "")).setup().get();
        ViewPager pager = a.findViewById(R.id.view_pager);
        // Waits until the pager knows all three questions and has created at least one page view.
        await(() -> pager.getAdapter().getCount() == 3 && pager.getChildCount() > 0);
        View page = pager.getChildAt(0);
        page.findViewById(R.id.txtOptB).performClick();
        // In a free test a single pick immediately shows the right answer on the page.
        assertEquals("Correct Answer : B", text(page, R.id.txtCorrect));

        a.findViewById(R.id.txtSubmit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dbtnSubmit2).performClick();
        // Submission goes through the backend first, so the score screen's Intent is polled for
        // rather than read once.
        Intent score = awaitNext(a, ScoreSolutionsActivity.class);
        assertEquals("Number System Quiz", score.getStringExtra("testTitle"));
        assertTrue(score.getIntExtra("resultID", 0) > 0);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11)); // past the 10-minute limit
        TestBackend.settle();
        assertNull(shadowOf(a).getNextStartedActivity()); // the countdown submits nothing more
        // After the countdown has passed, the user still has exactly one stored result for test 1.
        // The check reads the data array of the first object in the reply.
        assertEquals(1, new JSONArray(TestBackend.api().getAllResults(TestBackend.token(ctx), uid, 1, 10).execute().body().toString())
                .getJSONObject(0).getJSONArray("data").length());
    }

    @Test
    public void job17_testCategoryListsTestsLockedUntilPaid() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.rvCateg);
        await(() -> grid.getAdapter().getItemCount() == 3);
        tapRow(grid, 1); // "Mock Test Series", status 2
        // The Intent from the grid tap builds the category's test list, so the test checks the
        // same extras the home screen sends.
        PaidTestcategoryActivity paid = Robolectric.buildActivity(PaidTestcategoryActivity.class, next(home, PaidTestcategoryActivity.class)).setup().get();
        ListView tests = paid.findViewById(R.id.lvPaidTestPTC);
        await(() -> tests.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, paid.findViewById(R.id.rlBestOfferPTC).getVisibility());
        assertEquals("Rs. 199", text(paid, R.id.tvBestOfferPricePTC));
        // A ListView row is obtained straight from the adapter as a detached view; its click
        // listener is still the one under test.
        View row = tests.getAdapter().getView(0, null, tests);
        assertEquals("Mock Test 1", text(row, R.id.tvTestTitlePaidTest));
        // Test rows in an unpaid status-2 category are locked: they show a toast and start
        // nothing.
        row.findViewById(R.id.llitemsPaidTest).performClick();
        assertEquals("Payment Required", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(paid).getNextStartedActivity());
        // Buying passes the category id, name and the Rs. 199 offer price on to the price review
        // screen.
        paid.findViewById(R.id.btnBestOffersPTC).performClick();
        Intent buy = next(paid, ReviewPriceActivity.class);
        assertEquals(2, buy.getIntExtra("categID", 0));
        assertEquals("Mock Test Series", buy.getStringExtra("categName"));
        assertEquals(199.0, buy.getDoubleExtra("offerPrice", 0), 0);

        tapRow(grid, 2); // "Practice Tests", status 3, free
        PaidTestcategoryActivity practice = Robolectric.buildActivity(PaidTestcategoryActivity.class, next(home, PaidTestcategoryActivity.class)).setup().get();
        ListView ptests = practice.findViewById(R.id.lvPaidTestPTC);
        await(() -> ptests.getAdapter().getCount() == 1);
        // A status-3 category has no offer strip, and its tests open directly, with categStatus
        // "3" passed on to TestActivity.
        assertEquals(View.GONE, practice.findViewById(R.id.rlBestOfferPTC).getVisibility());
        ptests.getAdapter().getView(0, null, ptests).findViewById(R.id.llitemsPaidTest).performClick();
        Intent test = next(practice, TestActivity.class);
        assertEquals(4, test.getIntExtra("testID", 0));
        assertEquals("3", test.getStringExtra("categStatus"));
    }

    @Test
    public void job18_paidTestAnswersSubmitMarksThenScoreCard() throws Exception {
        // Pays for category 2 before the screen loads, so the list comes up unlocked and without
        // the offer strip.
        payForCategory(2);
        PaidTestcategoryActivity cat = Robolectric.buildActivity(PaidTestcategoryActivity.class, new Intent(ctx, PaidTestcategoryActivity.class)
                .putExtra("categoryId", 2).putExtra("categoryName", "Mock Test Series").putExtra("categStatus", "2")).setup().get();
        ListView tests = cat.findViewById(R.id.lvPaidTestPTC);
        await(() -> tests.getAdapter().getCount() == 1);
        assertEquals(View.GONE, cat.findViewById(R.id.rlBestOfferPTC).getVisibility());
        // Because the category is paid, this click starts PaidTestActivity instead of showing the
        // payment toast.
        tests.getAdapter().getView(0, null, tests).findViewById(R.id.llitemsPaidTest).performClick();

        PaidTestActivity a = Robolectric.buildActivity(PaidTestActivity.class, next(cat, PaidTestActivity.class)).setup().get();
        ViewPager pager = a.findViewById(R.id.view_pager_Paid);
        // Both question pages must be created, because the test clicks options on child 0 and then
        // child 1.
        await(() -> pager.getAdapter().getCount() == 2 && pager.getChildCount() == 2);
        // Submitting before every question has an answer only shows the toast. The confirm dialog
        // does not open.
        a.findViewById(R.id.txtSubmitPaid).performClick();
        assertEquals("You need to attempt all questions to submit", ShadowToast.getTextOfLatestToast());
        pager.getChildAt(0).findViewById(R.id.txtOptBPaid).performClick(); // right
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the strip moves on to question 2
        pager.getChildAt(1).findViewById(R.id.txtOptEPaid).performClick(); // "Non Attempt"
        a.findViewById(R.id.txtSubmitPaid).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dbtnSubmit).performClick();
        // The marks dialog replaces the confirm dialog only after the submit reply, so the test
        // waits for a dialog that contains tvObtainMarks.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvObtainMarks) != null);
        Dialog marks = ShadowDialog.getLatestDialog();
        // One right answer plus a "Non Attempt" on the second question totals 2 of 4 marks.
        assertEquals("Total Marks : 2/4", ((TextView) marks.findViewById(R.id.tvObtainMarks)).getText().toString());
        marks.findViewById(R.id.btnDonePaidTest).performClick();
        assertEquals("Mock Test 1", next(a, ScoreSolutionsActivity.class).getStringExtra("testTitle"));
    }

    @Test
    public void job19_scoreCardLeaderboardAndSolutions() throws Exception {
        // Builds a result for test 1 by hand: B for question 1, "A, C" for question 2 and A for
        // question 3, with test_type 0.
        JSONObject body = new JSONObject().put("test_id", 1).put("user_id", uid)
                .put("test_answer", new JSONArray()
                        .put(new JSONObject().put("question_id", 1).put("answer", "B"))
                        .put(new JSONObject().put("question_id", 2).put("answer", "A, C"))
                        .put(new JSONObject().put("question_id", 3).put("answer", "A")))
                .put("result", new JSONObject().put("test_type", 0));
        // The reply body is a JSON array; the new result's id is the first entry of the "data"
        // array in its first object.
        int resultId = new JSONArray(TestBackend.api().addResult(TestBackend.token(ctx),
                RequestBody.create(MediaType.parse("application/json"), body.toString())).execute().body().toString())
                .getJSONObject(0).getJSONArray("data").getJSONObject(0).getInt("id");

        ScoreSolutionsActivity a = Robolectric.buildActivity(ScoreSolutionsActivity.class, new Intent(ctx, ScoreSolutionsActivity.class)
                .putExtra("resultID", resultId).putExtra("testTitle", "Number System Quiz")).setup().get();
        assertEquals("Number System Quiz", text(a, R.id.tvTitleSS));
        // Waits for the score of 3/4 computed for those three answers. The rank label for this
        // result is plain "Rank".
        await(() -> text(a, R.id.scoreScrCrd).equals("3/4"));
        assertEquals("Rank", text(a, R.id.tvRankSC));
        assertEquals("Total Questions : 3", text(a, R.id.tvTotalQtnsScrCrd));

        // Tapping this card opens the leaderboard dialog, which should list the signed-in user's
        // name.
        a.findViewById(R.id.rlScrCrd3).performClick();
        Dialog board = ShadowDialog.getLatestDialog();
        await(() -> texts(board.findViewById(R.id.rvLB)).contains("Test User"));

        ((ViewPager) a.findViewById(R.id.view_pagerSS)).setCurrentItem(1);
        // Page 1 of the score pager lists solutions, showing each question's right answer next to
        // the user's own.
        await(() -> texts(a.findViewById(R.id.rvSol)).contains("Correct Answer : A, C"));
        assertTrue(texts(a.findViewById(R.id.rvSol)).contains("Your Answer : B"));
    }

    // ---------------------------------------------------------------- helpers

    /** Orders a category through the API and marks the invoice paid, as the payment step does. */
    void payForCategory(int categoryId) throws Exception {
        // The order and invoice ids are made from the user id ("t" and "p" prefixes), so they
        // differ between the users of different tests. The order id is read from the first reply's
        // data object.
        JSONObject order = new JSONArray(TestBackend.api().addOrder(TestBackend.token(ctx), uid, categoryId, 0, 1, 0, 0, 0,
                "t" + uid, "online", "", "", 1, 0, 0, 0).execute().body().toString()).getJSONObject(0);
        TestBackend.api().fetchOrderInvoice(TestBackend.token(ctx), order.getJSONObject("data").getString("id"),
                "p" + uid, "online", "", "", "2").execute();
    }

    /**
     * Each poll first lets 20 ms of main-looper time pass, so posted callbacks, delayed UI work
     * and reply handlers run before the condition is checked again.
     */
    static void await(Callable<Boolean> condition) {
        TestBackend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.call();
        });
    }

    static Intent next(Activity from, Class<?> target) {
        // Idling first lets a pending startActivity run. If no activity was started, i is null and
        // getComponent throws, which fails the test.
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity removes the Intent it returns, so each call checks one start, in
        // order.
        assertEquals(target.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Polls for a start that happens only after a network reply, for cases where next would run
     * too early.
     */
    static Intent awaitNext(Activity from, Class<?> target) {
        // A one-element array lets the lambda store the Intent, since getNextStartedActivity
        // consumes it and cannot be read a second time.
        Intent[] got = new Intent[1];
        await(() -> (got[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(target.getName(), got[0].getComponent().getClassName());
        return got[0];
    }

    /** A tap on a row, as the rows' RecyclerItemClickListener sees it. */
    static void tapRow(RecyclerView rv, int position) {
        // Coordinates are in the RecyclerView's own space, because getLeft and getTop of a child
        // are relative to its parent. For example, a row at left 0, width 400, top 100 and height
        // 50 is hit at (200, 125).
        View child = row(rv, position);
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        // The up event comes 10 ms after the down event, a short press that a gesture detector
        // treats as a single tap.
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the click handling and any startActivity it posts, so a following next sees
        // the Intent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Works only for a position that currently has a laid-out view holder.
     */
    static View row(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Activity and View each need their own overload, since Activity is not a View. A view that is
     * not a TextView throws ClassCastException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** All text shown in a view tree, one view a line. */
    static String texts(View v) {
        // Walks the tree depth-first, so text appears in layout order. Tests use contains on the
        // result, which makes matching independent of which view holds the text.
        StringBuilder sb = new StringBuilder();
        // EditText and Button are TextViews too, so their text is collected as well.
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            // Recursion covers nested row layouts inside a RecyclerView, but only rows that
            // currently have views.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
