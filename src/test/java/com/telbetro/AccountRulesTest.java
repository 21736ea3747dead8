/*
 * Robolectric tests that drive the sign-in, sign-up, OTP, forgot/reset and change-password screens
 * through their views and check each refusal. A refusal shows up as a field error or a toast, a
 * progress view left GONE and no next activity started. Where the server was involved, the test
 * also checks that the account still signs in with its old password. TestBackend supplies the
 * server, a signed-in user and waitFor, which polls until a condition on the UI holds; the type
 * helper sets text and returns the field, so a test can set a field and assert on it in one chain.
 */
package com.telbetro;

import static com.telbetro.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fragments.ChangePasswordFragment;
import utils.Config;
import utils.Pref;

/** Checks and refusals under sign-in, sign-up, OTP, forgot/reset and change password. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    @After
    public void settle() {
        TestBackend.settle();
    }

    /**
     * The Robolectric application, used for the connectivity shadow, preferences and building
     * intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void signInNeedsBothFieldsAndANetworkBeforeItSends() {
        TestBackend.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View progress = login.findViewById(R.id.progress_login);
        // Three spaces count as empty, so the first error falls on the user name even though the
        // password is filled.
        EditText user = type(login.findViewById(R.id.etUserNameLogin), "   ");
        EditText pass = type(login.findViewById(R.id.etPasswordLogin), "secret123");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Invalid Entry!", String.valueOf(user.getError()));

        type(user, "9876543210");
        type(pass, "");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Invalid Entry!", String.valueOf(pass.getError()));
        // Progress still GONE shows that neither refused click started a request.
        assertEquals(View.GONE, progress.getVisibility());

        type(pass, "secret123");
        // With the active network cleared, the connectivity check fails, so the toast appears,
        // nothing is sent and no activity is started.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, progress.getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signUpRejectsBadNumberShortPasswordNoNameTakenNumberAndWrongOtp() {
        TestBackend.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvSignUpLogin).performClick();
        Dialog signUp = ShadowDialog.getLatestDialog();
        Spinner qualification = signUp.findViewById(R.id.spQualificationSU);
        // The spinner is filled asynchronously, so the test waits until it holds four entries
        // before clicking.
        waitFor(() -> qualification.getCount() == 4);
        EditText mobile = signUp.findViewById(R.id.etMobileSU), password = signUp.findViewById(R.id.etPasswordSU);
        EditText name = signUp.findViewById(R.id.etFirstNameSU);
        type(password, "pass123");
        type(name, "Kiran");
        // Five digits and blanks are both refused as a mobile number; the error is cleared first
        // so each assertion sees the error from its own click.
        for (String bad : new String[]{"98765", "  "}) {
            mobile.setError(null);
            type(mobile, bad);
            signUp.findViewById(R.id.btnSignUpSU).performClick();
            assertEquals(bad, "Invalid Mobile Number", String.valueOf(mobile.getError()));
        }
        type(mobile, "8800000077");
        // Five characters are below the six-character minimum, so 123456 is the shortest password
        // that passes.
        type(password, "12345");
        signUp.findViewById(R.id.btnSignUpSU).performClick();
        assertEquals("Minimum 6 characters required", String.valueOf(password.getError()));
        type(password, "123456");
        // A lone space counts as no name, and none of these local refusals shows the progress
        // view.
        type(name, " ");
        signUp.findViewById(R.id.btnSignUpSU).performClick();
        assertEquals("Invalid Entry!", String.valueOf(name.getError()));
        assertEquals(View.GONE, signUp.findViewById(R.id.progressSU).getVisibility());

        type(name, "Kiran");
        // For a number the server reports as taken, the toast appears, the sign-up dialog stays
        // open and no new dialog replaces it.
        type(mobile, "9876543210");
        signUp.findViewById(R.id.btnSignUpSU).performClick();
        waitFor(() -> "Mobile number already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(signUp.isShowing());
        assertSame(signUp, ShadowDialog.getLatestDialog());

        type(mobile, "8800000077");
        signUp.findViewById(R.id.btnSignUpSU).performClick();
        // A fresh number passes, and the OTP dialog is recognised because it replaces the sign-up
        // dialog as the latest one.
        waitFor(() -> ShadowDialog.getLatestDialog() != signUp);
        Dialog otp = ShadowDialog.getLatestDialog();
        // A wrong OTP only raises a toast; the OTP dialog stays open and the login user-name field
        // is still empty afterwards.
        type(otp.findViewById(R.id.etOtpDialog), "12345");
        otp.findViewById(R.id.btnVerifyOtpDialog).performClick();
        waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(otp.isShowing());
        assertEquals("", ((EditText) login.findViewById(R.id.etUserNameLogin)).getText().toString());
    }

    @Test
    public void forgotAndResetPasswordRefuseUnknownNumberShortOrMismatchedAndUnverifiedReset() throws Exception {
        // The new account's password is secret1, as the last assertion relies on; clearing the
        // preferences lets LoginActivity open signed out.
        String phone = TestBackend.signInNewUser(app).getString("username");
        Pref.clearPref(app);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvForgotPasswordLogin).performClick();
        Dialog forgot = ShadowDialog.getLatestDialog();
        // Sending with an empty number sets the field error before any request.
        forgot.findViewById(R.id.btnSendFP).performClick();
        assertEquals("Invalid Entry!", String.valueOf(((EditText) forgot.findViewById(R.id.etMobileFP)).getError()));
        // For a number with no account the toast appears, and the forgot dialog stays open as the
        // latest dialog.
        type(forgot.findViewById(R.id.etMobileFP), "8899001122");
        forgot.findViewById(R.id.btnSendFP).performClick();
        waitFor(() -> "Mobile number not registered".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(forgot.isShowing());
        assertSame(forgot, ShadowDialog.getLatestDialog());

        // Reset opened as the OTP dialog opens it, but without the OTP having been verified.
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
                new Intent(app, ResetPasswordActivity.class).putExtra("otpNum", "123456").putExtra("phone", phone)).setup().get();
        // Each empty field is refused in turn, then five-character passwords, then a mismatch; the
        // last two refusals come as toasts, not field errors.
        EditText first = reset.findViewById(R.id.etOldPasswordReset), second = reset.findViewById(R.id.etNewPasswordReset);
        reset.findViewById(R.id.btnResetPassword).performClick();
        assertEquals("Invalid Entry!", String.valueOf(first.getError()));
        type(first, "abcde");
        reset.findViewById(R.id.btnResetPassword).performClick();
        assertEquals("Invalid Entry!", String.valueOf(second.getError()));
        type(second, "abcde");
        reset.findViewById(R.id.btnResetPassword).performClick();
        assertEquals("Minimum 6 characters required", ShadowToast.getTextOfLatestToast());
        type(first, "abcdef");
        type(second, "abcdeg");
        reset.findViewById(R.id.btnResetPassword).performClick();
        assertEquals("Password doesn't match", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, reset.findViewById(R.id.progress_reset_pass).getVisibility());

        // Matching six-character passwords reach the server, which refuses the unverified reset:
        // the screen stays, nothing starts and secret1 still signs in.
        type(second, "abcdef");
        reset.findViewById(R.id.btnResetPassword).performClick();
        waitFor(() -> "Something went wrong!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(reset).getNextStartedActivity());
        assertFalse(reset.isFinishing());
        assertTrue(signsIn(phone, "secret1"));
    }

    @Test
    public void changePasswordRequiresEachFieldAMatchANewPasswordAndTheRightOldOne() throws Exception {
        String phone = TestBackend.signInNewUser(app).getString("username");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView drawer = home.findViewById(R.id.lvNavItems);
        // Drawer row 7 opens ChangePasswordFragment; getView builds that row so performItemClick
        // has a view to pass.
        drawer.performItemClick(drawer.getAdapter().getView(7, null, drawer), 7, 7);
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof ChangePasswordFragment);
        EditText old = home.findViewById(R.id.etOldPasswordChange), fresh = home.findViewById(R.id.etNewPasswordChange);
        EditText confirm = home.findViewById(R.id.etConfirmPasswordChange);
        View button = home.findViewById(R.id.btnChangePassword);
        // Each click leaves the next field empty, so the "Require" error moves from old to new to
        // confirm as each one is filled with secret1.
        for (EditText field : new EditText[]{old, fresh, confirm}) {
            button.performClick();
            assertEquals("Require", String.valueOf(field.getError()));
            type(field, "secret1");
        }
        // New password newpass1 against confirm secret1 is a mismatch; then all three set to
        // secret1 trip the new-equals-old rule. Both checks are local, so the progress view stays
        // GONE.
        type(fresh, "newpass1");
        button.performClick();
        assertEquals("Confirm Password does not Match.", ShadowToast.getTextOfLatestToast());
        type(fresh, "secret1");
        button.performClick();
        assertEquals("New password can not be same as your old password", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.getSupportFragmentManager().findFragmentById(R.id.frame).getView().findViewById(R.id.progress).getVisibility());

        // Only a wrong old password reaches the server; the fragment stays shown and secret1 still
        // signs in, so the password is unchanged.
        type(old, "wrongold");
        type(fresh, "newpass1");
        type(confirm, "newpass1");
        button.performClick();
        waitFor(() -> "Old password is incorrect".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof ChangePasswordFragment);
        assertTrue(signsIn(phone, "secret1"));
    }

    @Test
    public void withABadTokenTabsShowAndChangePasswordSaysTryAgainEvenWhenLeftBeforeTheReply() throws Exception {
        TestBackend.signInNewUser(app);
        // Overwriting the saved token with "bad" makes every later request carry it; each tab is
        // opened and its replies settled, so the test fails if a tab cannot cope with the refused
        // reply.
        Pref.setStringValue(app, Config.PREF_ACCESS_TOKEN, "bad");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        for (int tab : new int[]{R.id.llFeed, R.id.llJob, R.id.llCA, R.id.llProfile}) {
            home.findViewById(tab).performClick();
            TestBackend.settle();
        }
        ListView drawer = home.findViewById(R.id.lvNavItems);
        drawer.performItemClick(drawer.getAdapter().getView(7, null, drawer), 7, 7);
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof ChangePasswordFragment);
        View screen = home.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
        type(screen.findViewById(R.id.etOldPasswordChange), "secret1");
        type(screen.findViewById(R.id.etNewPasswordChange), "newpass1");
        type(screen.findViewById(R.id.etConfirmPasswordChange), "newpass1");
        screen.findViewById(R.id.btnChangePassword).performClick();
        // With the bad token, change password ends in the generic toast, and the progress view is
        // hidden again.
        waitFor(() -> "Please Try agin later".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.findViewById(R.id.progress).getVisibility());

        // Sends again and pops the fragment before the reply arrives, so the test passes only if
        // that late reply raises no exception.
        screen.findViewById(R.id.btnChangePassword).performClick();
        home.getSupportFragmentManager().popBackStackImmediate();
        TestBackend.settle(); // the reply reaches a screen no longer shown
    }

    /**
     * Calls the login endpoint directly, outside the UI, and reads status from the first object of
     * the JSON array reply; "True" means the credentials were accepted.
     */
    private static boolean signsIn(String phone, String password) throws Exception {
        return new JSONArray(TestBackend.api().loginUser(phone, password, "", "1", "password", "", "").execute().body().toString())
                .getJSONObject(0).getString("status").equals("True");
    }

    /**
     * Casts to EditText so findViewById results can be passed straight in; a view of another type
     * throws ClassCastException.
     */
    private static EditText type(View field, String text) {
        ((EditText) field).setText(text);
        return (EditText) field;
    }
}
