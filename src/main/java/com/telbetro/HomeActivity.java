/*
 * Runs the app's main screen: a navigation drawer, a toolbar menu with search and a notification
 * badge, and a footer whose tabs swap fragments into one of two containers. onCreate starts a
 * background check of the version in the store, may block the screen with a mobile-number dialog,
 * binds the drawer in setupNavigation, then runs init, which picks the first fragment from the
 * launch intent's extras. Preferences supply the auth header, the cached profile and the badge
 * count, and Retrofit callbacks write them back. The search dialogs share the listSJ and listCS
 * fields with their adapters and callbacks, and these fields are created once in init.
 */
package com.telbetro;

import adapters.CourseSearchAdapter;
import adapters.JobSearchDialogAdapter;
import adapters.NavHeadItems;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonElement;

import fragments.CategoryFragment;
import fragments.ChangePasswordFragment;
import fragments.CurrentAffairsFragment;
import fragments.EnrolledCategoryFragment;
import fragments.FeedAllFragment;
import fragments.JobFragment;
import fragments.ProfileFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import models.CourseModel;
import models.JobModel;
import models.NotificationModel;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AnalyticsApplication;
import utils.ApiClient;
import utils.ApiInterface;
import utils.BadgeDrawable;
import utils.Config;
import utils.DataBaseNotification;
import utils.OnHomeListener;
import utils.Pref;
import utils.RecyclerItemClickListener;

/**
 * Acts as its own click listener for the footer tabs, the list/enroll switch and logout, as the
 * NavigationView item listener, and as the OnHomeListener whose onHomeGet sets the title, the list
 * label, the category row and the footer highlight.
 */
public class HomeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, OnHomeListener {

    /**
     * Footer tab containers, plus the row (rlCateg) that holds the category/enrolled switch;
     * onHomeGet shows or hides that row.
     */
    LinearLayout llHome, llFeed, llJob, llCA, rlCateg, llNavHeadEditProfile, llProfile;
    TextView tvHome, tvFeed, tvJob, tvProfile, tvCA, tvListName, tvProfileName, tvEnrollCourse;
    ImageView ivHome, ivFeed, ivJob, ivProfile, ivCA, ivNavProfileImage;
    /**
     * frame and frameEnroll are the two fragment containers that updateListUi toggles; progressBar
     * and progressBarCS are rebound every time a search dialog opens, so the callbacks act on the
     * most recently opened dialog.
     */
    FrameLayout frame, frameEnroll, progressBar, progressBarCS;
    RecyclerView recyclerViewSJ, recyclerViewCS;

    NavHeadItems navHeadItemsAdapter;
    ListView lvNavHead;
    JobSearchDialogAdapter adapterSJ;
    CourseSearchAdapter adapterCS;
    /**
     * The search result lists are created once in init and only cleared and refilled, never
     * replaced, so an adapter built on them sees every later change after notifyDataSetChanged.
     */
    List<JobModel> listSJ;
    List<CourseModel> listCS;
    Button btnLogOut;
    /**
     * icon is set only in onCreateOptionsMenu and stays null until the menu is inflated;
     * setBadgeCount reuses the badge layer inside it.
     */
    BadgeDrawable badge;
    LayerDrawable icon;
    MenuItem menuNotif;
    DataBaseNotification dataBaseNotification;
    /**
     * Filled from the notification database in init, replacing the empty list created just before.
     */
    List<NotificationModel> listNotif;
    /**
     * The array index is the position the drawer list reports, so this order must match the switch
     * in setupNavigation's item listener and the nine entries of navHeadImages.
     */
    String[] navHeadItems = {
            "Job Search",
            "My Saved Content",
            "My Purchased Category",
            "Join New Category",
            "Share this app",
            "Feedback",
            "About Us",
            "Change Password",
            "Settings"
    };
    /**
     * Written by GetUpdated on its background thread and read in onPostExecute on the UI thread
     * once the task has finished.
     */
    String curVersion;

    /**
     * Parallel to navHeadItems: entry i is the icon shown beside label i, so both arrays must keep
     * the same length and order.
     */
    Integer[] navHeadImages = {
            R.mipmap.search,
            R.mipmap.save,
            R.mipmap.purchased,
            R.mipmap.purchased,
            R.mipmap.share2,
            R.mipmap.feedback,
            R.mipmap.about_us,
            R.mipmap.change_password,
            R.mipmap.settings};
    TextView tvNoJobs, tvNoJobsCS;
    /**
     * The tracker comes from the application object and receives footer click events and the
     * screen view sent in onResume.
     */
    AnalyticsApplication application;
    Tracker mTracker;

    /**
     * setContentView must come before setupNavigation and init, which look views up by id; the
     * version check and the number dialog only need the window.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The store check runs off the UI thread; its result reaches onPostExecute after onCreate
        // has returned, and can then open the update dialog.
        new GetUpdated().execute();

        // A login of type "2" whose username ends in ".com" still has an address where the number
        // should be, so the user is made to enter a mobile number, which updateProfile sends as
        // the new username.
        if((Pref.getStringValue(this, Config.PREF_LOGIN_TYPE, "").equals("2")) && (Pref.getStringValue(this, Config.PREF_USERNAME, "").endsWith(".com"))) {
            showUpdateNumberDialog();
        }

        Log.e("USER ID >>>>>>>>>", "" + Pref.getStringValue(this, Config.PREF_UID, ""));
        // setupNavigation binds the profile tab's text and image, which getSelectFooter recolours,
        // so it must run before any footer click or onHomeGet call.
        setupNavigation();

        init();
    }

    /**
     * Built and connected in init; both logout paths call signOut on it. The number dialog is
     * shown before init runs, but its logout click can only come later, once the client exists.
     */
    GoogleApiClient mGoogleApiClient;
    /**
     * Held as fields so the Retrofit callback in updateProfile can swap the label and spinner and
     * dismiss the dialog after the request completes.
     */
    Dialog dialogEM;
    EditText etMNDialogEM;
    TextView tvMNDialogEM;
    ProgressBar pbMNDialogEM;

    /**
     * Touches outside and the back key are both disabled, so this dialog closes in only two ways:
     * a successful update dismisses it, or logout leaves the activity.
     */
    private void showUpdateNumberDialog() {
        dialogEM = new Dialog(this);
        dialogEM.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogEM.setCanceledOnTouchOutside(false);
        dialogEM.setCancelable(false);
        dialogEM.setContentView(R.layout.dialog_edit_number);

        etMNDialogEM = (EditText) dialogEM.findViewById(R.id.etMobNumDialogEM);
        CardView cvMNDialogEM = (CardView) dialogEM.findViewById(R.id.cvMobNumDialogEM);
        tvMNDialogEM = (TextView) dialogEM.findViewById(R.id.tvMobNumDialogEM);
        pbMNDialogEM = (ProgressBar) dialogEM.findViewById(R.id.pbMobNumDialogEM);
        ImageView ivLogoutDialogEM = (ImageView) dialogEM.findViewById(R.id.ivLogoutMobNumDialogEM);

        // Resting state: label visible and spinner hidden; updateProfile swaps them while a
        // request is in flight and every callback path swaps them back.
        tvMNDialogEM.setVisibility(View.VISIBLE);
        pbMNDialogEM.setVisibility(View.GONE);

        cvMNDialogEM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateProfile();
            }
        });

        ivLogoutDialogEM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preferences are cleared first, so the login type and username that triggered
                // this dialog are gone; the empty result callback means the login screen opens
                // without waiting for sign-out to finish.
                Pref.clearPref(HomeActivity.this);
                Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                        new ResultCallback<Status>() {
                            @Override
                            public void onResult(Status status) {
                            }
                        });
                Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                // CLEAR_TASK with CLEAR_TOP empties the task, so back from the login screen cannot
                // return here; finish also ends this instance right away.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });

        dialogEM.show();
    }

    /**
     * Only the trimmed length is validated: "   " is not empty, so it passes the first test, then
     * trims to length 0 and fails the second; " 9876543210 " trims to 10 characters and is sent.
     */
    private void updateProfile() {

        if (etMNDialogEM.getText().toString().isEmpty()) {
            etMNDialogEM.setError("Invalid");
        } else if (etMNDialogEM.getText().toString().trim().length() < 10) {
            etMNDialogEM.setError("Invalid Mobile Number");
        } else if (etMNDialogEM.getText().toString().trim().length() > 10) {
            etMNDialogEM.setError("Invalid Mobile Number");
        } else {
            // Spinner replaces the label until onResponse or onFailure restores it.
            pbMNDialogEM.setVisibility(View.VISIBLE);
            tvMNDialogEM.setVisibility(View.GONE);

            // Every other profile field is resent from preferences, so the edit call carries the
            // whole cached profile and only the username is replaced by the typed number.
            RequestBody uid = RequestBody.create(MediaType.parse("text/plain"),
                    Pref.getStringValue(this, Config.PREF_UID, ""));
            RequestBody userName = RequestBody.create(MediaType.parse("text/plain"),
                    etMNDialogEM.getText().toString().trim());
            RequestBody email = RequestBody.create(MediaType.parse("text/plain"),
                    Pref.getStringValue(this, Config.PREF_EMAIL, ""));
            RequestBody fn = RequestBody.create(MediaType.parse("text/plain"),
                    Pref.getStringValue(this, Config.PREF_FNAME, ""));
            RequestBody ln = RequestBody.create(MediaType.parse("text/plain"),
                    Pref.getStringValue(this, Config.PREF_LNAME, ""));
            RequestBody gender = RequestBody.create(MediaType.parse("text/plain"),
                    Pref.getStringValue(this, Config.PREF_GENDER, ""));
            // The qualification is an int preference sent as text; with nothing stored it sends
            // "1".
            RequestBody qual = RequestBody.create(MediaType.parse("text/plain"),
                    String.valueOf(Pref.getintValue(this, Config.PREF_QUAL, 1)));
            // Both this value and the status below are fixed literals sent on every call.
            RequestBody latlon = RequestBody.create(MediaType.parse("text/plain"), "00");
            RequestBody address = RequestBody.create(MediaType.parse("text/plain"),
                    Pref.getStringValue(this, Config.PREF_ADDRESS, ""));
            RequestBody status = RequestBody.create(MediaType.parse("text/plain"), "1");

            // An image part with an empty file name and empty body, so the profile_image field is
            // present in the request but carries no file.
            MultipartBody.Part filePart = MultipartBody.Part.createFormData("profile_image", "",
                    RequestBody.create(MediaType.parse("image/*"), ""));

            // Header is token type, a space, then token: "Bearer" and "abc" give "Bearer abc".
            // Here both default to empty, so with nothing stored the header is a single space.
            String authHeader = Pref.getStringValue(this, Config.PREF_TOKEN_TYPE, "") +
                    " " +
                    Pref.getStringValue(this, Config.PREF_ACCESS_TOKEN, "");
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

            Call<JsonElement> callEditProfile =
                    apiInterface.editUser(authHeader, filePart, uid, userName,
                            email, fn, ln, gender, qual, address, latlon, status);

            // enqueue runs the request asynchronously; on Android, Retrofit delivers the callbacks
            // on the main thread, which is why they may touch the views directly.
            callEditProfile.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    Log.d("UPDATE RESPONSE>>>>>", "" + String.valueOf(response.body()));
                    try {
                        // The body is expected to be a JSON array whose first element holds
                        // status, message and data. A null body turns into the text "null", which
                        // JSONArray rejects, and the catch below takes that path.
                        JSONArray array = new JSONArray(String.valueOf(response.body()));
                        JSONObject jsonObject = array.getJSONObject(0);

                        // Compared without case, so "True", "true" and "TRUE" all count as
                        // success; any other value shows the server's message and leaves the
                        // dialog open.
                        if (jsonObject.getString("status").equalsIgnoreCase("True")) {

                            String message = jsonObject.getString("message");
                            Toast.makeText(HomeActivity.this, message, Toast.LENGTH_SHORT).show();

                            // Each key in this block except gender and qualification_id uses
                            // getString, so a missing one throws JSONException before anything is
                            // saved and the dialog stays open.
                            JSONObject jsonObject2 = jsonObject.getJSONObject("data");

                            String id = jsonObject2.getString("id");
                            String username = jsonObject2.getString("username");
                            String first_name = jsonObject2.getString("first_name");
                            String last_name = jsonObject2.getString("last_name");
                            String photo = jsonObject2.getString("photo");
                            String email = jsonObject2.getString("email");

                            String address = jsonObject2.getString("address");
                            // optString gives "" and optInt gives 0 when these keys are absent, so
                            // they never stop the save.
                            String gender = jsonObject2.optString("gender");
                            int qualification_id = jsonObject2.optInt("qualification_id");

                            // The server's copy overwrites the cached profile; once the returned
                            // username no longer ends in ".com", the check in onCreate stops
                            // showing this dialog on later launches.
                            Pref.setStringValue(HomeActivity.this, Config.PREF_UID, id);
                            Pref.setStringValue(HomeActivity.this, Config.PREF_USERNAME, username);
                            Pref.setStringValue(HomeActivity.this, Config.PREF_FNAME, first_name);
                            Pref.setStringValue(HomeActivity.this, Config.PREF_LNAME, last_name);
                            Pref.setStringValue(HomeActivity.this, Config.PREF_PHOTO, photo);
                            Pref.setStringValue(HomeActivity.this, Config.PREF_EMAIL, email);
                            Pref.setStringValue(HomeActivity.this, Config.PREF_ADDRESS, address);
                            Pref.setStringValue(HomeActivity.this, Config.PREF_GENDER, gender);
                            Pref.setIntValue(HomeActivity.this, Config.PREF_QUAL, qualification_id);

                            // Dismissed only after every preference is written, so a parse failure
                            // leaves the user in the dialog to retry.
                            dialogEM.dismiss();

                        } else {
                            String message = jsonObject.getString("message");
                            Toast.makeText(HomeActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached after success, a "false" status and a parse error alike, so the
                    // button label always comes back after a response.
                    pbMNDialogEM.setVisibility(View.GONE);
                    tvMNDialogEM.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    Log.d("UPDATE ERROR RESPONSE>>", "" + t.getMessage());
                    pbMNDialogEM.setVisibility(View.GONE);
                    tvMNDialogEM.setVisibility(View.VISIBLE);
                    Toast.makeText(HomeActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * Binds the footer and list views, creates the shared lists, loads stored notifications, gets
     * the analytics tracker, connects the sign-in client, loads the starting fragment, subscribes
     * to the messaging topic and wires the click handlers.
     */
    private void init() {

        llHome = (LinearLayout) findViewById(R.id.llHome);
        llFeed = (LinearLayout) findViewById(R.id.llFeed);
        llJob = (LinearLayout) findViewById(R.id.llJob);
        llCA = (LinearLayout) findViewById(R.id.llCA);
        tvHome = (TextView) findViewById(R.id.tvHome);
        tvFeed = (TextView) findViewById(R.id.tvFeed);
        tvCA = (TextView) findViewById(R.id.tvCA);
        tvJob = (TextView) findViewById(R.id.tvJob);
        ivHome = (ImageView) findViewById(R.id.ivHome);
        ivFeed = (ImageView) findViewById(R.id.ivFeed);
        ivCA = (ImageView) findViewById(R.id.ivCA);
        ivJob = (ImageView) findViewById(R.id.ivJob);
        tvListName = (TextView) findViewById(R.id.tvCategoryList);
        tvEnrollCourse = (TextView) findViewById(R.id.tvEnrollCorse);
        viewCategory = findViewById(R.id.viewCategory);
        viewEnroll = findViewById(R.id.viewEnroll);
        rlCateg = (LinearLayout) findViewById(R.id.rlCateg);
        frame = (FrameLayout) findViewById(R.id.frame);
        frameEnroll = (FrameLayout) findViewById(R.id.frameEnroll);
        // Created here and only ever cleared later; the search dialogs and their callbacks rely on
        // these lists already existing.
        listSJ = new ArrayList<>();
        listCS = new ArrayList<>();
        listNotif = new ArrayList<>();
        dataBaseNotification = new DataBaseNotification(this);
        listNotif = dataBaseNotification.getNotifData();
        application=(AnalyticsApplication)getApplication();
        mTracker = application.getDefaultTracker();

        // The sign-in client is connected here only so that both logout paths can call signOut on
        // it.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        mGoogleApiClient.connect();

        // Extras decide the first fragment: "order" and "notification" open the category list
        // without a back stack entry, "feedAskQue" opens the feed with one, and launching with no
        // extras opens the category list. A "from" value outside these three loads no fragment.
        if (getIntent().getExtras() != null) {
            String from = getIntent().getStringExtra("from");
            if (from.equals("order")) {
                loadFrag(new CategoryFragment(), "category", false);
            } else if (from.equals("notification")) {
                // Either value of "type" leads to the same category list.
                if (getIntent().getStringExtra("type").equals("0")) {
                    loadFrag(new CategoryFragment(), "category", false);
                } else {
                    loadFrag(new CategoryFragment(), "category", false);
                }
            } else if (from.equals("feedAskQue")) {
                loadFrag(new FeedAllFragment(), "feed", true);
            }
        } else {
            loadFrag(new CategoryFragment(), "category", false);
        }

        // Subscribes to the messaging topic on every init, so each creation of this activity
        // renews the subscription.
        FirebaseMessaging.getInstance().subscribeToTopic("telbeTro");
        llHome.setOnClickListener(this);
        llFeed.setOnClickListener(this);
        llJob.setOnClickListener(this);
        llCA.setOnClickListener(this);
        tvListName.setOnClickListener(this);
        tvEnrollCourse.setOnClickListener(this);
        // Starts with the main container and the category indicator visible and the enrolled
        // container hidden.
        updateListUi(true);
    }

    /**
     * Indicator views under the two list switches; updateListUi shows exactly one of them.
     */
    View viewCategory;
    View viewEnroll;

    /**
     * true shows frame with the category indicator, false shows frameEnroll with the enroll
     * indicator; each call leaves exactly one container visible, so a fragment loaded into the
     * hidden one is not seen until the switch flips.
     */
    private void updateListUi(boolean type) {
        if (type) {
            frameEnroll.setVisibility(View.GONE);
            frame.setVisibility(View.VISIBLE);
            viewEnroll.setVisibility(View.GONE);
            viewCategory.setVisibility(View.VISIBLE);
        } else {
            frameEnroll.setVisibility(View.VISIBLE);
            frame.setVisibility(View.GONE);
            viewEnroll.setVisibility(View.VISIBLE);
            viewCategory.setVisibility(View.GONE);

        }
    }

    /**
     * Binds the drawer header and footer profile views, installs the toolbar and drawer toggle,
     * fills the drawer list from the two parallel arrays and maps list positions to screens.
     */
    private void setupNavigation() {

        tvProfile = (TextView) findViewById(R.id.tvProfile);
        ivProfile = (ImageView) findViewById(R.id.ivProfile);
        tvProfileName = (TextView) findViewById(R.id.tvNavHeadName);
        llNavHeadEditProfile = (LinearLayout) findViewById(R.id.llNavHeadEditProfile);
        llProfile = (LinearLayout) findViewById(R.id.llProfile);
        btnLogOut = (Button) findViewById(R.id.btnLogout);
        ivNavProfileImage = (ImageView) findViewById(R.id.ivNavHead);
        lvNavHead = (ListView) findViewById(R.id.lvNavItems);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle re-reads the name and photo from preferences on every open, so changes saved
        // by the edit-profile screen show up the next time the drawer opens.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                String firstName = Pref.getStringValue(HomeActivity.this, Config.PREF_FNAME, "");
                String lastName = Pref.getStringValue(HomeActivity.this, Config.PREF_LNAME, "");
                String userName = Pref.getStringValue(HomeActivity.this, Config.PREF_USERNAME, "");
                String photo = Pref.getStringValue(HomeActivity.this, Config.PREF_PHOTO, "");

                tvProfileName.setText(firstName + " " + lastName);
                // Spaces in the stored photo name become %20 so the URL stays valid: "my pic.jpg"
                // is requested as "my%20pic.jpg".
                Glide.with(HomeActivity.this)
                        .load(("http://admin.app.example/profileImages/" + photo)
                                .replace(" ", "%20"))
                        .into(ivNavProfileImage);
            }
        };
        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state.
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Items from the NavigationView menu only close the drawer (see onNavigationItemSelected);
        // the working entries are in lvNavHead.
        navigationView.setNavigationItemSelectedListener(this);

        // Sets the header name once at startup as well, before the drawer is first opened.
        String firstName = Pref.getStringValue(this, Config.PREF_FNAME, "");
        String lastName = Pref.getStringValue(this, Config.PREF_LNAME, "");
        tvProfileName.setText(firstName + " " + lastName);

        navHeadItemsAdapter = new NavHeadItems(this, navHeadItems, navHeadImages);
        lvNavHead.setAdapter(navHeadItemsAdapter);

        llProfile.setOnClickListener(this);
        btnLogOut.setOnClickListener(this);
        // Opens the edit screen and then closes the drawer if it is open, so coming back shows the
        // content rather than the open drawer.
        llNavHeadEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, EditProfileActivity.class);
                startActivity(intent);
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                }
            }
        });

        // Position is the index into navHeadItems: 0 job search dialog, 1 to 6 and 8 other screens
        // or the share sheet, 7 change password inside this activity.
        lvNavHead.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                switch (position) {

                    case 0:
                        showJobDialog();

                        break;
                    case 1:

                        Intent intentMySave = new Intent(HomeActivity.this, MySavedContent.class);
                        // CLEAR_TOP reuses an existing instance of the target screen found in the
                        // task instead of stacking a second one above it.
                        intentMySave.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentMySave);

                        break;
                    case 2:

                        Intent intentMyPurchased = new Intent(HomeActivity.this, MyPurchasedCategoryActivity.class);
                        intentMyPurchased.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentMyPurchased);

                        break;

                    case 3:

                        Intent intentNewCateg = new Intent(HomeActivity.this, JoinNewCategoryActivity.class);
                        intentNewCateg.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentNewCateg);

                        break;

                    case 4:

                        // The drawer is closed before the chooser opens, so returning from sharing
                        // shows the content.
                        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                        if (drawer.isDrawerOpen(Gravity.START)) {
                            drawer.closeDrawer(Gravity.START);
                        }
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        shareIntent.setType("text/plain");
                        // The shared text is the store page link built from this app's package
                        // name.
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                        startActivity(shareIntent);
                        break;

                    case 5:

                        Intent intentFeedBack = new Intent(HomeActivity.this, FeedBackActivity.class);
                        intentFeedBack.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentFeedBack);
                        break;
                    case 6:

                        Intent intentAboutUs = new Intent(HomeActivity.this, AboutUs.class);
                        intentAboutUs.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentAboutUs);
                        break;
                    case 7:
                        // Highlights the profile tab (index 4) and loads the change-password
                        // screen into the main container with a back stack entry; loadFrag also
                        // closes the drawer.
                        getSelectFooter(4);
                        loadFrag(new ChangePasswordFragment(), "changepassword", true);
                        break;
                    case 8:

                        Intent intentSettings = new Intent(HomeActivity.this, SettingsActivity.class);
                        intentSettings.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentSettings);
                        break;
                }
            }
        });
    }

    /**
     * Back first closes an open drawer; only when it is closed does back reach the fragment back
     * stack and then finish the activity.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Tints the first menu icon white, then fetches the notification icon and shows the stored
     * unread count on it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);

        Drawable yourdrawable = menu.getItem(0).getIcon();
        // mutate gives this drawable its own state, so the white filter does not change other
        // views sharing the same icon resource.
        yourdrawable.mutate();
        yourdrawable.setColorFilter(getResources().getColor(R.color.textWhite), PorterDuff.Mode.SRC_IN);

        menuNotif = menu.findItem(R.id.notification);

        // The notification item's icon must be a LayerDrawable holding an ic_badge layer, because
        // setBadgeCount looks that layer up by id.
        icon = (LayerDrawable) menuNotif.getIcon();

        // Both branches pass the stored value, so the badge is set to whatever "count" holds, "0"
        // when it was never written.
        if (!Pref.getStringValue(this, "count", "0").equals("0")) {
            setBadgeCount(this, icon, Pref.getStringValue(this, "count", "0"));
        } else if (Pref.getStringValue(this, "count", "0").equals("0")) {
            setBadgeCount(this, icon, Pref.getStringValue(this, "count", "0"));
        }


        return true;
    }

    /**
     * Reuses the BadgeDrawable already in the ic_badge layer when present, otherwise creates one,
     * sets its count and installs it; any exception, such as a call made before icon is set, is
     * printed instead of thrown.
     */
    private void setBadgeCount(Context context, LayerDrawable icon, String count) {
        try {
            Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
            if (reuse != null && reuse instanceof BadgeDrawable) {
                badge = (BadgeDrawable) reuse;
            } else {
                badge = new BadgeDrawable(context);
            }

            badge.setCount(count);
            // The layer drawable is mutated before its layer is swapped, so the change stays on
            // this icon instance.
            icon.mutate();
            icon.setDrawableByLayerId(R.id.ic_badge, badge);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The search button picks its dialog from what is on screen: the job dialog when the fragment
     * tagged "jobsearch" is present and visible, the course dialog otherwise. Opening
     * notifications resets the stored count first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();


        //noinspection SimplifiableIfStatement
        if (id == R.id.search) {

            JobFragment myFragment = (JobFragment) getSupportFragmentManager().findFragmentByTag("jobsearch");

            if (myFragment != null && myFragment.isVisible()) {
                showJobDialog();
            } else {

                showCourseDialog();
            }

        } else if (id == R.id.notification) {
            // Reset before leaving, so onResume repaints the badge with "0" on return.
            Pref.setStringValue(this, "count", "0");
            Intent intent = new Intent(HomeActivity.this, NotificationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        // Every item, handled or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes the drawer for any item selected in the NavigationView; returning true marks the item
     * as handled.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Each footer tab sends an analytics event, brings back the main container, highlights its tab
     * index (0 home, 1 news, 2 feed, 3 job, 4 profile) and loads its fragment only if frame does
     * not already hold that type, so tapping an open tab again adds no duplicate back stack entry.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.llHome:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Home").build());
                updateListUi(true);
                getSelectFooter(0);
                Fragment fragmentCheck = getSupportFragmentManager().findFragmentById(R.id.frame);
                if (!(fragmentCheck instanceof CategoryFragment)) {
                    // The category list is loaded without a back stack entry, while the other tabs
                    // add one, so back from those tabs can return to the previous fragment.
                    loadFrag(new CategoryFragment(), "category", false);
                }

                break;
            case R.id.llFeed:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Feed").build());
                updateListUi(true);
                getSelectFooter(2);
               Fragment fragmentCheck1 = getSupportFragmentManager().findFragmentById(R.id.frame);
                if (!(fragmentCheck1 instanceof FeedAllFragment)) {
                    loadFrag(new FeedAllFragment(), "feed", true);
                }
                break;
            case R.id.llCA:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("News").build());
                updateListUi(true);
                getSelectFooter(1);

                Fragment fragmentCheck3 = getSupportFragmentManager().findFragmentById(R.id.frame);
                if (!(fragmentCheck3 instanceof CurrentAffairsFragment)) {
                    loadFrag(new CurrentAffairsFragment(), "currentaffairs", true);
                }
                break;
            case R.id.llJob:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Job").build());
                updateListUi(true);
                getSelectFooter(3);
               Fragment fragmentCheck2 = getSupportFragmentManager().findFragmentById(R.id.frame);
                if (!(fragmentCheck2 instanceof JobFragment)) {
                    loadFrag(new JobFragment(), "jobsearch", true);
                }
                break;
            case R.id.llProfile:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Profile").build());
                updateListUi(true);
                getSelectFooter(4);
                Fragment fragmentCheck4 = getSupportFragmentManager().findFragmentById(R.id.frame);
                if (!(fragmentCheck4 instanceof ProfileFragment)) {
                    loadFrag(new ProfileFragment(), "profile", true);
                }
                break;
            // Switches back to the main container and reloads the category list only if it is not
            // already there; the footer highlight is left as it was.
            case R.id.tvCategoryList:

                updateListUi(true);
                Fragment fragmentCheck5 = getSupportFragmentManager().findFragmentById(R.id.frame);
                if (!(fragmentCheck5 instanceof CategoryFragment)) {
                    loadFrag(new CategoryFragment(), "category", false);
                }
                break;
            // Shows the enrolled container, checks what frameEnroll holds and loads into it
            // through loadFrag2, keeping the main container's fragment in place while hidden.
            case R.id.tvEnrollCorse:

                updateListUi(false);
                Fragment fragmentCheck6 = getSupportFragmentManager().findFragmentById(R.id.frameEnroll);
                if (!(fragmentCheck6 instanceof EnrolledCategoryFragment)) {
                    loadFrag2(new EnrolledCategoryFragment(), "enrolledcourses", false);
                }
                break;
            // Same sequence as the logout icon in the number dialog: clear preferences, start
            // sign-out without waiting, then open login in a cleared task.
            case R.id.btnLogout:

                Pref.clearPref(this);
                Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                        new ResultCallback<Status>() {
                            @Override
                            public void onResult(Status status) {
                            }
                        });

                Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;

        }
    }

    /**
     * Resets all five labels to black and all five icons to the textBlack colour, then highlights
     * one tab; for example 3 colours the job tab, and any value outside 0 to 4 leaves every tab
     * unselected.
     */
    private void getSelectFooter(int siSelect) {

        tvHome.setTextColor(Color.parseColor("#000000"));
        tvJob.setTextColor(Color.parseColor("#000000"));
        tvProfile.setTextColor(Color.parseColor("#000000"));
        tvFeed.setTextColor(Color.parseColor("#000000"));
        tvCA.setTextColor(Color.parseColor("#000000"));

        ivProfile.setColorFilter(ContextCompat.getColor(this, R.color.textBlack), PorterDuff.Mode.SRC_IN);
        ivHome.setColorFilter(ContextCompat.getColor(this, R.color.textBlack), PorterDuff.Mode.SRC_IN);
        ivFeed.setColorFilter(ContextCompat.getColor(this, R.color.textBlack), PorterDuff.Mode.SRC_IN);
        ivJob.setColorFilter(ContextCompat.getColor(this, R.color.textBlack), PorterDuff.Mode.SRC_IN);
        ivCA.setColorFilter(ContextCompat.getColor(this, R.color.textBlack), PorterDuff.Mode.SRC_IN);


        switch (siSelect) {

            case 0:

                tvHome.setTextColor(Color.parseColor("#d6750f"));
                ivHome.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                break;
            case 1:

                tvCA.setTextColor(Color.parseColor("#d6750f"));
                ivCA.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                break;
            case 2:

                tvFeed.setTextColor(Color.parseColor("#d6750f"));
                ivFeed.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                break;
            case 3:

                tvJob.setTextColor(Color.parseColor("#d6750f"));
                ivJob.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                break;
            case 4:

                tvProfile.setTextColor(Color.parseColor("#d6750f"));
                ivProfile.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                break;
        }
    }

    /**
     * Replaces whatever frame holds and stores the tag, which onOptionsItemSelected uses to find
     * "jobsearch". commit only schedules the change, so findFragmentById can still see the old
     * fragment until the transaction runs.
     */
    private void loadFrag(Fragment freg, String tag, boolean addBackstack) {
        FragmentTransaction fr = getSupportFragmentManager().beginTransaction();
        fr.replace(R.id.frame, freg, tag);
        if (addBackstack) {
            fr.addToBackStack(null);
        }
        fr.commit();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
    }

    /**
     * Same as loadFrag but for frameEnroll, which the enrolled list uses.
     */
    private void loadFrag2(Fragment freg, String tag, boolean addBackstack) {
        FragmentTransaction fr = getSupportFragmentManager().beginTransaction();
        fr.replace(R.id.frameEnroll, freg, tag);
        if (addBackstack) {
            fr.addToBackStack(null);
        }
        fr.commit();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
    }

    /**
     * Example: ("Feed", "Posts", false, 2) sets the toolbar title to Feed and the list label to
     * Posts, hides the category row and highlights the feed tab; a footer position of -1 leaves
     * the highlight unchanged.
     */
    @Override
    public void onHomeGet(String appBarTitle, String title, boolean clickVis, int foterPosition) {

        setTitle(appBarTitle);
        tvListName.setText(title);

        if (clickVis) {
            rlCateg.setVisibility(View.VISIBLE);
        } else {
            rlCateg.setVisibility(View.GONE);
        }

        if (foterPosition != -1) {
            getSelectFooter(foterPosition);
        }
    }


    /**
     * Builds a new full-screen dialog on every call and rebinds the progressBar, recyclerViewSJ
     * and tvNoJobs fields, so searchJob's callback updates the latest dialog. The shared list is
     * cleared so earlier results do not show.
     */
    private void showJobDialog() {

        Dialog dialog = new Dialog(this, R.style.AppTheme_NoActionBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_search_job);

        EditText etSearch = (EditText) dialog.findViewById(R.id.edtSearchJob);
        progressBar = (FrameLayout) dialog.findViewById(R.id.frame_Dialog_Search_Job);
        recyclerViewSJ = (RecyclerView) dialog.findViewById(R.id.rvJobDialog);
        tvNoJobs = (TextView) dialog.findViewById(R.id.tvNoJobs);

        tvNoJobs.setVisibility(View.GONE);

        adapterSJ = new JobSearchDialogAdapter(listSJ, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerViewSJ.setLayoutManager(mLayoutManager);
        recyclerViewSJ.setItemAnimator(new DefaultItemAnimator());
        recyclerViewSJ.setNestedScrollingEnabled(false);

        listSJ.clear();
        recyclerViewSJ.setAdapter(adapterSJ);
        adapterSJ.notifyDataSetChanged();

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit sends a search with the lowercased text; clearing the field empties
                // the list locally without a request.
                String searchContent = etSearch.getText().toString().toLowerCase(Locale.getDefault());

                if (searchContent.length() > 0) {
                    searchJob(searchContent);
                } else {
                    listSJ.clear();
                    adapterSJ.notifyDataSetChanged();
                }
            }
        });

        // Index 2 of getCompoundDrawables is the right-hand drawable, so this relies on the layout
        // giving the field one. Raw screen X is compared with the field's right edge less the icon
        // width: right 1000 and icon width 60 clear the field for a release at x of 940 or more.
        etSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_UP && event.getRawX() >=
                        (etSearch.getRight() - etSearch.getCompoundDrawables()[DRAWABLE_RIGHT]
                                .getBounds().width())) {
                    etSearch.setText("");
                    listSJ.clear();
                    adapterSJ.notifyDataSetChanged();
                    // Returning true consumes the release, so the tap on the icon clears the field
                    // without moving the cursor; other touches fall through to normal editing.
                    return true;
                }
                return false;
            }
        });

        dialog.show();
    }


    /**
     * Same layout and search flow as showJobDialog, for courses, plus a row click that opens the
     * course screen for the tapped result.
     */
    private void showCourseDialog() {

        Dialog dialog = new Dialog(this, R.style.AppTheme_NoActionBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_courses_search);

        EditText etSearchCS = (EditText) dialog.findViewById(R.id.edtCS);
        progressBarCS = (FrameLayout) dialog.findViewById(R.id.frame_CS);
        recyclerViewCS = (RecyclerView) dialog.findViewById(R.id.rvCS);
        tvNoJobsCS = (TextView) dialog.findViewById(R.id.tvCS);

        tvNoJobsCS.setVisibility(View.GONE);

        adapterCS = new CourseSearchAdapter(listCS, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerViewCS.setLayoutManager(mLayoutManager);
        recyclerViewCS.setItemAnimator(new DefaultItemAnimator());
        recyclerViewCS.setNestedScrollingEnabled(false);

        listCS.clear();
        recyclerViewCS.setAdapter(adapterCS);
        adapterCS.notifyDataSetChanged();

        etSearchCS.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String searchContent = etSearchCS.getText().toString().toLowerCase(Locale.getDefault());

                if (searchContent.length() > 0) {
                    searchCourse(searchContent);
                } else {
                    listCS.clear();
                    adapterCS.notifyDataSetChanged();
                }
            }
        });

        etSearchCS.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_UP && event.getRawX() >=
                        (etSearchCS.getRight() - etSearchCS.getCompoundDrawables()[DRAWABLE_RIGHT]
                                .getBounds().width())) {
                    etSearchCS.setText("");
                    listCS.clear();
                    adapterCS.notifyDataSetChanged();
                    return true;
                }
                return false;
            }
        });

        // The position indexes listCS as it is at tap time, so the id passed to CourseActivity
        // belongs to the row currently shown.
        recyclerViewCS.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerViewCS, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(HomeActivity.this, CourseActivity.class);
                intent.putExtra("id", listCS.get(position).getId());
                startActivity(intent);
            }
        }));

        dialog.show();
    }

    /**
     * Each keystroke starts a separate call, and every response clears and refills listSJ, so the
     * response that arrives last decides what the list shows.
     */
    private void searchJob(String searchContent) {
        progressBar.setVisibility(View.VISIBLE);

        // The token type falls back to "Bearer" here, unlike updateProfile where it falls back to
        // empty.
        String tokenType = Pref.getStringValue(this, Config.PREF_TOKEN_TYPE, "Bearer");
        String accessToken = Pref.getStringValue(this, Config.PREF_ACCESS_TOKEN, "");
        String headerAuth = tokenType + " " + accessToken;

        String uId = Pref.getStringValue(this, Config.PREF_UID, "");
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Call<JsonElement> callJobSearch =
                apiInterface.getSearchJob(headerAuth, searchContent);

        callJobSearch.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                // Cleared before parsing, so a response whose status is not true, or which fails
                // to parse, does not keep old rows in the list.
                listSJ.clear();

                Log.d("JSD RESPONSE>>>>>>", "" + String.valueOf(response.body()));
                try {
                    JSONArray array = new JSONArray(String.valueOf(response.body()));

                    JSONObject jObj = array.optJSONObject(0);

                    // A true status hides the empty-state text and lists the data array; any other
                    // status shows the server's message in tvNoJobs and an empty list.
                    if (jObj.optString("status").equalsIgnoreCase("True")) {
                        tvNoJobs.setVisibility(View.GONE);

                        JSONArray jArray = jObj.optJSONArray("data");
                        // Each item is read with opt methods, so a missing field becomes 0 or ""
                        // instead of aborting the loop.
                        for (int i = 0; i < jArray.length(); i++) {

                            JSONObject jObjData = jArray.optJSONObject(i);

                            int id = jObjData.optInt("id");
                            String title = jObjData.optString("title");
                            String description = jObjData.optString("description");
                            String url = jObjData.optString("url");
                            String exam_date = jObjData.optString("exam_date");
                            String createdDate = jObjData.optString("createdDate");
                            String last_submission_date = jObjData.optString("last_submission_date");

                            JobModel jm = new JobModel();

                            jm.setId(id);
                            jm.setTitleJob(title);
                            jm.setDescription(description);
                            jm.setDateExam(exam_date);
                            jm.setUrl(url);
                            jm.setStartDate(createdDate);

                            listSJ.add(jm);
                            adapterSJ.notifyDataSetChanged();
                        }
                    } else {
                        String message = jObj.optString("message");
                        tvNoJobs.setVisibility(View.VISIBLE);
                        tvNoJobs.setText(message);
                        adapterSJ.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after both success and parse errors, so the spinner is hidden once any
                // response arrives.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("JSD ERROR RESPONSE>>>>>", "" + t.getMessage());
                progressBar.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Same request and parsing pattern as searchJob, for courses; when the status is not true the
     * list is left empty and no message is shown.
     */
    private void searchCourse(String searchContent) {
        progressBarCS.setVisibility(View.VISIBLE);

        String tokenType = Pref.getStringValue(this, Config.PREF_TOKEN_TYPE, "Bearer");
        String accessToken = Pref.getStringValue(this, Config.PREF_ACCESS_TOKEN, "");
        String headerAuth = tokenType + " " + accessToken;

        String uId = Pref.getStringValue(this, Config.PREF_UID, "");
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Call<JsonElement> callCourseSearch =
                apiInterface.getSearchCourse(headerAuth, searchContent);

        callCourseSearch.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                listCS.clear();

                Log.d("CS RESPONSE>>>>>", "" + String.valueOf(response.body()));
                try {
                    JSONArray array = new JSONArray(String.valueOf(response.body()));
                    JSONObject jObj = array.optJSONObject(0);

                    if (jObj.optString("status").equalsIgnoreCase("True")) {

                        JSONArray jArray = jObj.optJSONArray("data");

                        for (int i = 0; i < jArray.length(); i++) {

                            JSONObject jObjCourseData = jArray.optJSONObject(i);

                            int id = jObjCourseData.optInt("id");
                            String courseName = jObjCourseData.optString("name");
                            String shortDesc = jObjCourseData.optString("short_description");

                            CourseModel cm = new CourseModel();

                            cm.setId(id);
                            cm.setName(courseName);
                            cm.setShort_desc(shortDesc);

                            listCS.add(cm);
                            adapterCS.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Hides the course spinner after any response, parsed or not.
                progressBarCS.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("CS ERROR RESPONSE>>>>>", "" + t.getMessage());
                progressBarCS.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reads the installed version name, then downloads the store page and takes the own text of
     * the eighth element matching a fixed CSS selector as the published version. Any exception,
     * including fewer than eight matches, returns whatever newVersion held at that point.
     */
    private class GetUpdated extends AsyncTask<Void, String, String> {
        @Override
        protected String doInBackground(Void... voids) {

            String newVersion = null;

            try {
                curVersion = getApplicationContext().getPackageManager()
                        .getPackageInfo(getPackageName(), 0).versionName;
                // Set to the installed version before the scrape, so a failed download returns a
                // value equal to curVersion and no dialog appears; it stays null only if the
                // package lookup itself failed.
                newVersion = curVersion;
                // 30000 ms gives the page request a 30 second limit; the user agent and referrer
                // headers are sent with it.
                newVersion = Jsoup.connect(Config.STORE_URL + getPackageName() + "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select(".hAyfc .htlgb")
                        .get(7)
                        .ownText();

                return newVersion;
            } catch (Exception e) {
                return newVersion;
            }
        }

        @Override
        protected void onPostExecute(String newVersion) {
            super.onPostExecute(newVersion);

            // Any case-insensitive difference opens the dialog: installed "1.2" and scraped "1.3"
            // differ, but so would a scraped text that is not a version at all. A null or empty
            // result is ignored.
            if (newVersion != null && !newVersion.isEmpty()) {
                if (!curVersion.equalsIgnoreCase(newVersion)) {
                    // Skips the dialog while the activity is finishing, because a dialog needs a
                    // live window to attach to.
                    if (!HomeActivity.this.isFinishing()) {
                        getupdateddialog();
                        Log.e("ONLINE", "" + newVersion);
                        Log.e("CURRENT", "" + curVersion);
                    }
                } else {
                    Log.e("ONLINE 2222", "" + newVersion);
                    Log.e("CURRENT 2222", "" + curVersion);
                }
            }
        }
    }

    /**
     * Offers an update: "Yes" opens this package's page through a market URI with ACTION_VIEW, and
     * "No" only dismisses the dialog.
     */
    private void getupdateddialog() {

        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("New Version Founded!");
        ad.setMessage("Want to update it now...?");
        ad.setPositiveButton("Yes,update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                       startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + getPackageName())));

                    }
                }
        );
        ad.setNegativeButton("No,thanks!", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );

        ad.show();
    }

    /**
     * Repaints the badge from the stored count on every resume, so the reset done before opening
     * notifications shows on return; it then sends a screen view hit for this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!Pref.getStringValue(this, "count", "0").equals("0")) {
            setBadgeCount(this, icon, Pref.getStringValue(this, "count", "0"));
        } else if (Pref.getStringValue(this, "count", "0").equals("0")) {
            setBadgeCount(this, icon, Pref.getStringValue(this, "count", "0"));
        }

        mTracker.setScreenName("Home screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
