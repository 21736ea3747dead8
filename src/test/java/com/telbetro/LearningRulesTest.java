/*
 * Checks the rules behind the learning screens under Robolectric. These cover paging and routing
 * in the category grids, paging in the join list, offline and failed loads, chapter gating and
 * material labels, test marking, timers and the solutions list, and screens recreated by the
 * system. It reuses the static helpers of LearningJobsTest to poll the main looper, read started
 * Intents and tap rows. Tests that need extra categories store their JSON rows in extraCategories:
 * they are handed to TestBackend.rows with true before the screen is built and with false after
 * the test. Some tests hold TestBackend.server()'s monitor to hold replies back while a screen is
 * built or torn down.
 */
package com.telbetro;

import static com.telbetro.LearningJobsTest.await;
import static com.telbetro.LearningJobsTest.next;
import static com.telbetro.LearningJobsTest.row;
import static com.telbetro.LearningJobsTest.tapRow;
import static com.telbetro.LearningJobsTest.text;
import static com.telbetro.LearningJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import adapters.AllMaterialAdapter;
import adapters.PaidTestContentAdapter;
import adapters.TestContentAdapter;
import models.AllMaterialModel;
import models.TestModel;
import utils.Config;
import utils.Pref;

/** Rules under the learning jobs: category grids, chapter gating and labels, tests, score card and solutions. */
@RunWith(RobolectricTestRunner.class)
public class LearningRulesTest {
    /**
     * Runs TestBackend.settle after every test, before the next test signs in.
     */
    @After
    public void settle() {
        TestBackend.settle();
    }

    Context ctx;
    String uid;
    /**
     * JSON category rows added by the running test. It is null for tests that add none, and then
     * the cleanup is skipped.
     */
    String[] extraCategories;

    /**
     * A fresh user per test keeps payments, enrolments and results from leaking between tests.
     */
    @Before
    public void signIn() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        uid = String.valueOf(TestBackend.signInNewUser(ctx).getInt("id"));
    }

    @After
    public void removeExtraCategories() throws Exception {
        // Hands the same rows back with false, so categories added by one test do not change the
        // grid counts of later ones.
        if (extraCategories != null) TestBackend.rows("categories", false, extraCategories);
    }

    @Test
    public void categoryGridsShowSixThenAllRouteByChildAndStatusAndOpenAChildOnce() throws Exception {
        // Adds five top-level rows (parent 0), one of them with status 0, plus seven children of
        // 105, the last of them with status 2. With the three seeded categories, the home grid has
        // eight top-level entries and Big Parent has seven children.
        extraCategories = new String[]{cat(101, 0, "Leaf Courses", 1), cat(102, 0, "Closed", 0), cat(103, 0, "Extra A", 1),
                cat(104, 0, "Extra B", 1), cat(105, 0, "Big Parent", 1), cat(111, 105, "Child 1", 1), cat(112, 105, "Child 2", 1),
                cat(113, 105, "Child 3", 1), cat(114, 105, "Child 4", 1), cat(115, 105, "Child 5", 1), cat(116, 105, "Child 6", 1),
                cat(117, 105, "Paid Child", 2)};
        TestBackend.rows("categories", true, extraCategories);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.rvCateg);
        // The first load shows only six of the eight entries, and the sixth row must be laid out
        // before the view-all link is checked.
        await(() -> grid.getAdapter().getItemCount() == 6 && row(grid, 5) != null);
        View viewAll = home.findViewById(R.id.llViewAllCateg);
        assertEquals(View.VISIBLE, viewAll.getVisibility());
        // View all shows the remaining two entries (8 in total) and hides the link, since nothing
        // more is left to show.
        viewAll.performClick();
        await(() -> row(grid, 7) != null);
        assertEquals(8, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, viewAll.getVisibility());

        // Position 3 is Leaf Courses: it has no children and status 1, so it opens its course list
        // directly.
        tapRow(grid, 3); // no children, status 1
        assertEquals(101, next(home, SubCategoryCoursesActivity.class).getIntExtra("categoryId", 0));
        // Closed has status 0. It neither starts an activity nor pushes a child grid onto the
        // fragment back stack.
        tapRow(grid, 4); // status 0: nothing
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());

        // Big Parent swaps in a new RecyclerView, which also starts at six rows and has its own
        // view-all link.
        tapRow(grid, 7); // seven children
        RecyclerView children = home.findViewById(R.id.rvCateg);
        // children is captured after the tap. The await requires it to be a different view from
        // grid, which proves the child grid replaced the top-level one.
        await(() -> children != grid && children.getAdapter().getItemCount() == 6 && row(children, 5) != null);
        home.findViewById(R.id.llViewAllCateg).performClick();
        await(() -> row(children, 6) != null);
        tapRow(children, 6);
        Intent paid = next(home, PaidTestcategoryActivity.class);
        assertEquals(117, paid.getIntExtra("categoryId", 0));
        assertEquals("2", paid.getStringExtra("categStatus"));

        // Back pops the child grid, and the original RecyclerView instance returns to the screen.
        home.onBackPressed();
        await(() -> home.findViewById(R.id.rvCateg) == grid && row(grid, 0) != null);
        // "Competitive Exams": its children open once; a second tap listener, added on the return,
        // took the second tap of a double tap and opened them again
        doubleTap(grid, 0);
        // Exactly one back stack entry after a double tap means the children were pushed only
        // once.
        await(() -> texts(home.findViewById(R.id.frame)).contains("Banking"));
        assertEquals(1, home.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void joinNewCategoryAsksForTheNextPageOnlyAtTheEndOfTheList() throws Exception {
        // Twelve new top-level categories, with ids 201 to 212, make the joinable list longer than
        // the first page of ten.
        extraCategories = new String[12];
        for (int k = 0; k < 12; k++) extraCategories[k] = cat(201 + k, 0, "New " + k, 1);
        TestBackend.rows("categories", true, extraCategories);
        JoinNewCategoryActivity a = Robolectric.buildActivity(JoinNewCategoryActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rvNC);
        await(() -> rv.getAdapter().getItemCount() >= 10);
        // A 10-pixel scroll stays far from the end, so no further page is requested and the count
        // stays at ten.
        rv.scrollBy(0, 10); // a slight scroll asks for nothing
        TestBackend.settle();
        assertEquals(10, rv.getAdapter().getItemCount());
        // Ten scrolls of 300 pixels reach the end. The single extra load adds the last four rows,
        // giving the fourteen asserted below.
        for (int k = 0; k < 10; k++) rv.scrollBy(0, 300); // a fling to the end asks for the last page once
        TestBackend.settle();
        assertEquals(14, rv.getAdapter().getItemCount()); // Banking, Civil Services and the twelve
        assertEquals(View.GONE, a.findViewById(R.id.tvNHJNC).getVisibility());
        // Scrolling to the last position and idling lays out row 13, so tapRow can find it. That
        // row is id 212, the last added.
        rv.scrollToPosition(13);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tapRow(rv, 13);
        assertEquals(212, next(a, SubCategoryCoursesActivity.class).getIntExtra("categoryId", 0));
    }

    @Test
    public void offlineHomeGridWarnsAndFetchesNothing() throws Exception {
        // With no active network the home screen shows the connectivity toast and requests
        // nothing.
        shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(ShadowToast.showedToast("Please Check Your Internet Connection"));
        // Real time passes here so that any background request would have time to come back. The
        // grid is then checked to be still empty.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.rvCateg)).getAdapter().getItemCount());
    }

    @Test
    public void chapterGatingFollowsDemoStatusPaymentAndCourseType() throws Exception {
        // chapters waits until both rows are laid out. In unpaid course 2 only the first chapter
        // carries the demo icon.
        RecyclerView unpaid = chapters(2);
        assertEquals(View.VISIBLE, row(unpaid, 0).findViewById(R.id.ivDemo).getVisibility());
        assertEquals(View.GONE, row(unpaid, 1).findViewById(R.id.ivDemo).getVisibility());
        // Paying for category 5 unlocks course 2: the demo icon disappears and the second chapter
        // (status 2) opens chapter 4.
        pay(5);
        RecyclerView paid = chapters(2);
        assertEquals(View.GONE, row(paid, 0).findViewById(R.id.ivDemo).getVisibility());
        row(paid, 1).findViewById(R.id.rlCourseContent).performClick(); // status 2, paid for
        // A RecyclerView's context is its activity, so the cast recovers the CourseActivity from
        // which the next start is read.
        assertEquals(4, next((CourseActivity) paid.getContext(), ChapterActivity.class).getIntExtra("ChapterId", 0));
        // Course 1 is free, so its second chapter opens chapter 2 without any payment and shows no
        // demo icon.
        RecyclerView free = chapters(1);
        assertEquals(View.GONE, row(free, 1).findViewById(R.id.ivDemo).getVisibility());
        row(free, 1).findViewById(R.id.rlCourseContent).performClick();
        assertEquals(2, next((CourseActivity) free.getContext(), ChapterActivity.class).getIntExtra("ChapterId", 0));
    }

    @Test
    public void chapterRowsLabelEachKindOfMaterial() {
        // dCount "3" makes room for the three document rows: PDF only, description only, and both.
        ChapterActivity a = Robolectric.buildActivity(ChapterActivity.class, new Intent(ctx, ChapterActivity.class).putExtra("ChapterId", 1)
                .putExtra("chapterNo", 1).putExtra("chapterTitle", "Number System").putExtra("vCount", "1").putExtra("dCount", "3")
                .putExtra("hCount", "1").putExtra("tCount", "1")).setup().get();
        ViewPager pager = a.findViewById(R.id.view_pager);
        RecyclerView videos = a.findViewById(R.id.rvVideos), docs = a.findViewById(R.id.rvDocs);
        // Videos and Docs are the first two pages, so their rows exist without changing pages. The
        // test waits for the third document row.
        await(() -> row(videos, 0) != null && row(docs, 2) != null);
        assertEquals("Videos|12:30 Min", labels(row(videos, 0)));
        assertEquals("Doc(12 Pages)", labels(row(docs, 0))); // a PDF only
        assertEquals("Highlights", labels(row(docs, 1))); // a description only
        assertEquals("Highlights|Doc(2 Pages)", labels(row(docs, 2))); // both
        // Jumping to page 3 creates the Tests and Highlights pages, since the pager keeps the
        // neighbours of the current page.
        pager.setCurrentItem(3);
        RecyclerView tests = a.findViewById(R.id.rvTests), highlights = a.findViewById(R.id.rvHighlights);
        await(() -> row(tests, 0) != null && row(highlights, 0) != null);
        assertEquals("Test|3Ques|00:10:00", labels(row(tests, 0)));
        assertEquals("Highlights", labels(row(highlights, 0)));

        // A reused row shows only the labels of the item bound into it.
        RecyclerView.ViewHolder reused = docs.getAdapter().createViewHolder(docs, 0);
        // Binding row 1 and then row 2 into one holder must leave only row 2's labels; none of row
        // 1's may stay visible.
        docs.getAdapter().bindViewHolder(reused, 1);
        docs.getAdapter().bindViewHolder(reused, 2);
        assertEquals("Highlights|Doc(2 Pages)", labels(reused.itemView));
        // The same holder is bound by the highlights adapter and then by the tests adapter. The
        // labels must match the last bind only.
        highlights.getAdapter().bindViewHolder(reused, 0);
        tests.getAdapter().bindViewHolder(reused, 0);
        assertEquals("Test|3Ques|00:10:00", labels(reused.itemView));
        // Type 1 with an empty link and an empty description is neither a PDF nor a description,
        // yet it still gets the single "Highlights" label.
        AllMaterialModel empty = new AllMaterialModel(); // neither a PDF nor a description
        empty.setType(1);
        empty.setLink("");
        empty.setDescription("");
        ((AllMaterialAdapter) docs.getAdapter()).addData(empty);
        docs.getAdapter().bindViewHolder(reused, 3);
        assertEquals("Highlights", labels(reused.itemView));
    }

    @Test
    public void reusedNumberCellsDropTheColoursOfTheirLastQuestion() {
        // right is attempted and answered correctly; open is a default TestModel that has not been
        // touched.
        TestModel right = new TestModel(), open = new TestModel();
        right.setAttempt(1);
        right.setCorrect(1);
        List<TestModel> list = Arrays.asList(right, open);
        // Both number-strip adapters are checked the same way. The FrameLayout is only the parent
        // that inflation needs.
        for (RecyclerView.Adapter a : new RecyclerView.Adapter[]{new TestContentAdapter(ctx, list, 5), new PaidTestContentAdapter(ctx, list, 5)}) {
            RecyclerView.ViewHolder cell = a.createViewHolder(new FrameLayout(ctx), 0);
            a.bindViewHolder(cell, 0);
            a.bindViewHolder(cell, 1);
            // After a correctly answered question and then an open one are bound into the same
            // cell, the cell's first child must show the gray background, not the previous colour.
            assertEquals(color(R.color.colorGray), ((ColorDrawable) ((ViewGroup) cell.itemView).getChildAt(0).getBackground()).getColor());
        }
    }

    @Test
    public void freeTestMarksPicksCountsAndTimesThenSolutionsShowEachResult() {
        TestActivity a = startTest(1, "");
        ViewPager pager = a.findViewById(R.id.view_pager);
        // Right after start the countdown reads 00:10:00 or, if one tick has already passed,
        // 00:10:01.
        assertTrue(text(a, R.id.txtTimePaid).matches("00:10:0[01]"));
        View q1 = page(pager, 1, R.id.txtQuestionNo);
        q1.findViewById(R.id.txtOptA).performClick(); // wrong: B is right
        assertEquals(color(R.color.colorRed), bg(q1, R.id.txtOptA));
        assertEquals(color(R.color.colorGreen), bg(q1, R.id.txtOptB));
        // The counters read correct/total and attempted/total. After the wrong pick on question 1
        // of 3 they read 0/3 and 1/3.
        assertEquals("0/3 1/3", text(a, R.id.txtCorrect) + " " + text(a, R.id.txtAttempt));
        // Tapping the second number cell moves the pager to question 2, where A and C are both
        // right.
        row((RecyclerView) a.findViewById(R.id.rvNumber), 1).findViewById(R.id.txtNo).performClick();
        View q2 = page(pager, 2, R.id.txtQuestionNo); // A and C are right
        q2.findViewById(R.id.txtOptA).performClick();
        // One right letter of a two-answer question asks for the other. It is still counted
        // correct (1/3) while the answer stays hidden.
        assertEquals("Please Select Multiple(2) Answers", ShadowToast.getTextOfLatestToast());
        assertEquals(color(R.color.colorGreen), bg(q2, R.id.txtOptA));
        assertEquals(View.GONE, q2.findViewById(R.id.txtCorrect).getVisibility());
        assertEquals("1/3 2/3", text(a, R.id.txtCorrect) + " " + text(a, R.id.txtAttempt));
        // Five seconds of main-looper time move the countdown from 00:10:00 down into the 00:09:5x
        // range.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(text(a, R.id.txtTimePaid).matches("00:09:5\\d"));

        // The solutions list has one row per question (3). Each row's result text, colour and
        // given answer follow how the question was left.
        RecyclerView sol = solutions(submit(a, R.id.txtSubmit, R.id.dbtnSubmit2), 3);
        View first = assertResult(sol, 0, "Incorrect", "#ef0606", "Your Answer : A");
        assertEquals(View.GONE, first.findViewById(R.id.tvOpt5Sol).getVisibility()); // no "Non Attempt" in a free test
        assertResult(sol, 1, "Partial Correct", "#FFF2C603", "Your Answer : A");
        assertResult(sol, 2, "Not Attempted", "#565555", "Your Answer : Not Given");
    }

    @Test
    public void practiceTestRunsAStopwatchAndAWrongPickEndsAMultipleAnswerQuestion() {
        // categStatus "3" starts the test as a practice test, which counts time upwards instead of
        // down.
        TestActivity a = startTest(4, "3");
        ViewPager pager = a.findViewById(R.id.view_pager);
        // The stopwatch starts from zero and is still within its first ten seconds.
        await(() -> text(a, R.id.txtTimePaid).matches("00:00:0\\d"));
        View q1 = page(pager, 1, R.id.txtQuestionNo);
        q1.findViewById(R.id.txtOptB).performClick(); // right
        assertEquals(color(R.color.colorGreen), bg(q1, R.id.txtOptB));
        assertEquals("1/2", text(a, R.id.txtCorrect));
        row((RecyclerView) a.findViewById(R.id.rvNumber), 1).findViewById(R.id.txtNo).performClick();
        View q2 = page(pager, 2, R.id.txtQuestionNo); // A and C are right
        // After a right A, a wrong B ends the question: B turns red, the missing C turns green and
        // the right answer is revealed.
        q2.findViewById(R.id.txtOptA).performClick();
        q2.findViewById(R.id.txtOptB).performClick();
        assertEquals(color(R.color.colorRed), bg(q2, R.id.txtOptB));
        assertEquals(color(R.color.colorGreen), bg(q2, R.id.txtOptC));
        assertEquals("Correct Answer : A, C", text(q2, R.id.txtCorrect));
        // Once a question has ended, the remaining options are disabled. Both counters then read
        // 2/2.
        assertFalse(q2.findViewById(R.id.txtOptD).isEnabled());
        assertEquals("2/2 2/2", text(a, R.id.txtCorrect) + " " + text(a, R.id.txtAttempt));

        RecyclerView sol = solutions(submit(a, R.id.txtSubmit, R.id.dbtnSubmit2), 2);
        assertResult(sol, 0, "Correct", "#00ab30", "Your Answer : B");
    }

    @Test
    public void practiceTestResetAndBackStopTheStopwatch() {
        TestActivity a = startTest(4, "3");
        // stopwatchTimer is read directly, which is possible because the test shares the screen's
        // package.
        Timer first = a.stopwatchTimer;
        page((ViewPager) a.findViewById(R.id.view_pager), 1, R.id.txtQuestionNo).findViewById(R.id.btnResetTest).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYesReset).performClick();
        // Confirming the reset starts a new Timer. The old one must be cancelled, or two
        // stopwatches would both update the time.
        await(() -> a.stopwatchTimer != first);
        assertTrue(cancelled(first));
        // Confirming the back dialog finishes the screen and cancels the Timer running at that
        // moment.
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYesBT).performClick();
        assertTrue(a.isFinishing() && cancelled(a.stopwatchTimer));
    }

    @Test
    public void paidTestGradesThePickOfThePageShownAndAnyRightLetterOfAMultipleAnswerQuestion() throws Exception {
        // Test 3 belongs to category 2, so category 2 is paid for first. The time part of
        // testTime, 00:30:00, sets its limit.
        pay(2);
        PaidTestActivity a = Robolectric.buildActivity(PaidTestActivity.class, new Intent(ctx, PaidTestActivity.class)
                .putExtra("testID", 3).putExtra("testTime", "2019-01-01T00:30:00")).setup().get();
        ViewPager pager = a.findViewById(R.id.view_pager_Paid);
        await(() -> pager.getChildCount() == 2);
        page(pager, 1, R.id.txtQuestionNoPaid).findViewById(R.id.txtOptBPaid).performClick(); // right
        page(pager, 2, R.id.txtQuestionNoPaid).findViewById(R.id.txtOptAPaid).performClick(); // A and C are right; the strip is not laid out yet
        a.findViewById(R.id.txtSubmitPaid).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dbtnSubmit).performClick();
        // After the submit reply, the result dialog with the per-question grid is shown. The test
        // waits for that grid and for its second cell.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rvContentPaid) != null);
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.rvContentPaid);
        await(() -> row(grid, 1) != null);
        // Both cells are green: question 2 counts as right although only A of A and C was picked.
        assertEquals(color(R.color.colorGreen), bg(row(grid, 0), R.id.txtNoPaid));
        assertEquals(color(R.color.colorGreen), bg(row(grid, 1), R.id.txtNoPaid));
    }

    @Test
    public void paidTestNonAttemptCountsAsAnAttemptAndScoresUnderTheStateRank() throws Exception {
        pay(2);
        PaidTestActivity a = Robolectric.buildActivity(PaidTestActivity.class, new Intent(ctx, PaidTestActivity.class)
                .putExtra("testID", 3).putExtra("testTime", "2019-01-01T00:30:00")).setup().get();
        ViewPager pager = a.findViewById(R.id.view_pager_Paid);
        await(() -> pager.getChildCount() == 2);
        View q1 = page(pager, 1, R.id.txtQuestionNoPaid);
        // In a paid test, option E is "Non Attempt". Choosing it counts as an attempt (1/2) and
        // disables the other options.
        q1.findViewById(R.id.txtOptEPaid).performClick();
        assertEquals("E. Non Attempt", text(q1, R.id.txtOptEPaid));
        assertEquals("1/2", text(a, R.id.txtAttemptPaid));
        assertFalse(q1.findViewById(R.id.txtOptBPaid).isEnabled());
        // 100 ms lets the number strip move on to question 2 before it is answered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        page(pager, 2, R.id.txtQuestionNoPaid).findViewById(R.id.txtOptBPaid).performClick(); // wrong
        a.findViewById(R.id.txtSubmitPaid).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dbtnSubmit).performClick();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvObtainMarks) != null);
        Dialog marks = ShadowDialog.getLatestDialog();
        // A non-attempt plus a wrong answer score 0 of 4 marks.
        assertEquals("Total Marks : 0/4", ((TextView) marks.findViewById(R.id.tvObtainMarks)).getText().toString());
        marks.findViewById(R.id.btnDonePaidTest).performClick();
        ScoreSolutionsActivity s = Robolectric.buildActivity(ScoreSolutionsActivity.class, next(a, ScoreSolutionsActivity.class)).setup().get();
        await(() -> text(s, R.id.scoreScrCrd).equals("0/4"));
        // A paid result ranks under "All Gujarat Rank", unlike the plain "Rank" of a free result.
        assertEquals("All Gujarat Rank", text(s, R.id.tvRankSC));
        RecyclerView sol = solutions(s, 2);
        // The non-attempted question is shown as "Un Attempted" with answer E, and the fifth
        // option row is visible in a paid test.
        View first = assertResult(sol, 0, "Un Attempted", "#FF7C7B7B", "Your Answer : E");
        assertEquals("E : Non Attempt", text(first, R.id.tvOpt5Sol));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tvOpt5Sol).getVisibility());
    }

    @Test
    public void zeroRatingIsRefusedAndTheDialogStays() {
        SubCategoryCoursesActivity a = Robolectric.buildActivity(SubCategoryCoursesActivity.class, new Intent(ctx, SubCategoryCoursesActivity.class)
                .putExtra("categoryId", 5).putExtra("categoryName", "Civil Services")).setup().get();
        await(() -> text(a, R.id.tvBestOfferPriceCC).equals("Rs. 499"));
        a.findViewById(R.id.frameRatingCC).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        // Submitting the untouched bar, with a rating of 0, only shows the toast. The dialog stays
        // open for another try.
        rate.findViewById(R.id.dbtnSubmitCC).performClick();
        assertEquals("Rating should not be Zero", ShadowToast.getTextOfLatestToast());
        assertTrue(rate.isShowing());
    }

    @Test
    public void categoryScreenWithARejectedTokenLoadsNothingAndItsRatingDialogStillOpens() {
        // With a rejected token, the category screen's loads fail. The progress overlay must still
        // go away.
        Pref.setStringValue(ctx, Config.PREF_ACCESS_TOKEN, "bad");
        SubCategoryCoursesActivity a = Robolectric.buildActivity(SubCategoryCoursesActivity.class, new Intent(ctx, SubCategoryCoursesActivity.class)
                .putExtra("categoryId", 5).putExtra("categoryName", "Civil Services")).setup().get();
        TestBackend.settle();
        assertEquals(View.GONE, a.findViewById(R.id.progressCC).getVisibility());
        a.findViewById(R.id.frameRatingCC).performClick();
        // The rating dialog still opens, and its bar starts at 0 because no rating was loaded.
        assertEquals(0f, ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.dRatingCC)).getRating(), 0f);
    }

    @Test
    public void courseScreenHidesItsOverlayWhenTheRequestsFail() {
        // Retrofit's callFactory here is the OkHttpClient, whose dispatcher can cancel every
        // queued and running call.
        okhttp3.OkHttpClient client = (okhttp3.OkHttpClient) utils.ApiClient.getClient().callFactory();
        CourseActivity a;
        synchronized (TestBackend.server()) { // the stand-in answers nothing until the calls are cancelled
            a = Robolectric.buildActivity(CourseActivity.class, new Intent(ctx, CourseActivity.class).putExtra("id", 1)).setup().get();
            // cancelAll makes each pending call fail, so the screen's failure callbacks run.
            client.dispatcher().cancelAll();
        }
        TestBackend.settle();
        assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());
        // Both failed loads hide the overlay, and the failure toast is the last one shown.
        assertEquals("Something went wrong!! Please Try agin later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chapterTabsRecreatedByTheSystemKeepTheirChapter() {
        // Only the chapter extras are passed, without counts. The recreated tabs must still load
        // chapter 1.
        ActivityController<ChapterActivity> c = Robolectric.buildActivity(ChapterActivity.class, new Intent(ctx, ChapterActivity.class)
                .putExtra("ChapterId", 1).putExtra("chapterNo", 1).putExtra("chapterTitle", "Number System")).setup();
        ((ViewPager) c.get().findViewById(R.id.view_pager)).setCurrentItem(3);
        TestBackend.settle();
        ChapterActivity a = c.recreate().get(); // every tab comes back through its no-argument constructor
        RecyclerView highlights = a.findViewById(R.id.rvHighlights);
        await(() -> texts(highlights).contains("Key Formulas") && texts(a.findViewById(R.id.rvTests)).contains("Number System Quiz"));
        tapRow(highlights, 0);
        // The highlight's document title is built from chapterNo and chapterTitle as "Chapter 1 -
        // Number System", so both extras survive recreation.
        assertEquals("Chapter 1 - Number System", next(a, DocumentsActivity.class).getStringExtra("docTitle"));
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // Switching to page 1 without animation brings back the Videos and Docs pages, which must
        // load as well.
        await(() -> texts(a.findViewById(R.id.rvVideos)).contains("Number System Basics") && texts(a.findViewById(R.id.rvDocs)).contains("Divisibility Rules"));
    }

    @Test
    public void scoreCardRecreatedByTheSystemKeepsItsResultAndTheLeftScreenTakesNoReply() {
        // Answers question 1 right and submits, so the stored result scores 1/4.
        TestActivity t = startTest(1, "");
        page((ViewPager) t.findViewById(R.id.view_pager), 1, R.id.txtQuestionNo).findViewById(R.id.txtOptB).performClick();
        t.findViewById(R.id.txtSubmit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dbtnSubmit2).performClick();
        Intent in = LearningJobsTest.awaitNext(t, ScoreSolutionsActivity.class);
        synchronized (TestBackend.server()) { // the replies wait until the screen is left
            // The first score screen is destroyed while its replies are held back. They then
            // arrive for a screen that is already gone and must be ignored there.
            Robolectric.buildActivity(ScoreSolutionsActivity.class, in).setup().pause().stop().destroy();
        }
        TestBackend.settle();
        // A second screen built from the same Intent and recreated by the system still loads
        // result 1/4 and its three solution rows.
        ScoreSolutionsActivity s = Robolectric.buildActivity(ScoreSolutionsActivity.class, in).setup().recreate().get();
        await(() -> text(s, R.id.scoreScrCrd).equals("1/4"));
        solutions(s, 3);
    }

    @Test
    public void chapterTabsWithABadTokenHideTheirOverlays() {
        Pref.setStringValue(ctx, Config.PREF_ACCESS_TOKEN, "bad");
        ChapterActivity a = Robolectric.buildActivity(ChapterActivity.class, new Intent(ctx, ChapterActivity.class).putExtra("ChapterId", 1)).setup().get();
        await(() -> a.findViewById(R.id.pbVideos).getVisibility() == View.GONE && a.findViewById(R.id.pbDocs).getVisibility() == View.GONE);
    }

    // ---------------------------------------------------------------- helpers

    void pay(int categoryId) throws Exception {
        // Same order-then-invoice sequence as LearningJobsTest.payForCategory, with ids made from
        // the user id.
        JSONObject order = new JSONArray(TestBackend.api().addOrder(TestBackend.token(ctx), uid, categoryId, 0, 1, 0, 0, 0,
                "t" + uid, "online", "", "", 1, 0, 0, 0).execute().body().toString()).getJSONObject(0);
        TestBackend.api().fetchOrderInvoice(TestBackend.token(ctx), order.getJSONObject("data").getString("id"),
                "p" + uid, "online", "", "", "2").execute();
    }

    /** The chapter list of a course screen, once both rows are laid out. */
    RecyclerView chapters(int courseId) {
        // Waiting for row 1 means both chapter rows are bound before gating is checked.
        CourseActivity a = Robolectric.buildActivity(CourseActivity.class, new Intent(ctx, CourseActivity.class).putExtra("id", courseId)).setup().get();
        RecyclerView rv = a.findViewById(R.id.rvCourseContents);
        await(() -> row(rv, 1) != null);
        return rv;
    }

    /** A test started as the chapter's Tests tab (categStatus "") or a practice category (categStatus "3") starts it. */
    TestActivity startTest(int testId, String categStatus) {
        // Test 1 gets the time part 00:10:00 and the other tests 00:15:00, which sets the
        // countdown limit.
        TestActivity a = Robolectric.buildActivity(TestActivity.class, new Intent(ctx, TestActivity.class).putExtra("testID", testId)
                .putExtra("testTime", testId == 1 ? "2019-01-01T00:10:00" : "2019-01-01T00:15:00").putExtra("categStatus", categStatus)).setup().get();
        ViewPager pager = a.findViewById(R.id.view_pager);
        // Waits until every question page is a child of the pager, since page looks pages up among
        // the children.
        await(() -> pager.getAdapter().getCount() > 0 && pager.getChildCount() == pager.getAdapter().getCount());
        return a;
    }

    /** Submits through the dialog and starts the score screen the test opens. */
    ScoreSolutionsActivity submit(android.app.Activity a, int submitId, int confirmId) {
        // The submit and confirm ids differ between the free and the paid test screens, so the
        // caller passes them in.
        a.findViewById(submitId).performClick();
        ShadowDialog.getLatestDialog().findViewById(confirmId).performClick();
        // The score screen opens only after the submit reply, so its Intent is polled for.
        return Robolectric.buildActivity(ScoreSolutionsActivity.class, LearningJobsTest.awaitNext(a, ScoreSolutionsActivity.class)).setup().get();
    }

    static RecyclerView solutions(ScoreSolutionsActivity s, int rows) {
        ((ViewPager) s.findViewById(R.id.view_pagerSS)).setCurrentItem(1);
        // Moving to page 1 creates the solutions page. The wait ends once the list has one row per
        // question.
        RecyclerView rv = s.findViewById(R.id.rvSol);
        await(() -> rv.getAdapter().getItemCount() == rows);
        return rv;
    }

    /** Checks the result text, its colour and the given answer of a solutions row; returns the row. */
    static View assertResult(RecyclerView rv, int position, String result, String colour, String yours) {
        // Scrolling and then idling binds the row, so row can find its holder even for positions
        // below the screen.
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = row(rv, position);
        assertEquals(result, text(row, R.id.tvQtnSitSol));
        // Color.parseColor accepts both #RRGGBB and #AARRGGBB, so the expected strings may use
        // either form.
        assertEquals(Color.parseColor(colour), ((TextView) row.findViewById(R.id.tvQtnSitSol)).getCurrentTextColor());
        assertEquals(yours, text(row, R.id.tvYASol));
        return row;
    }

    static View page(ViewPager pager, int number, int numberId) {
        // Pages are matched by their "Question n" label, so the lookup does not depend on the
        // order in which the pager added its children.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), numberId).equals("Question " + number)) return pager.getChildAt(i);
        }
        // A page the pager has not created fails the test with the missing number.
        throw new AssertionError("no page " + number);
    }

    /** A cancelled Timer takes no more tasks. */
    static boolean cancelled(Timer timer) {
        // On a live Timer the no-op task is simply scheduled and returns false. Timer.schedule
        // throws IllegalStateException once the timer is cancelled.
        try {
            timer.schedule(new TimerTask() {
                public void run() {
                }
            }, 0);
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    /**
     * Resolves a colour resource to its int so it can be compared with a ColorDrawable's colour.
     */
    int color(int id) {
        return ctx.getResources().getColor(id);
    }

    /**
     * Works only for views whose background is a ColorDrawable; any other background throws
     * ClassCastException.
     */
    static int bg(View v, int id) {
        return ((ColorDrawable) v.findViewById(id).getBackground()).getColor();
    }

    /** The shown labels of a material row, joined by "|". */
    static String labels(View row) {
        // Visible labels are joined in the order of the three ids. For example, visible
        // "Highlights" and "Doc(2 Pages)" with a hidden third label give "Highlights|Doc(2
        // Pages)".
        StringBuilder sb = new StringBuilder();
        for (int id : new int[]{R.id.tvContent1, R.id.tvContent2, R.id.tvContent3}) {
            if (row.findViewById(id).getVisibility() == View.VISIBLE) sb.append(sb.length() > 0 ? "|" : "").append(text(row, id));
        }
        return sb.toString();
    }

    /** Two taps on a row 140 ms apart, as a quick double tap. */
    static void doubleTap(RecyclerView rv, int position) {
        // Taps hit the row's centre in the RecyclerView's coordinates, as in tapRow.
        View child = row(rv, position);
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Downs at 0 and 150 ms with ups 10 ms later leave 140 ms between the first up and the
        // second down. The test then waits with await instead of idling here.
        for (long d : new long[]{0, 150}) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t + d, t + d, MotionEvent.ACTION_DOWN, x, y, 0));
            rv.dispatchTouchEvent(MotionEvent.obtain(t + d, t + d + 10, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    /**
     * Builds one category row as JSON. Only the id, parent, name and status vary; parent 0 makes
     * it a top-level category.
     */
    static String cat(int id, int parent, String name, int status) {
        return "{\"id\":" + id + ",\"parent_id\":" + parent + ",\"category_name\":\"" + name + "\",\"description\":\"\",\"image\":\"x.png\","
                + "\"category_type\":\"paid\",\"actual_price\":20,\"offer_price\":10,\"offer_text\":\"\",\"status\":" + status + ",\"validity_days\":0}";
    }
}
