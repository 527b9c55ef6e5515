/*
 * Runs the club app's main screen. It builds a navigation drawer, fills a list of dashboard
 * entries from a local SQLite table, and calls several web endpoints using the bearer token kept
 * in the userDetails preferences. When a token is stored, onCreate starts the additional-details
 * request, the module download, the dashboard build and the device-token upload; without one it
 * only builds the dashboard. fetchDashboardItems rewrites the dashboard table and then calls
 * setDashboardItems, which reads that table back into the list adapter, so the table is the only
 * link between them. onResume reloads the profile header each time the screen comes back.
 */
package com.brivotra.clubapp.activities;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.synnapps.carouselview.CarouselView;
import com.brivotra.clubapp.R;
import com.brivotra.clubapp.adapters.DashboardAdapter;
import com.brivotra.clubapp.adapters.DashboardList;
import com.brivotra.clubapp.contracts.DashBoard;
import com.brivotra.clubapp.contracts.MemberContract;
import com.brivotra.clubapp.models.AdData;
import com.brivotra.clubapp.models.FamilyList;
import com.brivotra.clubapp.models.ModuleData;
import com.brivotra.clubapp.util.ApiUtil;
import com.brivotra.clubapp.util.NetworkCalls;
import com.brivotra.clubapp.util.Utility;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own drawer listener, so every drawer tap arrives at onNavigationItemSelected
 * below.
 */
public class DashboardActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Non-cancelable progress dialog built in onCreate; the network callbacks dismiss it when
     * their reply or error arrives.
     */
    ProgressDialog pd;
    NavigationView navigationView;
    TextView profileName;
    CircleImageView profileImage;
    AutofitTextView title;
    CarouselView carouselView;
    /**
     * Opened on the userDetails file in onCreate and used by every request method to read the
     * bearer token and store reply values.
     */
    SharedPreferences sharedPreferences;
    /**
     * DashBoard helper created in onCreate; fetchDashboardItems declares a local with the same
     * name that hides this field inside that method.
     */
    DashBoard mdb;
    MemberContract.Members m;
    List<FamilyList> members;
    DashboardAdapter adapter;
    String token;
    AlertDialog dialog;
    /**
     * Parsed module entries; GetModules clears and refills this list each time it gets a reply
     * with code 10.
     */
    ArrayList<ModuleData> moduleData;
    // A failed profile or device-token request is sent again at most this many times in a row.
    static final int MAX_RETRIES = 3;
    /**
     * Consecutive profile-request failures. fetchMember resets it to zero on any response, so a
     * later run of failures gets a fresh allowance. With MAX_RETRIES at 3, the values 0, 1 and 2
     * each pass the check and trigger a retry, and 3 stops it: one first try plus three retries.
     */
    int profileRetries;
    /**
     * Counts failed device-token uploads. No method in this class resets it, so every saveToken
     * call made by this activity instance shares one retry allowance.
     */
    int tokenRetries;
    @BindView(R.id.tv_version)
    TextView tvVersion;

    int[] sampleImages = {R.drawable.a1, R.drawable.a2, R.drawable.a3};

    /**
     * Ads of type "2" collected by getAds. setDashboardItems passes them to the adapter only when
     * its ad branch is taken and the list is not empty.
     */
    ArrayList<AdData> adData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before anything below looks up views, including the list view
        // that setDashboardItems finds during the dashboard build.
        setContentView(R.layout.activity_dashboard);
        // Binding has to happen here because tvVersion is written a few lines down and is null
        // until then.
        ButterKnife.bind(this);
        pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setMessage("Please wait...");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        // This file holds the login token and the club and profile values written by the callbacks
        // below. Logout clears the whole file.
        sharedPreferences = getSharedPreferences("userDetails", Context.MODE_PRIVATE);
        // An empty string means no user is logged in. onCreate and onResume branch on this field,
        // and it is not reassigned after this point.
        token = sharedPreferences.getString("token", "");
        tvVersion.setText("v5.4.0 (100127)");
        Log.e("url-->", ApiUtil.BASE_ADDITIONAL_DETAILS);
        // Created before GetModules starts, so its onPostExecute always has a list to clear and
        // fill.
        moduleData = new ArrayList<>();
        if (!token.equalsIgnoreCase("")) {
            // Fetches extra club details. The reply only updates preferences and does not touch
            // the screen.
            AndroidNetworking.get(ApiUtil.BASE_ADDITIONAL_DETAILS)
                    .setPriority(Priority.HIGH)
                    .addHeaders("Content-Type", "application/json; charset=utf-8")
                    .addHeaders("Authorization", "Bearer " + token)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                // Defaults kept when the reply has content but lacks a key; the
                                // complaint number falls back to an empty string.
                                String clubYear = "04/01";
                                String complaint = "";
                                Log.e("Response", response.toString());
                                // An empty JSON object skips the write, so values stored from an
                                // earlier reply stay in preferences.
                                if (response.length() > 0) {

                                    if (response.has("clubYear")) {
                                        clubYear = response.getString("clubYear");
                                    }

                                    if (response.has("whatsAppComplaint")) {
                                        complaint = response.getString("whatsAppComplaint");
                                    }

                                    Log.e("Old Dashboard", clubYear);
                                    // Both keys go through one editor and one apply, so they are
                                    // stored together.
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("clubYear", clubYear);
                                    editor.putString("complaintNumber", complaint);
                                    editor.apply();
                                }
                            } catch (Exception exc) {
                                // Any parsing failure shows a notice and dismisses pd if it
                                // exists; preferences are not changed.
                                Utility.ShowLongNotification(DashboardActivity.this, "Please try again later.");
                                Log.e("Except", exc.getMessage() + ", " + exc.getStackTrace()[0].getLineNumber());
                                if (pd != null) pd.dismiss();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // A network failure only notifies the user; the stored clubYear and
                            // complaint number keep their previous values.
                            Log.e("Except", ", " + anError.getStackTrace()[0].getLineNumber());
                            Utility.ShowLongNotification(DashboardActivity.this, "Check your internet connection.");
                            if (pd != null) pd.dismiss();
                        }
                    });
            // The module list downloads on a background thread. Its result reaches moduleData in
            // onPostExecute on the main thread, after onCreate has returned.
            new GetModules().execute();
            // Each part of this test compares fixed strings, and none of them equals "1008", so
            // fetchDashboardItems runs directly. On the getAds path the dashboard would be built
            // only after the ads reply arrives.
            if ("1008".equals("1016")
                    || "1008".equals("1031")
                    || "1008".equals("1033"))
                getAds();
            else
                fetchDashboardItems();
        } else {
            // Without a token the dashboard is still rebuilt. fetchDashboardItems then inserts
            // rows only if its logged-out branch matches, and for "1008" it does not, so the list
            // comes up empty.
            fetchDashboardItems();
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's home button to the drawer; syncState makes the icon match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Both objects are created on every onCreate, after the dashboard build has already
        // started, so nothing above may rely on them.
        members = new ArrayList<FamilyList>();
        mdb = new DashBoard(this);

        // The header is inflated in code, so its views are found through headerLayout, not the
        // activity. profileImage and profileName must be assigned before onResume calls
        // fetchMember, which writes into them.
        View headerLayout = navigationView.inflateHeaderView(R.layout.nav_header_main);
        profileImage = headerLayout.findViewById(R.id.imageViewProfile);
        profileName = headerLayout.findViewById(R.id.nameProfile);
        carouselView = findViewById(R.id.carouselView);

        // Tapping the drawer header opens the same profile screen as the profile menu item.
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashboardActivity.this, ProfileActivity.class);
                startActivity(intent);
            }
        });
        title = findViewById(R.id.title);
        // The title is set to a fixed label rather than a value from the server.
        title.setText("Elite Unity");

        // The device-token upload needs a bearer token, so it only runs for a logged-in user.
        if (!token.equalsIgnoreCase("")) {
            saveToken();
        }
    }

    /**
     * Sends the stored push device token, with DeviceType 1, to the update-device endpoint. The
     * device token comes from the separate deviceToken preferences file and the bearer from
     * userDetails, and an empty device token is still sent. A success is only logged; on error the
     * method calls itself until the shared counter runs out.
     */
    public void saveToken() {
        SharedPreferences sp = getSharedPreferences("deviceToken", Context.MODE_PRIVATE);
        String deviceToken = sp.getString("token", "");
        Log.e("Tok", deviceToken + " hi");
        // The catch only logs, so the request is still sent with whatever fields were added before
        // any exception.
        JSONObject body = new JSONObject();
        try {
            body.put("Token", deviceToken);
            body.put("DeviceType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String userToken = sharedPreferences.getString("token", "");
        AndroidNetworking.post(ApiUtil.BASE_UPDATE_DEVICE)
                .setPriority(Priority.HIGH)
                .addJSONObjectBody(body)
                .addHeaders("Content-Type", "application/json; charset=utf-8")
                .addHeaders("Authorization", "Bearer " + userToken)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply content is not checked; logging it is the only thing done on
                        // success.
                        try {
                            Log.e("Token saver", response.toString());
                        } catch (Exception exc) {
                            Log.e("Except", exc.getMessage());
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e("Error", anError.getMessage());
                        // A failed upload is sent again straight away, at most MAX_RETRIES times.
                        if (tokenRetries++ < MAX_RETRIES) saveToken();
                    }
                });
    }


    /**
     * Loads the signed-in member's profile and fills the drawer header and the username and
     * imageUrl preferences. onResume calls it on every resume, even when no token is stored; in
     * that case the header carries "Bearer " with nothing after it.
     */
    public void fetchMember() {
        String userToken = sharedPreferences.getString("token", "");
        AndroidNetworking.get(ApiUtil.BASE_USER_PROFILE)
                .setPriority(Priority.HIGH)
                .addHeaders("Content-Type", "application/json; charset=utf-8")
                .addHeaders("Authorization", "Bearer " + userToken)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Any reply, whatever its code, counts as reaching the server and restores
                        // the full retry allowance.
                        profileRetries = 0;
                        try {
                            Log.e("Response HERE", response.toString());
                            // The code arrives as a string and is parsed as an integer. A missing
                            // or non-numeric code throws and goes to the catch below.
                            int resp = Integer.parseInt(response.getString("code"));
                            // Only code 10 updates the header and dismisses pd; any other code
                            // leaves the header and preferences unchanged.
                            if (resp == 10) {
                                JSONObject member = response.getJSONObject("data");
                                String memberName = member.getString("Name");
                                String coverUrl = "";
                                String imageUrl = member.getString("ImageUrl");
                                // getString throws when CoverUrl is absent, so a reply without it
                                // jumps to the catch before the name, picture or preferences are
                                // updated.
                                coverUrl = member.getString("CoverUrl");
                                // The same editor is applied twice. The second apply, after
                                // username is added, writes imageUrl again along with it.
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("imageUrl", member.getString("ImageUrl"));
                                editor.apply();
                                profileName.setText(memberName);
                                editor.putString("username", memberName);
                                editor.apply();
                                // A URL of ten characters or fewer counts as missing and the
                                // placeholder is shown. For example, a JSON null read through
                                // getString gives "null", which is 4 characters and lands in the
                                // else branch.
                                if (imageUrl.length() > 10) {
                                    Glide.with(DashboardActivity.this)
                                            .load(imageUrl)
                                            .asBitmap()
                                            .centerCrop()
                                            .error(R.drawable.none)
                                            .into(new BitmapImageViewTarget(profileImage) {
                                                // Wraps the loaded bitmap in a circular
                                                // RoundedBitmapDrawable so the picture is clipped to
                                                // a circle; a failed load falls back to the none
                                                // drawable.
                                                @Override
                                                protected void setResource(Bitmap resource) {
                                                    RoundedBitmapDrawable circularBitmapDrawable =
                                                            RoundedBitmapDrawableFactory.create(getResources(), resource);
                                                    circularBitmapDrawable.setCircular(true);
                                                    profileImage.setImageDrawable(circularBitmapDrawable);
                                                }
                                            });
                                } else {
                                    // The placeholder goes through the same circular wrapping, so
                                    // both paths give the header the same round shape.
                                    Glide.with(DashboardActivity.this)
                                            .load(R.drawable.none)
                                            .asBitmap()
                                            .centerCrop()
                                            .into(new BitmapImageViewTarget(profileImage) {
                                                @Override
                                                protected void setResource(Bitmap resource) {
                                                    RoundedBitmapDrawable circularBitmapDrawable =
                                                            RoundedBitmapDrawableFactory.create(getResources(), resource);
                                                    circularBitmapDrawable.setCircular(true);
                                                    profileImage.setImageDrawable(circularBitmapDrawable);
                                                }
                                            });
                                }
                                pd.dismiss();
                            }
                        } catch (Exception exc) {
                            // Exceptions from parsing or from updating views end here: the user
                            // sees a notice and pd is dismissed.
                            Utility.ShowLongNotification(DashboardActivity.this, "Please try again later.");
                            Log.e("Except", exc.getMessage());
                            if (pd != null) pd.dismiss();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e("Error HERE", anError.getMessage());
                        // On failure the profile request is issued again at once, at most
                        // MAX_RETRIES times in a row. pd is dismissed right after the retry is
                        // queued, not after it finishes.
                        if (profileRetries++ < MAX_RETRIES) fetchMember();
                        if (pd != null) pd.dismiss();
                    }
                });
    }

    /**
     * Reads every row of the dashboard table into DashboardList items and puts a new adapter on
     * the list view. It relies on fetchDashboardItems having just written the table, which is why
     * that method ends by calling it.
     */
    public void setDashboardItems() {
        ArrayList<DashboardList> dashboardList = new ArrayList<DashboardList>();
        // Opens its own helper and readable handle; the writable handle from fetchDashboardItems
        // is already closed by the time this runs.
        DashBoard db = new DashBoard(this);
        SQLiteDatabase dashboard = db.getReadableDatabase();
        String[] columns = {"id", "name"};
        // No selection and no ORDER BY, so all rows come back in whatever order SQLite returns
        // them, and that order becomes the display order.
        Cursor cursor = dashboard.query("dashboard", columns, null,
                null, null, null, null);
        String name;
        int dashId = 0;
        // Column positions are looked up once and reused for each row, rather than resolved by
        // name on every step.
        int idColumnIndex = cursor.getColumnIndex("id");
        int nameColumnIndex = cursor.getColumnIndex("name");
        // moveToFirst returns false on an empty table, so the loop is skipped and the adapter gets
        // an empty list.
        if (cursor.moveToFirst()) {
            do {
                name = cursor.getString(nameColumnIndex);
                dashId = cursor.getInt(idColumnIndex);
                dashboardList.add(new DashboardList(dashId, name));
            } while (cursor.moveToNext());
        }
        // Cursor and database are closed before the adapter is built; the list already holds the
        // id and name values read from each row.
        cursor.close();
        dashboard.close();

        // These fixed-string comparisons are all false for "1008", so the adapter is built without
        // ads and adData is not passed.
        if ("1008".equals("1016")
                || "1008".equals("1031")
                || "1008".equals("1033")) {
            if (adData.size() > 0) {
                Log.e(" new here", "here");
                adapter = new DashboardAdapter(this, dashboardList, adData);
            } else
                adapter = new DashboardAdapter(this, dashboardList);
        } else
            adapter = new DashboardAdapter(this, dashboardList);
        ListView listView = findViewById(R.id.dashboard_list);
        listView.setAdapter(adapter);
    }

    /**
     * Returns true only when an active network exists and reports itself connected. A null
     * NetworkInfo, as when no network is active, gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Rebuilds the dashboard table from scratch for this build's club code and then shows it.
     * Emptying the table first keeps repeated calls from leaving duplicate rows. The id stored
     * with each label is what DashboardList receives, and the insert order is the intended display
     * order.
     */
    public void fetchDashboardItems() {
        // This local mdb hides the field of the same name; the field is not touched here.
        DashBoard clubDb = new DashBoard(this);
        SQLiteDatabase mdb = clubDb.getWritableDatabase();
        // The delete runs on its own handle, which is closed before a new writable handle is
        // opened for the inserts.
        String deleteSql = "delete from dashboard";
        mdb.execSQL(deleteSql);
        mdb.close();
        SQLiteDatabase db = clubDb.getWritableDatabase();
        // The entries shown depend on the club code this build is made for
        if (!token.equalsIgnoreCase("")) {
            // Each branch tests the fixed string "1008" against another literal, so for a
            // logged-in user only the branch whose literal is also "1008" inserts rows.
            if ("1008".equals("1016")) {
                db.insert("dashboard", null,
                        setContentValues(1, "Members"));
                db.insert("dashboard", null,
                        setContentValues(2, "Events"));
                db.insert("dashboard", null,
                        setContentValues(3, "Office Bearers"));
                db.insert("dashboard", null,
                        setContentValues(4, "B'day & Anni"));
                db.insert("dashboard", null,
                        setContentValues(5, "Gallery"));
                db.insert("dashboard", null,
                        setContentValues(18, "Promotions"));
                db.insert("dashboard", null,
                        setContentValues(11, "About Us"));
                db.insert("dashboard", null,
                        setContentValues(12, " Aarti"));
            } else if ("1008".equals("1030")) {
                db.insert("dashboard", null,
                        setContentValues(1, "Members"));
                db.insert("dashboard", null,
                        setContentValues(2, "Events"));
                db.insert("dashboard", null,
                        setContentValues(3, "Office Bearers"));
                db.insert("dashboard", null,
                        setContentValues(4, "Calendar"));
                db.insert("dashboard", null,
                        setContentValues(5, "Gallery"));
                db.insert("dashboard", null,
                        setContentValues(8, "Attendance"));
                db.insert("dashboard", null,
                        setContentValues(17, "Wallet"));
                db.insert("dashboard", null,
                        setContentValues(10, "Projects"));
                db.insert("dashboard", null,
                        setContentValues(14, "Feathers 3.0"));
                db.insert("dashboard", null,
                        setContentValues(13, "Activity Feed"));
                db.insert("dashboard", null,
                        setContentValues(15, "Past Office Bearers"));
                db.insert("dashboard", null,
                        setContentValues(16, "Senators"));
            } else if ("1008".equals("1034")) {
                db.insert("dashboard", null,
                        setContentValues(1, "Members"));
                db.insert("dashboard", null,
                        setContentValues(2, "Meetings"));
                db.insert("dashboard", null,
                        setContentValues(3, "Office Bearers"));
                db.insert("dashboard", null,
                        setContentValues(4, "Calendar"));
                db.insert("dashboard", null,
                        setContentValues(5, "Gallery"));
                db.insert("dashboard", null,
                        setContentValues(8, "Attendance"));
                db.insert("dashboard", null,
                        setContentValues(10, "Projects"));
                db.insert("dashboard", null,
                        setContentValues(14, "Rcmt Flex"));
                db.insert("dashboard", null,
                        setContentValues(13, "Activity Feed"));
                db.insert("dashboard", null,
                        setContentValues(15, "Past Presidents"));
            } else if ("1008".equals("1032")) {
                db.insert("dashboard", null,
                        setContentValues(1, "Members"));
                db.insert("dashboard", null,
                        setContentValues(2, "Events"));
                db.insert("dashboard", null,
                        setContentValues(13, "Activity Feed"));
                db.insert("dashboard", null,
                        setContentValues(4, "Calendar"));
                db.insert("dashboard", null,
                        setContentValues(5, "Gallery"));
                db.insert("dashboard", null,
                        setContentValues(14, "Contests"));
                db.insert("dashboard", null,
                        setContentValues(8, "Attendance"));
                db.insert("dashboard", null,
                        setContentValues(17, "Wallet"));
                db.insert("dashboard", null,
                        setContentValues(3, "Office Bearers"));
            } else if ("1008".equals("1012")) {
                db.insert("dashboard", null,
                        setContentValues(1, "Members"));
                db.insert("dashboard", null,
                        setContentValues(2, "Events"));
                db.insert("dashboard", null,
                        setContentValues(3, "Directors"));
                db.insert("dashboard", null,
                        setContentValues(4, "Calendar"));
                db.insert("dashboard", null,
                        setContentValues(5, "Gallery"));
                db.insert("dashboard", null,
                        setContentValues(8, "Attendance"));
                db.insert("dashboard", null,
                        setContentValues(10, "Projects"));
                db.insert("dashboard", null,
                        setContentValues(6, "Business"));
                db.insert("dashboard", null,
                        setContentValues(7, "Know Your Rotarian"));
                db.insert("dashboard", null,
                        setContentValues(9, "Newsletter"));
            } else if ("1008".equals("1033")) {
                db.insert("dashboard", null,
                        setContentValues(1, "Members"));
                db.insert("dashboard", null,
                        setContentValues(2, "Events"));
                db.insert("dashboard", null,
                        setContentValues(3, "Board Members"));
                db.insert("dashboard", null,
                        setContentValues(4, "Birthdays & Anniversaries"));
                db.insert("dashboard", null,
                        setContentValues(5, "Gallery"));
                db.insert("dashboard", null,
                        setContentValues(20, "Facebook Page"));
                db.insert("dashboard", null,
                        setContentValues(15, "Past Office Bearers"));
            } else if ("1008".equals("1027")) {
                Log.e("here", "here 12");
                db.insert("dashboard", null,
                        setContentValues(1, "Members"));
                db.insert("dashboard", null,
                        setContentValues(2, "Events"));
                db.insert("dashboard", null,
                        setContentValues(4, "B'days and Anniversary"));
                db.insert("dashboard", null,
                        setContentValues(17, "Wallet"));
                db.insert("dashboard", null,
                        setContentValues(14, "Contest and Poll"));
                db.insert("dashboard", null,
                        setContentValues(8, "Attendance"));
                db.insert("dashboard", null,
                        setContentValues(19, "Videos"));
                db.insert("dashboard", null,
                        setContentValues(20, "Facebook Page"));
                db.insert("dashboard", null,
                        setContentValues(21, "Gallery"));
                db.insert("dashboard", null,
                        setContentValues(3, "Directors"));
                db.insert("dashboard", null,
                        setContentValues(15, "Past Office Bearers"));
            } else if ("1008".equals("1004")) {
                db.insert("dashboard", null,
                        setContentValues(1, "Members"));
                db.insert("dashboard", null,
                        setContentValues(2, "Events"));
                db.insert("dashboard", null,
                        setContentValues(5, "Gallery"));
                db.insert("dashboard", null,
                        setContentValues(4, "B'Day and Anniversary"));
                db.insert("dashboard", null,
                        setContentValues(3, "Committee"));
                db.insert("dashboard", null,
                        setContentValues(15, "Past Leaders"));
            } else if ("1008".equals("1008")) {
                db.insert("dashboard", null,
                        setContentValues(1, "Members"));
                db.insert("dashboard", null,
                        setContentValues(2, "Events"));
                db.insert("dashboard", null,
                        setContentValues(4, "B'day & Anni"));
                db.insert("dashboard", null,
                        setContentValues(14, "Polling"));
                db.insert("dashboard", null,
                        setContentValues(5, "Gallery"));
                db.insert("dashboard", null,
                        setContentValues(3, "Office Bearers"));
                db.insert("dashboard", null,
                        setContentValues(15, "Past Office Bearers"));
            } else if ("1008".equals("1005")) {
                db.insert("dashboard", null,
                        setContentValues(1, "Members"));
                db.insert("dashboard", null,
                        setContentValues(2, "Events"));
                db.insert("dashboard", null,
                        setContentValues(4, "B'day & Anni"));
                db.insert("dashboard", null,
                        setContentValues(5, "Gallery"));
                db.insert("dashboard", null,
                        setContentValues(3, "Office Bearers"));
                db.insert("dashboard", null,
                        setContentValues(8, "Attendance"));
                db.insert("dashboard", null,
                        setContentValues(10, "Projects"));
            } else if ("1008".equals("1006")) {
                db.insert("dashboard", null,
                        setContentValues(1, "Members"));
                db.insert("dashboard", null,
                        setContentValues(2, "Events"));
                db.insert("dashboard", null,
                        setContentValues(4, "B'day & Anni"));
                db.insert("dashboard", null,
                        setContentValues(5, "Gallery"));
                db.insert("dashboard", null,
                        setContentValues(3, "Directors"));
                db.insert("dashboard", null,
                        setContentValues(14, "Polling"));
                db.insert("dashboard", null,
                        setContentValues(18, "Promotions"));
            } else if ("1008".equals("1007")) {
                db.insert("dashboard", null,
                        setContentValues(1, "Members"));
                db.insert("dashboard", null,
                        setContentValues(2, "Events"));
                db.insert("dashboard", null,
                        setContentValues(4, "B'day & Anni"));
                db.insert("dashboard", null,
                        setContentValues(5, "Gallery"));
                db.insert("dashboard", null,
                        setContentValues(3, "Office Bearers"));
                db.insert("dashboard", null,
                        setContentValues(15, "Past Office Bearers"));
            } else if ("1008".equals("1018")) {
                db.insert("dashboard", null,
                        setContentValues(1, "Members"));
                db.insert("dashboard", null,
                        setContentValues(2, "Events"));
                db.insert("dashboard", null,
                        setContentValues(4, "B'day & Anni"));
                db.insert("dashboard", null,
                        setContentValues(5, "Gallery"));
                db.insert("dashboard", null,
                        setContentValues(3, "Office Bearers"));
                db.insert("dashboard", null,
                        setContentValues(8, "Attendance"));
            } else if ("1008".equals("1")) {
                db.insert("dashboard", null,
                        setContentValues(1, "Members"));
                db.insert("dashboard", null,
                        setContentValues(2, "Events"));
                db.insert("dashboard", null,
                        setContentValues(3, "Office Bearers"));
                db.insert("dashboard", null,
                        setContentValues(4, "Calendar"));
                db.insert("dashboard", null,
                        setContentValues(5, "Gallery"));
                db.insert("dashboard", null,
                        setContentValues(8, "Attendance"));
                db.insert("dashboard", null,
                        setContentValues(10, "Projects"));
                db.insert("dashboard", null,
                        setContentValues(14, "Polling"));
                db.insert("dashboard", null,
                        setContentValues(13, "Activity Feed"));
                db.insert("dashboard", null,
                        setContentValues(15, "Past Office Bearers"));
                db.insert("dashboard", null,
                        setContentValues(16, "Senators"));
                db.insert("dashboard", null,
                        setContentValues(17, "Wallet"));
                db.insert("dashboard", null,
                        setContentValues(21, "Google Gallery"));
                db.insert("dashboard", null,
                        setContentValues(19, "Videos"));
                db.insert("dashboard", null,
                        setContentValues(18, "Promotions"));
                db.insert("dashboard", null,
                        setContentValues(20, "Facebook Page"));
            } else if ("1008".equals("1019")) {
                db.insert("dashboard", null,
                        setContentValues(1, "Members"));
                db.insert("dashboard", null,
                        setContentValues(16, "Senators"));
                db.insert("dashboard", null,
                        setContentValues(3, "Board"));
                db.insert("dashboard", null,
                        setContentValues(22, "Trust Board"));
                db.insert("dashboard", null,
                        setContentValues(2, "Events"));
                db.insert("dashboard", null,
                        setContentValues(4, "B'days and Anniversary"));
                db.insert("dashboard", null,
                        setContentValues(8, "Attendance"));
                db.insert("dashboard", null,
                        setContentValues(17, "Wallet"));
                db.insert("dashboard", null,
                        setContentValues(19, "Youtube Videos"));
                db.insert("dashboard", null,
                        setContentValues(21, "Gallery"));
                db.insert("dashboard", null,
                        setContentValues(14, "Trivia Corner"));
            } else if ("1008".equals("1010")) {
                db.insert("dashboard", null,
                        setContentValues(1, "Members"));
                db.insert("dashboard", null,
                        setContentValues(2, "Events"));
                db.insert("dashboard", null,
                        setContentValues(4, "B'days and Anniversary"));
                db.insert("dashboard", null,
                        setContentValues(17, "Wallet"));
                db.insert("dashboard", null,
                        setContentValues(8, "Attendance"));
                db.insert("dashboard", null,
                        setContentValues(5, "Gallery"));
                db.insert("dashboard", null,
                        setContentValues(3, "Directors"));
                db.insert("dashboard", null,
                        setContentValues(15, "Past Office Bearers"));
                db.insert("dashboard", null,
                        setContentValues(10, "Social Causes"));
                db.insert("dashboard", null,
                        setContentValues(18, "Promotions"));
                db.insert("dashboard", null,
                        setContentValues(9, "Magazine"));

            } else if ("1008".equals("1031")) {

                db.insert("dashboard", null,
                        setContentValues(1, "Members"));
                db.insert("dashboard", null,
                        setContentValues(2, "Events"));
                db.insert("dashboard", null,
                        setContentValues(3, "Board Members"));
                db.insert("dashboard", null,
                        setContentValues(4, "B'Days & Anniversaries"));
                db.insert("dashboard", null,
                        setContentValues(5, "Gallery"));
                db.insert("dashboard", null,
                        setContentValues(8, "Attendance"));
                db.insert("dashboard", null,
                        setContentValues(17, "Wallet"));
                db.insert("dashboard", null,
                        setContentValues(18, "Promotions"));
                db.insert("dashboard", null,
                        setContentValues(20, "Facebook Page"));

            } else if ("1008".equals("1035")) {

                db.insert("dashboard", null,
                        setContentValues(1, "Members"));
                db.insert("dashboard", null,
                        setContentValues(2, "Events"));
                db.insert("dashboard", null,
                        setContentValues(3, "Office Bearers"));
                db.insert("dashboard", null,
                        setContentValues(4, "B'Days & Anniversaries"));
                db.insert("dashboard", null,
                        setContentValues(5, "Gallery"));
                db.insert("dashboard", null,
                        setContentValues(16, "Non Members"));
                db.insert("dashboard", null,
                        setContentValues(13, "Activity Feed"));

            } else if (!"1008".equals("1036") && !"1008".equals("1037")) {

                db.insert("dashboard", null,
                        setContentValues(1, "Members"));
                db.insert("dashboard", null,
                        setContentValues(2, "Events"));
                db.insert("dashboard", null,
                        setContentValues(3, "Board Members"));
                db.insert("dashboard", null,
                        setContentValues(4, "Calendar"));
                db.insert("dashboard", null,
                        setContentValues(5, "Gallery"));
            } else {

                db.insert("dashboard", null,
                        setContentValues(1, "Members"));
                db.insert("dashboard", null,
                        setContentValues(2, "Events"));
                db.insert("dashboard", null,
                        setContentValues(5, "Gallery"));
                db.insert("dashboard", null,
                        setContentValues(4, "B'Days and Anniversaries"));
                db.insert("dashboard", null,
                        setContentValues(3, "Board Members"));
                db.insert("dashboard", null,
                        setContentValues(10, "Projects"));
                db.insert("dashboard", null,
                        setContentValues(14, "Contest & Polling"));
                db.insert("dashboard", null,
                        setContentValues(8, "Attendance"));
                db.insert("dashboard", null,
                        setContentValues(15, "Past Presidents"));
                db.insert("dashboard", null,
                        setContentValues(16, "Senator Members"));
                db.insert("dashboard", null,
                        setContentValues(13, "Activity Feed"));
            }
        } else if ("1008".equals("1012")) {
            // Logged-out path: only this one code gets a three-entry list. For "1008" the test
            // fails and the table stays empty.
            db.insert("dashboard", null,
                    setContentValues(1, "Members"));
            db.insert("dashboard", null,
                    setContentValues(2, "Events"));
            db.insert("dashboard", null,
                    setContentValues(4, "Calendar"));
        }
        Log.e("Login Activity", "insert");
        // The writable handle is closed before setDashboardItems opens its own readable one.
        db.close();
        setDashboardItems();
    }

    /**
     * Builds one row for the dashboard table. The keys must match the id and name columns that
     * setDashboardItems queries, or those rows read back with missing values.
     */
    private ContentValues setContentValues(int dashId, String name) {
        ContentValues values = new ContentValues();
        values.put("id", dashId);
        values.put("name", name);
        return values;
    }

    /**
     * Opens the screen for the tapped drawer item, then closes the drawer. Returning true tells
     * NavigationView to show the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.nav_profile) {
            Intent intent = new Intent(DashboardActivity.this, ProfileActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_notification) {
            Intent intent = new Intent(DashboardActivity.this, NotificationActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_logout) {
            // Logout asks for confirmation first; only the Yes button clears the session.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Confirmation");
            builder.setMessage("Are you sure you want to logout?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.cancel();
                    // Clears every key in userDetails, including the token, clubYear and username,
                    // so the login screen starts from a logged-out state. The separate deviceToken
                    // file is left as it is.
                    SharedPreferences pref = getSharedPreferences("userDetails", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.clear();
                    editor.apply();
                    // finish removes the dashboard from the back stack, so Back from the login
                    // screen does not return to a logged-out dashboard.
                    Intent intent = new Intent(DashboardActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.cancel();
                }
            });
            builder.show();
        } else if (id == R.id.nav_login) {
            // Login also finishes this screen, so after signing in a fresh dashboard starts and
            // onCreate reads the new token.
            Intent intent = new Intent(DashboardActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_contactUs) {
            // AboutUs is opened with a contact_us extra set to true, which separates this entry
            // from any other way of opening AboutUs.
            Intent intent = new Intent(DashboardActivity.this, AboutUs.class);
            intent.putExtra("contact_us", true);
            startActivity(intent);
        }
        // Runs after every branch, including items with no action, so any tap closes the drawer.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Back closes an open drawer first and only leaves the screen when the drawer is already
     * closed.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sets the drawer items for the current login state on every return and reloads the profile.
     * navigationView is assigned in onCreate, which runs before the first onResume, so it is set
     * by this point.
     */
    @Override
    public void onResume() {
        super.onResume();
        Menu menu = navigationView.getMenu();
        // For "1008" this comparison is false, so the contact-us item is hidden.
        if ("1008".equals("1016"))
            menu.findItem(R.id.nav_contactUs).setVisible(true);
        else menu.findItem(R.id.nav_contactUs).setVisible(false);
        // Logged out: the login item is shown and checked, and the home, profile, notification and
        // logout items are hidden.
        if (token.equalsIgnoreCase("")) {
            navigationView.setCheckedItem(R.id.nav_login);
            menu.findItem(R.id.nav_login).setVisible(true);
            menu.findItem(R.id.nav_home).setVisible(false);
            menu.findItem(R.id.nav_profile).setVisible(false);
            menu.findItem(R.id.nav_notification).setVisible(false);
            menu.findItem(R.id.nav_logout).setVisible(false);
        } else {
            // Logged in: only the login item is hidden and home is checked. The token field does
            // not change during the activity's life, so the two branches do not alternate within
            // one instance.
            menu.findItem(R.id.nav_login).setVisible(false);
            navigationView.setCheckedItem(R.id.nav_home);
        }
        // Runs on every resume whatever the login state, so returning from the profile screen
        // refreshes the name and picture.
        fetchMember();
    }

    /**
     * Dismisses the dialog field if it is showing, so it does not stay attached to a window that
     * is no longer in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Downloads the module list off the main thread and parses it into moduleData on the main
     * thread. It is started with no URL arguments because the endpoint is fixed inside
     * doInBackground.
     */
    private class GetModules extends AsyncTask<URL, Integer, JSONObject> {

        @Override
        protected JSONObject doInBackground(URL... url) {
            HashMap<String, String> headers = new HashMap<>();
            // Reads the token from preferences again instead of using the activity's field; this
            // local name hides that field inside the method.
            String token = sharedPreferences.getString("token", "");
            headers.put("Content-Type", "application/json; charset=utf-8");
            headers.put("Authorization", "Bearer " + token);
            NetworkCalls networkCalls = new NetworkCalls();

            // Whatever networkCall returns is passed unchanged to onPostExecute.
            return networkCalls.networkCall(0, ApiUtil.BASE_GET_MODULES,
                    null, headers, null,
                    DashboardActivity.this, null, false);
        }

        @Override
        protected void onPostExecute(JSONObject response) {
            try {
                // A null response throws on toString here. That is handled by the catch below,
                // which dismisses pd and shows a retry dialog.
                Log.e("Response", response.toString(2));
                // pd is dismissed before the code is checked, so it closes whatever code comes
                // back.
                if (pd != null) pd.dismiss();
                int resp = Integer.parseInt(response.getString("code"));
                if (resp == 10) {
                    // The list is cleared before refilling, so a second run replaces the modules
                    // instead of appending to them.
                    moduleData.clear();
                    JSONArray responseArray = response.getJSONArray("data");
                    for (int j = 0; j < responseArray.length(); j++) {
                        JSONObject innerResponse = responseArray.getJSONObject(j);
                        // Each array element is turned back into JSON text and mapped by Gson onto
                        // ModuleData fields by name; a new Gson instance is created for each
                        // element.
                        Gson gson = new Gson();

                        moduleData.add(gson.fromJson(innerResponse.toString(), ModuleData.class));
                    }
                }
            } catch (Exception exc) {
                Log.e("Except", exc.getMessage());
                pd.dismiss();
                Utility.dialog("Please try again later!", DashboardActivity.this, null);
            }
        }
    }

    /**
     * Fetches ads without a bearer header, keeps only those whose AdType is "2", and then rebuilds
     * the dashboard so setDashboardItems can pass them to the adapter.
     */
    public void getAds() {
        Log.e("here", ApiUtil.BASE_GET_ADS);
        // Clearing before the request means earlier ads are gone even if the request fails.
        adData.clear();
        AndroidNetworking.get(ApiUtil.BASE_GET_ADS)
                .setPriority(Priority.HIGH)
                .addHeaders("Content-Type", "application/json; charset=utf-8")
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.e("Response", response.toString(2));
                            // As in fetchMember, a non-numeric code throws; here the catch only
                            // prints the stack trace.
                            int resp = Integer.parseInt(response.getString("code"));
                            if (resp == 10) {
                                JSONArray data = response.getJSONArray("data");
                                if (data.length() > 0) {
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject dataList = data.getJSONObject(i);
                                        // AdType is compared as a string. getString converts a
                                        // numeric 2 to "2", so either JSON form matches.
                                        String type = dataList.getString("AdType");
                                        if (type.equals("2")) {
                                            // getString throws if any of the five keys is missing,
                                            // which ends the loop and skips the dashboard rebuild
                                            // below.
                                            adData.add(new AdData(dataList.getString("AdId"), dataList.getString("AdName"),
                                                    dataList.getString("AdContact"), dataList.getString("AdLink"),
                                                    dataList.getString("ImageUrl")));
                                        }
                                    }
                                }
                                // The dashboard is rebuilt for any code-10 reply, even one whose
                                // data array is empty; other codes or exceptions leave the list as
                                // it was.
                                fetchDashboardItems();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // On error the user is only notified; the dashboard is not rebuilt on this
                    // path, so it stays as it was before the request.
                    @Override
                    public void onError(ANError anError) {
                        Utility.ShowLongNotification(DashboardActivity.this, "Please check your internet connection");
                    }
                });
    }
}
