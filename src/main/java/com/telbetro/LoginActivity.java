/*
 * Entry screen that either forwards a stored session straight to HomeActivity or lets the user
 * sign in, sign up or recover a password. Username sign-in and Google sign-in both end in
 * loginUser, which writes the session and profile to preferences on a "True" reply and then opens
 * Home. Sign-up and forgot password each open a dialog whose successful call closes it and opens
 * the OTP dialog for the same mobile number. The login, sign-up, forgot-password, OTP and resend
 * calls all go through send. getQualifications and storeProfile are static so EditProfileActivity
 * can reuse them.
 */
package com.telbetro;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.ApiClient;
import utils.ApiInterface;
import utils.Config;
import utils.Pref;
import utils.Utils;

/**
 * Launcher: sign in with username and password or Google, sign up with OTP and forgot password.
 * A stored uid and access token skip this screen and open HomeActivity at once.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * This request code ties the Google result in onActivityResult to the intent started by the
     * Google button; results with any other code are ignored there.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Sent with every loginUser call, together with the client id and client secret below,
     * alongside the user's own credentials.
     */
    private static final String GRANT_TYPE = "password";
    private static final String CLIENT_ID = "telbetro-android";
    private static final String CLIENT_SECRET = "telbetro-android-secret";

    EditText etUserName, etPassword;
    Button btnLogin, btnGoogle;
    TextView tvForgotPassword, tvSignUp;
    FrameLayout progressBar;
    /**
     * Built and connected in onCreate; the Google button asks it for the sign-in intent.
     */
    GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both the uid and the access token must be non-empty, otherwise the login form is shown.
        // A successful loginUser writes both: the token in its success step and the uid through
        // storeProfile.
        if (!Pref.getStringValue(this, Config.PREF_UID, "").isEmpty()
                && !Pref.getStringValue(this, Config.PREF_ACCESS_TOKEN, "").isEmpty()) {
            startActivity(new Intent(LoginActivity.this, HomeActivity.class));
            // finish removes this screen so back from Home doesn't return to it; the return skips
            // setContentView and the view setup, which aren't needed here.
            finish();
            return;
        }

        setContentView(R.layout.activity_login);

        etUserName = (EditText) findViewById(R.id.etUserNameLogin);
        etPassword = (EditText) findViewById(R.id.etPasswordLogin);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnGoogle = (Button) findViewById(R.id.btnGoogleLogin);
        tvForgotPassword = (TextView) findViewById(R.id.tvForgotPasswordLogin);
        tvSignUp = (TextView) findViewById(R.id.tvSignUpLogin);
        progressBar = (FrameLayout) findViewById(R.id.progress_login);

        // Requesting the email matters because onActivityResult sends the account's email as both
        // username and email.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        mGoogleApiClient.connect();

        // This activity is the single listener for all four views and tells them apart by id in
        // onClick.
        btnLogin.setOnClickListener(this);
        btnGoogle.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(this);
        tvSignUp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views whose ids aren't listed fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.btnLogin:
                if (Utils.isInternetAvailable(this)) {
                    if (etUserName.getText().toString().trim().isEmpty()) {
                        etUserName.setError("Invalid Entry!");
                    } else if (etPassword.getText().toString().isEmpty()) {
                        etPassword.setError("Invalid Entry!");
                    } else {
                        // The username is trimmed but the password is sent exactly as typed; email
                        // is null for this login type "1".
                        loginUser(etUserName.getText().toString().trim(), etPassword.getText().toString(), null, "1");
                    }
                } else {
                    Toast.makeText(this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnGoogleLogin:
                startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient), RC_SIGN_IN);
                break;
            case R.id.tvForgotPasswordLogin:
                showForgotPasswordDialog();
                break;
            case R.id.tvSignUpLogin:
                showSignUpDialog();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // A cancelled or failed Google sign-in is not a success and ends in the failure toast
            // below.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                GoogleSignInAccount account = result.getSignInAccount();
                if (Utils.isInternetAvailable(this)) {
                    // A Google account signs in with its email as username and as email, an empty
                    // password, and login type "2".
                    loginUser(account.getEmail(), "", account.getEmail(), "2");
                } else {
                    Toast.makeText(this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Google Sign In Failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * login_type "1" is username and password, "2" is Google. On success the session and the
     * profile are stored in preferences and Home opens.
     */
    private void loginUser(String username, String password, String email, final String loginType) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonElement> callLogin = apiInterface.loginUser(username, password, email, loginType,
                GRANT_TYPE, CLIENT_SECRET, CLIENT_ID);
        send("LOGIN", callLogin, progressBar, new OnTrue() {
            @Override
            public void run(JSONObject reply) throws JSONException {
                // The token type and access token are stored first. Together with the uid from
                // storeProfile, they are what onCreate checks to skip this screen, and what other
                // screens join into their authorization value.
                Pref.setStringValue(LoginActivity.this, Config.PREF_TOKEN_TYPE, reply.getString("token_type"));
                Pref.setStringValue(LoginActivity.this, Config.PREF_ACCESS_TOKEN, reply.getString("access_token"));
                // A reply missing any key read with getString throws JSONException, which send
                // catches. The remaining steps then don't run and Home doesn't open, but values
                // already written stay in preferences.
                storeProfile(LoginActivity.this, reply.getJSONObject("data"));
                Pref.setStringValue(LoginActivity.this, Config.PREF_LOGIN_TYPE, loginType);

                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                // CLEAR_TOP with NEW_TASK, followed by finish, leaves Home without this screen
                // beneath it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * The success step for send; it may throw JSONException, which send catches just like a parse
     * failure.
     */
    interface OnTrue {
        void run(JSONObject reply) throws JSONException;
    }

    /**
     * Sends a call of this screen: shows the reply's message and runs onTrue (if any) when its
     * status is "True". progress (if any) shows while the call runs.
     */
    private void send(final String tag, Call<JsonElement> call, final View progress, final OnTrue onTrue) {
        // progress can be null, as for the OTP resend, so every visibility change is guarded.
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(tag + " RESPONSE>>>>>", "" + String.valueOf(response.body()));
                try {
                    // The body is turned back into text and parsed as a JSON array whose first
                    // element holds status, message and, on success, data. A body of any other
                    // shape throws JSONException, and only its stack trace is printed.
                    JSONObject jsonObject = new JSONArray(String.valueOf(response.body())).getJSONObject(0);
                    // The message is toasted before the status check, so failure replies show
                    // theirs too. A reply without a message throws here, which skips onTrue.
                    Toast.makeText(LoginActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    // Status is compared ignoring case, so "true" and "TRUE" also count as
                    // success.
                    if (jsonObject.getString("status").equalsIgnoreCase("True") && onTrue != null) {
                        onTrue.run(jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Progress is hidden after the try, so it also disappears when parsing or onTrue
                // threw.
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(tag + " ERROR RESPONSE>>", "" + t.getMessage());
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                // Network failures show a fixed retry text rather than the exception message.
                Toast.makeText(LoginActivity.this, "Please Try again later", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stores the profile of a login or editUser reply's data in the preferences.
     */
    static void storeProfile(Context context, JSONObject data) throws JSONException {
        // Keys read with getString must be present, or the method throws after writing the keys
        // before them. For example, a reply lacking "photo" updates uid, username, names and email
        // but leaves photo, gender, address and qualification as they were.
        Pref.setStringValue(context, Config.PREF_UID, data.getString("id"));
        Pref.setStringValue(context, Config.PREF_USERNAME, data.getString("username"));
        Pref.setStringValue(context, Config.PREF_FNAME, data.getString("first_name"));
        Pref.setStringValue(context, Config.PREF_LNAME, data.getString("last_name"));
        Pref.setStringValue(context, Config.PREF_EMAIL, data.getString("email"));
        Pref.setStringValue(context, Config.PREF_PHOTO, data.getString("photo"));
        // Through optString and optInt, a missing gender is stored as an empty string and a
        // missing or non-numeric qualification_id as 0.
        Pref.setStringValue(context, Config.PREF_GENDER, data.optString("gender"));
        Pref.setStringValue(context, Config.PREF_ADDRESS, data.getString("address"));
        Pref.setIntValue(context, Config.PREF_QUAL, data.optInt("qualification_id"));
    }

    /**
     * The sign-up dialog's views live in fields because signupUser reads them and dismisses the
     * dialog; each showSignUpDialog call replaces them.
     */
    Dialog dialogSU;
    EditText etMobileSU, etPasswordSU, etFirstNameSU, etLastNameSU, etEmailSU, etAddressSU;
    RadioButton rbMaleSU;
    Spinner spQualSU;
    FrameLayout progressSU;
    /**
     * Qualification ids in spinner order. The list stays empty until getQualifications fills it,
     * and the sign-up check uses that to refuse submitting.
     */
    List<String> qualIds;

    private void showSignUpDialog() {
        // A new dialog is built each time, so nothing typed earlier carries over.
        dialogSU = new Dialog(this, R.style.AppTheme_NoActionBar);
        dialogSU.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSU.setContentView(R.layout.dialog_sign_up);

        etMobileSU = (EditText) dialogSU.findViewById(R.id.etMobileSU);
        etPasswordSU = (EditText) dialogSU.findViewById(R.id.etPasswordSU);
        etFirstNameSU = (EditText) dialogSU.findViewById(R.id.etFirstNameSU);
        etLastNameSU = (EditText) dialogSU.findViewById(R.id.etLastNameSU);
        etEmailSU = (EditText) dialogSU.findViewById(R.id.etEmailSU);
        etAddressSU = (EditText) dialogSU.findViewById(R.id.etAddressSU);
        rbMaleSU = (RadioButton) dialogSU.findViewById(R.id.rbMaleSU);
        spQualSU = (Spinner) dialogSU.findViewById(R.id.spQualificationSU);
        progressSU = (FrameLayout) dialogSU.findViewById(R.id.progressSU);
        Button btnSignUp = (Button) dialogSU.findViewById(R.id.btnSignUpSU);

        // A fresh list each time keeps ids from an earlier dialog from shifting positions.
        // selectedId 0 selects the first item unless a qualification's id is 0.
        qualIds = new ArrayList<>();
        if (Utils.isInternetAvailable(this)) {
            getQualifications(this, spQualSU, qualIds, 0, progressSU);
        } else {
            Toast.makeText(this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }

        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isInternetAvailable(LoginActivity.this)) {
                    Toast.makeText(LoginActivity.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                } else if (etMobileSU.getText().toString().trim().length() != 10) {
                    etMobileSU.setError("Invalid Mobile Number");
                } else if (etPasswordSU.getText().toString().length() < 6) {
                    etPasswordSU.setError("Minimum 6 characters required");
                } else if (etFirstNameSU.getText().toString().trim().isEmpty()) {
                    etFirstNameSU.setError("Invalid Entry!");
                } else if (qualIds.isEmpty()) {
                    Toast.makeText(LoginActivity.this, "Select Qualification", Toast.LENGTH_SHORT).show();
                } else {
                    signupUser();
                }
            }
        });

        dialogSU.show();
    }

    /**
     * Fills the spinner with the server's qualifications and ids with their ids, in the same order,
     * and selects the one whose id is selectedId.
     */
    static void getQualifications(final Context context, final Spinner spinner, final List<String> ids,
                                  final int selectedId, final View progress) {
        // Unlike send, this method requires a non-null progress view.
        progress.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonElement> callQual = apiInterface.getQualifications();
        callQual.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d("QUAL RESPONSE>>>>>", "" + String.valueOf(response.body()));
                try {
                    JSONObject jsonObject = new JSONArray(String.valueOf(response.body())).getJSONObject(0);
                    // Ids are kept as strings for sending but compared as ints with selectedId.
                    // For data [{id "3"}, {id "5"}] and selectedId 5, ids becomes ["3","5"] and
                    // selected becomes 1. With no match, selected stays 0, the first item.
                    if (jsonObject.getString("status").equalsIgnoreCase("True")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        List<String> names = new ArrayList<>();
                        int selected = 0;
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject qual = data.getJSONObject(i);
                            // ids is appended to, never cleared, so callers pass a new empty list
                            // to keep positions aligned with the spinner.
                            ids.add(qual.getString("id"));
                            names.add(qual.getString("qualification_name"));
                            if (qual.getInt("id") == selectedId) {
                                selected = i;
                            }
                        }
                        // The adapter is set only after the whole loop. A JSONException on any
                        // element leaves the spinner unchanged, while ids keeps the entries read
                        // before that element.
                        spinner.setAdapter(new ArrayAdapter<>(context,
                                android.R.layout.simple_spinner_dropdown_item, names));
                        spinner.setSelection(selected);
                    } else {
                        Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A failure only hides progress. The id list stays empty, so sign-up stays blocked
                // until the dialog is opened again and refetches.
                Log.d("QUAL ERROR RESPONSE>>", "" + t.getMessage());
                progress.setVisibility(View.GONE);
            }
        });
    }

    private void signupUser() {
        // The trimmed mobile is captured as final so the success step opens the OTP dialog for the
        // same number that was registered.
        final String mobile = etMobileSU.getText().toString().trim();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Gender is "female" unless the male button is checked. The qualification id is the one at
        // the spinner's position, which the non-empty check made available. The other fixed
        // strings are sent as they stand.
        Call<JsonElement> callSignUp = apiInterface.signupUser(mobile, etPasswordSU.getText().toString(),
                etFirstNameSU.getText().toString().trim(), etLastNameSU.getText().toString().trim(),
                rbMaleSU.isChecked() ? "male" : "female", qualIds.get(spQualSU.getSelectedItemPosition()),
                etAddressSU.getText().toString().trim(), "00", "1", etEmailSU.getText().toString().trim(), "1");
        send("SIGNUP", callSignUp, progressSU, new OnTrue() {
            @Override
            public void run(JSONObject reply) {
                // The sign-up dialog closes before the OTP dialog opens for the same mobile, with
                // forgot false.
                dialogSU.dismiss();
                showOtpDialog(mobile, false);
            }
        });
    }

    private void showForgotPasswordDialog() {
        // Unlike sign-up, this dialog and its views are locals captured by the button's listener.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_forgot_password);

        final EditText etMobile = (EditText) dialog.findViewById(R.id.etMobileFP);
        final FrameLayout progress = (FrameLayout) dialog.findViewById(R.id.progressFP);
        Button btnSend = (Button) dialog.findViewById(R.id.btnSendFP);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mobile is read on each press and captured, so the OTP dialog gets the number
                // that was actually sent.
                final String mobile = etMobile.getText().toString().trim();
                if (!Utils.isInternetAvailable(LoginActivity.this)) {
                    Toast.makeText(LoginActivity.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                } else if (mobile.isEmpty()) {
                    etMobile.setError("Invalid Entry!");
                } else {
                    ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
                    Call<JsonElement> callForgot = apiInterface.forgotPassword(mobile);
                    send("FP", callForgot, progress, new OnTrue() {
                        @Override
                        public void run(JSONObject reply) {
                            dialog.dismiss();
                            showOtpDialog(mobile, true);
                        }
                    });
                }
            }
        });

        dialog.show();
    }

    /**
     * OTP sent to mobile: after sign up the verified user goes back to sign in; after forgot
     * password ResetPasswordActivity sets the new password.
     */
    private void showOtpDialog(final String mobile, final boolean forgot) {
        // A new OTP dialog is built for each successful sign-up or forgot-password call.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Taps outside don't close the dialog; the back key still can, since a Dialog is
        // cancelable by default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_otp);

        final EditText etOtp = (EditText) dialog.findViewById(R.id.etOtpDialog);
        final FrameLayout progress = (FrameLayout) dialog.findViewById(R.id.progressOtpDialog);
        Button btnVerify = (Button) dialog.findViewById(R.id.btnVerifyOtpDialog);
        TextView tvResend = (TextView) dialog.findViewById(R.id.tvResendOtpDialog);

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String otp = etOtp.getText().toString().trim();
                if (!Utils.isInternetAvailable(LoginActivity.this)) {
                    Toast.makeText(LoginActivity.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                } else if (otp.isEmpty()) {
                    etOtp.setError("Invalid Entry!");
                } else {
                    ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
                    // Only the OTP goes to fetchOTP; the mobile is used afterwards, either in the
                    // reset extras or in the username field.
                    Call<JsonElement> callOtp = apiInterface.fetchOTP(otp);
                    send("OTP", callOtp, progress, new OnTrue() {
                        @Override
                        public void run(JSONObject reply) {
                            dialog.dismiss();
                            if (forgot) {
                                Intent intent = new Intent(LoginActivity.this, ResetPasswordActivity.class);
                                // The OTP and the number travel to ResetPasswordActivity as the
                                // extras "otpNum" and "phone".
                                intent.putExtra("otpNum", otp);
                                intent.putExtra("phone", mobile);
                                startActivity(intent);
                            } else {
                                // After sign-up, the mobile fills the username field so the user
                                // can sign in with it; the password still has to be typed.
                                etUserName.setText(mobile);
                            }
                        }
                    });
                }
            }
        });

        tvResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isInternetAvailable(LoginActivity.this)) {
                    Toast.makeText(LoginActivity.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
                // Resend passes no progress view and no success step, so its only visible effect
                // is the toast of the reply's message.
                send("RESEND", apiInterface.resendOTP(mobile), null, null);
            }
        });

        dialog.show();
    }
}
