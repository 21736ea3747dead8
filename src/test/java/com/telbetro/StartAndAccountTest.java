/*
 * Robolectric tests for app start and the account flows: which screen LoginActivity shows,
 * password sign-in, sign-up with a one-time code, password reset, Google sign-in and log out. The
 * tests drive LoginActivity and its dialogs, read each code from BackendServer.lastOtp, and follow
 * each started intent by building the next activity from it. They check the session through Pref.
 * landOnHome ends most flows by building Home from the intent and waiting for its category grid,
 * so a sign-in passes only once Home can load data.
 */
package com.telbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import utils.Config;
import utils.Pref;

/** Jobs 1-6: start, sign in, sign up with OTP, forgot password, Google sign-in, log out. */
@RunWith(RobolectricTestRunner.class)
public class StartAndAccountTest {
    @After
    public void settle() {
        TestBackend.settle();
    }

    /**
     * Read for the last one-time code sent to a phone, which the tests type in as a user would.
     */
    private BackendServer server;
    private Context app;

    @Before
    public void setUp() {
        server = TestBackend.server();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void launcherShowsSignInOrHomeWhenSignedIn() throws Exception {
        // With no session the sign-in screen stays open; once signInNewUser has stored one, a new
        // LoginActivity finishes itself and starts Home.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.btnLogin).isShown());

        TestBackend.signInNewUser(app);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertStarted(HomeActivity.class, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void signInStoresSessionAndProfileAndOpensHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A wrong password shows the error toast and starts nothing.
        signIn(login, "9876543210", "wrong-pass");
        TestBackend.waitFor(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(login).getNextStartedActivity());

        // The backend's existing account for this number is user 1 with qualification 3; login
        // type "1" marks a password sign-in, while Google sign-in stores "2".
        signIn(login, "9876543210", "secret123");
        landOnHome(login);
        assertEquals("1", pref(Config.PREF_UID));
        assertEquals("Bearer", pref(Config.PREF_TOKEN_TYPE));
        assertFalse(pref(Config.PREF_ACCESS_TOKEN).isEmpty());
        assertEquals("Asha", pref(Config.PREF_FNAME));
        assertEquals("1", pref(Config.PREF_LOGIN_TYPE));
        assertEquals(3, Pref.getintValue(app, Config.PREF_QUAL, 0));
    }

    @Test
    public void signUpVerifiesOtpThenSignsInToHome() {
        String phone = "8800000001";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvSignUpLogin).performClick();
        Dialog signUp = ShadowDialog.getLatestDialog();
        Spinner qualification = signUp.findViewById(R.id.spQualificationSU);
        // The sign-up dialog's qualification list loads four entries; position 3 ends up as
        // qualification 4 in Pref after sign-in.
        TestBackend.waitFor(() -> qualification.getCount() == 4);
        type(signUp, R.id.etMobileSU, phone);
        type(signUp, R.id.etPasswordSU, "pass123");
        type(signUp, R.id.etFirstNameSU, "Neha");
        qualification.setSelection(3);
        signUp.findViewById(R.id.btnSignUpSU).performClick();
        // Sign-up succeeds when another dialog, the code dialog, replaces the sign-up one.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != signUp);

        Dialog otp = ShadowDialog.getLatestDialog();
        // Resend must issue a new code, checked against the first one; the newest code is the one
        // typed.
        String first = server.lastOtp(phone);
        otp.findViewById(R.id.tvResendOtpDialog).performClick();
        TestBackend.waitFor(() -> ("OTP resent to " + phone).equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals(first, server.lastOtp(phone));
        type(otp, R.id.etOtpDialog, server.lastOtp(phone));
        otp.findViewById(R.id.btnVerifyOtpDialog).performClick();
        TestBackend.waitFor(() -> !otp.isShowing());

        // The sign-in screen's username field is read back rather than the phone, so the test
        // signs in with whatever the sign-up flow left there.
        signIn(login, ((EditText) login.findViewById(R.id.etUserNameLogin)).getText().toString(), "pass123");
        landOnHome(login);
        assertEquals(4, Pref.getintValue(app, Config.PREF_QUAL, 0));
    }

    @Test
    public void forgotPasswordSetsNewPasswordThatSignsIn() throws Exception {
        String phone = TestBackend.signInNewUser(app).getString("username");
        // Clearing Pref drops the session that signInNewUser stored; otherwise LoginActivity would
        // finish straight into Home, as the first test shows.
        Pref.clearPref(app);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvForgotPasswordLogin).performClick();
        Dialog forgot = ShadowDialog.getLatestDialog();
        type(forgot, R.id.etMobileFP, phone);
        forgot.findViewById(R.id.btnSendFP).performClick();
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != forgot);
        Dialog otp = ShadowDialog.getLatestDialog();
        type(otp, R.id.etOtpDialog, server.lastOtp(phone));
        otp.findViewById(R.id.btnVerifyOtpDialog).performClick();
        // peekNextStartedActivity waits for ResetPasswordActivity without consuming its intent,
        // which is read just below with the phone as an extra.
        TestBackend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent resetIntent = shadowOf(login).getNextStartedActivity();
        assertStarted(ResetPasswordActivity.class, resetIntent);
        assertEquals(phone, resetIntent.getStringExtra("phone"));
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, resetIntent).setup().get();
        // Both reset fields take the same new password.
        type(reset, R.id.etOldPasswordReset, "newpass1");
        type(reset, R.id.etNewPasswordReset, "newpass1");
        reset.findViewById(R.id.btnResetPassword).performClick();
        TestBackend.waitFor(() -> shadowOf(reset).peekNextStartedActivity() != null);

        Intent back = shadowOf(reset).getNextStartedActivity();
        assertStarted(LoginActivity.class, back);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        signIn(again, phone, "newpass1");
        landOnHome(again);
    }

    @Test
    public void googleSignInWithEmailGetsNumberDialogOnHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnGoogleLogin).performClick();
        Intent signIn = shadowOf(login).getNextStartedActivity();
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, signIn.getAction());
        // Gives the sign-in screen a successful Google result that carries only an email; the
        // screen then signs in and stores login type "2".
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignInAccount.EXTRA_EMAIL, "priya.g@mail.com"));
        TestBackend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("2", pref(Config.PREF_LOGIN_TYPE));

        // Home built after a Google sign-in asks for a mobile number in a dialog; confirming it
        // stores the number as PREF_USERNAME.
        Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        Dialog number = ShadowDialog.getLatestDialog();
        assertTrue(number.isShowing());
        type(number, R.id.etMobNumDialogEM, "9988776655");
        number.findViewById(R.id.cvMobNumDialogEM).performClick();
        TestBackend.waitFor(() -> !number.isShowing());
        assertEquals("9988776655", pref(Config.PREF_USERNAME));
    }

    @Test
    public void logOutClearsPrefsAndReturnsToSignIn() throws Exception {
        TestBackend.signInNewUser(app);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Log out clears PREF_UID, and the sign-in screen it starts stays open because no session
        // is left.
        home.findViewById(R.id.btnLogout).performClick();
        assertEquals("", pref(Config.PREF_UID));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertStarted(LoginActivity.class, next);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertFalse(login.isFinishing());
    }

    private void signIn(LoginActivity login, String username, String password) {
        type(login, R.id.etUserNameLogin, username);
        type(login, R.id.etPasswordLogin, password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    /** The sign-in opened Home, and Home shows the category grid from the backend. */
    private void landOnHome(LoginActivity login) {
        // peekNextStartedActivity checks without consuming, so getNextStartedActivity below still
        // gets the same intent.
        TestBackend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertStarted(HomeActivity.class, intent);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        RecyclerView grid = home.findViewById(R.id.rvCateg);
        // Waits until the grid shows at least one category from the backend.
        TestBackend.waitFor(() -> grid.getAdapter().getItemCount() > 0);
    }

    private static void assertStarted(Class<?> activity, Intent intent) {
        assertEquals(activity.getName(), intent.getComponent().getClassName());
    }

    /**
     * Accepts a Dialog or an Activity; any other object fails with ClassCastException.
     */
    private static void type(Object screen, int id, String text) {
        EditText field = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id);
        field.setText(text);
    }

    /**
     * Returns the empty string when the key is not stored, as after log out.
     */
    private String pref(String key) {
        return Pref.getStringValue(app, key, "");
    }
}
