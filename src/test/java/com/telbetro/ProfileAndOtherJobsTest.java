/*
 * Robolectric tests that drive Home and the screens it opens against the test backend. Each test
 * starts from a new signed-in user made in signIn and ends with TestBackend.settle. Most tests
 * first seed server state through TestBackend.api(), then build Home with home(), reach a screen
 * by a click or by drawer, and follow the started intent with open, which checks the target class
 * before building it. rowText and tapFirstRow read and touch RecyclerView rows, and these helpers
 * are static so SavedContentTest reuses them. Results are checked on screen and also by reading
 * the server or Pref back.
 */
package com.telbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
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
import org.robolectric.shadows.ShadowToast;

import fragments.ChangePasswordFragment;
import fragments.ProfileFragment;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import utils.Config;
import utils.Pref;

/** Jobs 7, 8, 26, 30 and 33-36: profile, account and the other drawer screens, run from Home. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndOtherJobsTest {
    /**
     * Runs after every test so that work the test started is finished before the next test signs
     * in a new user.
     */
    @After
    public void settle() {
        TestBackend.settle();
    }

    Context app;
    JSONObject user;
    String uid;

    /**
     * Each test gets its own new user; uid keeps the numeric id as a string because the API calls
     * below take it in that form.
     */
    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        user = TestBackend.signInNewUser(app);
        uid = String.valueOf(user.getInt("id"));
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist and its
     * first requests have been sent.
     */
    static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Taps drawer row pos and returns the activity it started (null if none). */
    static Intent drawer(HomeActivity home, int pos) {
        // pos is both the adapter position and the id passed to performItemClick, so the caller's
        // number picks the drawer row at that index: 1 saved content, 4 share, 5 feedback, 6
        // about, 7 change password and 8 settings in the tests here.
        ListView lv = home.findViewById(R.id.lvNavItems);
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        // The condition is already true, so this call waits on no state of its own; it is kept for
        // what waitFor does around its check before the started intent is read.
        TestBackend.waitFor(() -> true);
        // getNextStartedActivity removes the intent it returns, so two calls never hand back the
        // same screen.
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * A click that opened some other screen fails here with a class-name mismatch; a null intent,
     * or one with no component, fails with a NullPointerException at getComponent.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if root does
     * not contain it.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Text of view id in row pos of a RecyclerView, bound the way the list binds it. */
    static String rowText(RecyclerView rv, int pos, int id) {
        // The holder is created and bound directly rather than taken from laid-out children, so
        // this works even when the list was never measured, and each call makes a fresh holder.
        RecyclerView.Adapter a = rv.getAdapter();
        RecyclerView.ViewHolder vh = a.createViewHolder(rv, a.getItemViewType(pos));
        a.bindViewHolder(vh, pos);
        return text(vh.itemView, id);
    }

    /** A finger tap on the first row of a RecyclerView. */
    static void tapFirstRow(RecyclerView rv) {
        // Measures and lays out at a fixed 1080 by 1920 so the list creates child views; without
        // this getChildAt(0) returns null and there is no row to hit.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        View row = rv.getChildAt(0);
        // Targets the centre of the row: a row laid out from top 0 to 200 gives y = 100.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and then an up at the same point 10 ms apart, so the list handles a tap through
        // its touch path.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * The drawer header opens EditProfileActivity; the test edits name, gender and qualification,
     * then checks the saved prefs and the profile the server returns.
     */
    @Test
    public void editProfileFromTheDrawerHeaderSavesTheFieldsAndThePrefs() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.llNavHeadEditProfile).performClick();
        EditProfileActivity ep = open(EditProfileActivity.class, shadowOf(home).getNextStartedActivity());

        Spinner sp = ep.findViewById(R.id.spQualEditProfile);
        // Waits for the qualification list to load its four entries before reading or changing the
        // selection.
        TestBackend.waitFor(() -> sp.getCount() == 4);
        assertEquals("10th Pass", sp.getSelectedItem());
        ((EditText) ep.findViewById(R.id.etFNameEditProfile)).setText("Meera");
        ep.findViewById(R.id.rbFemaleEditProfile).performClick();
        // Spinner position 3 is stored as qualification 4, both in PREF_QUAL and on the server, as
        // the asserts below show.
        sp.setSelection(3);
        ep.findViewById(R.id.btnUpdateEditProfile).performClick();
        // The pref and server checks below run only once the screen is finishing.
        TestBackend.waitFor(ep::isFinishing);

        assertEquals("Meera", Pref.getStringValue(app, Config.PREF_FNAME, ""));
        assertEquals("female", Pref.getStringValue(app, Config.PREF_GENDER, ""));
        assertEquals(4, Pref.getintValue(app, Config.PREF_QUAL, 0));
        // Signs in again through the API with the account's password to read the profile as the
        // server stores it rather than as the screen shows it.
        JSONObject stored = new JSONArray(TestBackend.api().loginUser(user.getString("username"), "secret1", "", "1", "password", "", "")
                .execute().body().toString()).getJSONObject(0).getJSONObject("data");
        assertEquals("Meera", stored.getString("first_name"));
        assertEquals(4, stored.getInt("qualification_id"));
    }

    @Test
    public void changePasswordFromTheDrawerChangesItOnTheServer() throws Exception {
        // Row 7 swaps the fragment in R.id.frame rather than starting an activity, so the returned
        // intent is not used.
        HomeActivity home = home();
        drawer(home, 7);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof ChangePasswordFragment);
        ((EditText) home.findViewById(R.id.etOldPasswordChange)).setText("secret1");
        ((EditText) home.findViewById(R.id.etNewPasswordChange)).setText("newpass7");
        ((EditText) home.findViewById(R.id.etConfirmPasswordChange)).setText("newpass7");
        home.findViewById(R.id.btnChangePassword).performClick();
        // Both waits are needed: the toast marks the server's answer, and the second waits for
        // Home to replace the fragment.
        TestBackend.waitFor(() -> "Password changed successfully".equals(ShadowToast.getTextOfLatestToast()));
        TestBackend.waitFor(() -> !(home.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof ChangePasswordFragment));

        // Proves the change reached the server: a sign-in with the new password answers status
        // "True".
        String login = TestBackend.api().loginUser(user.getString("username"), "newpass7", "", "1", "password", "", "")
                .execute().body().toString();
        assertEquals("True", new JSONArray(login).getJSONObject(0).getString("status"));
    }

    @Test
    public void myQuestionsOpenFromTheProfileCountAndTheRowOpensTheThread() throws Exception {
        // The question is posted through the API before Home is built, so the profile's question
        // count reads 1 on first load.
        String title = "How many posts does the clerk exam have?";
        JSONObject asked = new JSONArray(TestBackend.api().fetchFeedAskQue(TestBackend.token(app), uid, title)
                .execute().body().toString()).getJSONObject(0).getJSONObject("data");

        HomeActivity home = home();
        home.findViewById(R.id.llProfile).performClick();
        TestBackend.waitFor(() -> text(home.getWindow().getDecorView(), R.id.tvQtnsAnalyis).equals("1"));
        // The third analysis box of the profile header opens the user's own feed list.
        home.findViewById(R.id.llAnalysis3).performClick();
        UserFeedsActivity feeds = open(UserFeedsActivity.class, shadowOf(home).getNextStartedActivity());

        ListView lv = feeds.findViewById(R.id.lvUserFeeds);
        TestBackend.waitFor(() -> lv.getAdapter().getCount() == 1);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals(title, text(row, R.id.tvQtnUserFeeds));
        row.findViewById(R.id.llUserFeeds).performClick();
        Intent thread = shadowOf(feeds).getNextStartedActivity();
        assertEquals(QuestionFeedActivity.class.getName(), thread.getComponent().getClassName());
        // The row passes the server id of the posted question as quesID; the default 0 makes a
        // missing extra fail.
        assertEquals(asked.getInt("id"), thread.getIntExtra("quesID", 0));
    }

    @Test
    public void profileTabCountsTimelineAndTestResults() throws Exception {
        String token = TestBackend.token(app);
        // Enrolls in category 4 and posts one test result, so the profile counts 1 course, 1 test
        // and 0 questions.
        TestBackend.api().addCategEnrolled(token, uid, 4).execute();
        // A result for test 1 with two answers; the test list below shows score 1 out of 4 for it.
        String body = "{\"test_id\":1,\"user_id\":" + uid + ",\"result\":{\"test_type\":0},"
                + "\"test_answer\":[{\"question_id\":1,\"answer\":\"B\"},{\"question_id\":3,\"answer\":\"A\"}]}";
        int resultId = new JSONArray(TestBackend.api().addResult(token, RequestBody.create(MediaType.parse("application/json"), body))
                .execute().body().toString()).getJSONObject(0).getJSONArray("data").getJSONObject(0).getInt("id");

        HomeActivity home = home();
        home.findViewById(R.id.llProfile).performClick();
        // The profile tab replaces the fragment in R.id.frame and sets the title to "Profile".
        TestBackend.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof ProfileFragment);
        assertEquals("Profile", home.getTitle().toString());
        View root = home.getWindow().getDecorView();
        TestBackend.waitFor(() -> text(root, R.id.tvCoursesAnalyis).equals("1") && text(root, R.id.tvTestsCountAnalyis).equals("1"));
        assertEquals("0", text(root, R.id.tvQtnsAnalyis));

        ViewPager pager = home.findViewById(R.id.view_pager_profile);
        // Header boxes map to pages out of order: llAnalysis2 selects page 1, the timeline, and
        // llAnalysis1 selects page 2, the test list.
        home.findViewById(R.id.llAnalysis2).performClick();
        assertEquals(1, pager.getCurrentItem());
        RecyclerView timeline = home.findViewById(R.id.rvTimeline);
        TestBackend.waitFor(() -> timeline.getAdapter().getItemCount() == 1);
        // Category 4 is named "Banking" in the backend's data, so the timeline row names the
        // enrolled category.
        assertEquals("Banking", rowText(timeline, 0, R.id.tvCourseNameTL));

        home.findViewById(R.id.llAnalysis1).performClick();
        assertEquals(2, pager.getCurrentItem());
        RecyclerView tests = home.findViewById(R.id.lvProfileTestsList);
        TestBackend.waitFor(() -> tests.getAdapter().getItemCount() == 1);
        assertEquals("Number System Quiz", rowText(tests, 0, R.id.tvTestProfileTest));
        assertEquals("1", rowText(tests, 0, R.id.tvScoreProfileTest));
        assertEquals("4", rowText(tests, 0, R.id.tvOverallScoreProfileTest));
        // Taps the row with touch events; the score screen it opens must receive the id of the
        // result posted above as resultID.
        tapFirstRow(tests);
        Intent score = shadowOf(home).getNextStartedActivity();
        assertEquals(ScoreSolutionsActivity.class.getName(), score.getComponent().getClassName());
        assertEquals(resultId, score.getIntExtra("resultID", 0));
    }

    @Test
    public void feedbackFromTheDrawerIsSentAndCloses() {
        // Drawer row 5 opens feedback; after submitting, the test waits for the screen to finish,
        // then checks the thank-you toast.
        FeedBackActivity fb = open(FeedBackActivity.class, drawer(home(), 5));
        ((EditText) fb.findViewById(R.id.etFeedBack)).setText("Please add more mock tests.");
        fb.findViewById(R.id.btnSubmitFeedBack).performClick();
        TestBackend.waitFor(fb::isFinishing);
        assertEquals("Thanks for your feedback", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutUsFromTheDrawer() {
        // Drawer row 6 opens the about screen, whose text must name the app.
        AboutUs about = open(AboutUs.class, drawer(home(), 6));
        assertTrue(text(about.getWindow().getDecorView(), R.id.tvAboutUs).contains("Telbetro"));
    }

    @Test
    public void settingsSwitchesFromTheDrawerAreExclusiveAndSetTheRinger() {
        // Drawer row 8 opens settings; the two switches write the "vibrate" and "sound" prefs and
        // set the ringer through AudioManager.
        SettingsActivity settings = open(SettingsActivity.class, drawer(home(), 8));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        settings.findViewById(R.id.scVibrateSettings).performClick();
        assertEquals("onVibrate", Pref.getStringValue(app, "vibrate", ""));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        // Turning sound on also turns vibrate off: the pref becomes "offVibrate", the vibrate
        // switch unchecks and the ringer returns to normal.
        settings.findViewById(R.id.scSoundSettings).performClick();
        assertEquals("onSound", Pref.getStringValue(app, "sound", ""));
        assertEquals("offVibrate", Pref.getStringValue(app, "vibrate", ""));
        assertFalse(((android.widget.CompoundButton) settings.findViewById(R.id.scVibrateSettings)).isChecked());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void shareTheAppFromTheDrawerTheCategoryAndTheCourse() {
        // The share buttons of the drawer, a category and a course must all send this same store
        // link.
        String link = "https://play.google.com/store/apps/details?id=com.telbetro";
        Intent fromDrawer = drawer(home(), 4);
        assertEquals(Intent.ACTION_SEND, fromDrawer.getAction());
        assertEquals(link, fromDrawer.getStringExtra(Intent.EXTRA_TEXT));

        // The category screen is built directly with the extras it reads, id 4 and name "Banking",
        // rather than reached by clicks.
        Activity category = Robolectric.buildActivity(SubCategoryCoursesActivity.class,
                new Intent(app, SubCategoryCoursesActivity.class).putExtra("categoryId", 4).putExtra("categoryName", "Banking")).setup().get();
        category.findViewById(R.id.rlShareCC).performClick();
        assertEquals(link, shadowOf(category).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        Activity course = Robolectric.buildActivity(CourseActivity.class, new Intent(app, CourseActivity.class).putExtra("id", 1)).setup().get();
        course.findViewById(R.id.rlShare).performClick();
        assertEquals(link, shadowOf(course).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }
}
