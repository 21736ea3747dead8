/*
 * Robolectric tests for My Saved Content, opened from Home's drawer row 1 with the helpers of
 * ProfileAndOtherJobsTest. Each test seeds saves, job bookmarks or a rating through the API. It
 * then checks the header counts, the pages the header boxes select, the paging of saved jobs, the
 * rated list, or the pager after the activity is recreated.
 */
package com.telbetro;

import static com.telbetro.ProfileAndOtherJobsTest.drawer;
import static com.telbetro.ProfileAndOtherJobsTest.home;
import static com.telbetro.ProfileAndOtherJobsTest.open;
import static com.telbetro.ProfileAndOtherJobsTest.rowText;
import static com.telbetro.ProfileAndOtherJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 31 and 32: My Saved Content from the drawer, and the rated categories reached from it. */
@RunWith(RobolectricTestRunner.class)
public class SavedContentTest {
    @After
    public void settle() {
        TestBackend.settle();
    }

    Context app;
    String uid, token;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        uid = String.valueOf(TestBackend.signInNewUser(app).getInt("id"));
        token = TestBackend.token(app);
    }

    @Test
    public void savedContentCountsCategoriesAndJobs() throws Exception {
        // Saves category 4 and bookmarks job 2, giving one saved course and one saved job in the
        // header.
        TestBackend.api().addCategSave(token, uid, 4).execute();
        TestBackend.api().getJobBookMark(token, uid, 2).execute();

        MySavedContent msc = open(MySavedContent.class, drawer(home(), 1));
        View root = msc.getWindow().getDecorView();
        TestBackend.waitFor(() -> text(root, R.id.tvCoursesAnalyisMSC).equals("1") && text(root, R.id.tvJobsAnalyisMSC).equals("1"));

        ViewPager pager = msc.findViewById(R.id.view_pager_msc);
        // llAnalysisMSC2 selects page 1, saved categories; llAnalysisMSC3 selects page 2, saved
        // jobs.
        msc.findViewById(R.id.llAnalysisMSC2).performClick();
        assertEquals(1, pager.getCurrentItem());
        RecyclerView categories = msc.findViewById(R.id.rvSavedCourseList);
        TestBackend.waitFor(() -> categories.getAdapter().getItemCount() == 1);
        assertEquals("Banking", rowText(categories, 0, R.id.tvCourseNameSavedCourses));

        msc.findViewById(R.id.llAnalysisMSC3).performClick();
        assertEquals(2, pager.getCurrentItem());
        RecyclerView jobs = msc.findViewById(R.id.rvSavedJob);
        TestBackend.waitFor(() -> jobs.getAdapter().getItemCount() == 1);
        assertEquals("Police Constable", rowText(jobs, 0, R.id.txtPostTitle));
    }

    @Test
    public void savedJobsAskForTheNextPageOnlyWhenTheLastRowShows() throws Exception {
        // Eleven bookmarks, one more than the ten that the first page of saved jobs holds.
        for (int id = 1; id <= 11; id++) {
            TestBackend.api().getJobBookMark(token, uid, id).execute();
        }
        MySavedContent msc = open(MySavedContent.class, drawer(home(), 1));
        ((ViewPager) msc.findViewById(R.id.view_pager_msc)).setCurrentItem(2);
        RecyclerView jobs = msc.findViewById(R.id.rvSavedJob);
        TestBackend.waitFor(() -> jobs.getAdapter().getItemCount() == 10);
        // Settling and then still counting 10 shows that loading the first page does not also
        // fetch the second.
        TestBackend.settle();
        assertEquals(10, jobs.getAdapter().getItemCount());
        // Scrolling to position 9, the tenth and last row, is what fetches the eleventh job.
        jobs.scrollToPosition(9);
        TestBackend.waitFor(() -> jobs.getAdapter().getItemCount() == 11);
    }

    @Test
    public void ratedCategoriesOpenFromSavedContent() throws Exception {
        // Rates category 4 with a score of "4" and a comment.
        TestBackend.api().addRating(token, 4, uid, "4", "Clear notes", 1).execute();

        MySavedContent msc = open(MySavedContent.class, drawer(home(), 1));
        msc.findViewById(R.id.tvRatedMSC).performClick();
        MyRatedCategory rated = open(MyRatedCategory.class, shadowOf(msc).getNextStartedActivity());

        RecyclerView rv = rated.findViewById(R.id.rvRatedCourse);
        TestBackend.waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("Banking", rowText(rv, 0, R.id.tvCourseNameRC));
        // A second holder is bound because rowText returns only text and the rating sits in a
        // RatingBar; item view type 0 is passed directly.
        RecyclerView.ViewHolder vh = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(vh, 0);
        assertEquals(4f, ((RatingBar) vh.itemView.findViewById(R.id.rbRC)).getRating(), 0.01f);
    }

    @Test
    public void savedContentRecreatedByTheSystemStillMovesThePager() {
        // recreate() tears the activity down and builds it again as the system would; the header
        // boxes must still drive the new pager.
        MySavedContent msc = Robolectric.buildActivity(MySavedContent.class).setup().recreate().get();
        // A new user has nothing saved, so the job count reads 0 once loading is done.
        TestBackend.waitFor(() -> text(msc.getWindow().getDecorView(), R.id.tvJobsAnalyisMSC).equals("0"));
        msc.findViewById(R.id.llAnalysisMSC3).performClick();
        assertEquals(2, ((ViewPager) msc.findViewById(R.id.view_pager_msc)).getCurrentItem());
    }
}
