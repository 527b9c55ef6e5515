/*
 * Checks the requests DashboardActivity makes once a member is logged in: club details and the
 * member's name and photo saved into the userDetails preferences, modules parsed into moduleData,
 * the device token sent to the API, and ads filtered. Each test logs in with loggedInAs and builds
 * the activity with Robolectric. It then waits with settle on a condition before asserting,
 * because the results arrive after setup returns. The error tests stop the API and call startApi
 * afterwards so later tests find it running. One of them puts a server on the same port that
 * answers every request with 503, and counts the retries.
 */
package com.brivotra.clubapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import android.graphics.Color;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.brivotra.clubapp.models.AdData;
import com.brivotra.clubapp.adapters.DashboardAdapter;
import com.brivotra.clubapp.util.ApiUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The dashboard's own requests to the API stand-in, and their error paths. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashboardRequestsTest extends ApiStandInTest {

    /**
     * Login details are stored before the activity is built, so it sees a logged-in member from
     * onCreate on. setup() drives the activity through create, start and resume.
     */
    private DashboardActivity startAs(String userName, String password) {
        loggedInAs(userName, password);
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    /**
     * Reads the pixel at the middle of the header photo's bitmap, so each test compares against
     * one expected colour rather than the whole image. The cast throws ClassCastException until
     * the header holds a RoundedBitmapDrawable, which is why callers wait for that type first.
     */
    private static int headerPhotoColor(DashboardActivity activity) {
        RoundedBitmapDrawable photo = (RoundedBitmapDrawable) activity.profileImage.getDrawable();
        return photo.getBitmap().getPixel(photo.getBitmap().getWidth() / 2, photo.getBitmap().getHeight() / 2);
    }

    @Test
    public void clubDetailsAreSaved() throws Exception {
        startAs("asha.rao", "unity1008");

        // The wait is only on complaintNumber, and clubYear is then read as well, so the test
        // relies on both keys being present by the time complaintNumber is.
        settle(() -> prefs("userDetails").contains("complaintNumber"));
        assertEquals("07/01", prefs("userDetails").getString("clubYear", ""));
        assertEquals("+91 98200 41008", prefs("userDetails").getString("complaintNumber", ""));
    }

    @Test
    public void modulesFillModuleDataThroughGson() throws Exception {
        DashboardActivity activity = startAs("asha.rao", "unity1008");

        settle(() -> !activity.moduleData.isEmpty());
        // JSON trees are compared rather than strings, so key order and whitespace in the file
        // don't matter. moduleData is serialized back with Gson, so the model's serialized names
        // must match the file's keys.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/api/club-data.json")),
                "UTF-8")).getAsJsonObject();
        assertEquals(data.get("modules"), new Gson().toJsonTree(activity.moduleData));
    }

    @Test
    public void deviceTokenIsKeptByTheApiForTheMember() throws Exception {
        // The push token is written before the activity is built, so it is already stored when the
        // dashboard starts.
        prefs("deviceToken").edit().putString("token", "push-7f3a").commit();
        startAs("asha.rao", "unity1008");

        settle(() -> api.devices.containsKey("asha.rao"));
        // api.devices is keyed by user name and holds the JSON the API received for that member.
        // Both Token and DeviceType are checked.
        assertEquals("push-7f3a", api.devices.get("asha.rao").get("Token").getAsString());
        assertEquals(1, api.devices.get("asha.rao").get("DeviceType").getAsInt());
    }

    @Test
    public void headerShowsTheMembersNameAndPhotoAndSavesThem() throws Exception {
        DashboardActivity activity = startAs("asha.rao", "unity1008");

        // Waiting for this drawable type ensures the loaded photo has been set, because before
        // that the ImageView can hold a different drawable.
        settle(() -> activity.profileImage.getDrawable() instanceof RoundedBitmapDrawable);
        assertEquals("Asha Rao", activity.profileName.getText().toString());
        assertEquals(Color.rgb(0x00, 0x89, 0x7B), headerPhotoColor(activity));
        assertEquals("Asha Rao", prefs("userDetails").getString("username", ""));
        // Only "api/" in BASE_URL is swapped, so a base ending ".../api/" gives a saved imageUrl
        // ending ".../photos/asha.png".
        assertEquals(ApiUtil.BASE_URL.replace("api/", "photos/asha.png"), prefs("userDetails").getString("imageUrl", ""));
    }

    @Test
    public void headerShowsThePlaceholderForAShortImageUrl() throws Exception {
        // Per the test name, this member's image URL is short, so the header shows the placeholder
        // and its centre colour is checked instead of a photo.
        DashboardActivity activity = startAs("vikram.shah", "elite2024");

        settle(() -> activity.profileImage.getDrawable() instanceof RoundedBitmapDrawable);
        assertEquals("Vikram Shah", activity.profileName.getText().toString());
        assertEquals(Color.rgb(0x9E, 0x9E, 0x9E), headerPhotoColor(activity));
    }

    @Test
    public void profileMissingAKeyAsksToTryAgainAndLeavesTheHeader() throws Exception {
        DashboardActivity activity = startAs("meera.iyer", "club4you");

        // Waiting on the toast rather than on the header ensures the failure path has already run
        // before the test checks that nothing was written.
        settle(() -> "Please try again later.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", activity.profileName.getText().toString());
        assertFalse(prefs("userDetails").contains("imageUrl"));
        assertFalse(prefs("userDetails").contains("username"));
    }

    @Test
    public void unreachableApiToldForClubDetailsAndModules() throws Exception {
        loggedInAs("asha.rao", "unity1008");
        // With the API stopped before the activity is built, the club-details and modules requests
        // both fail. The wait covers both the toast and the dialog, because the two messages
        // appear separately.
        api.stop();
        Robolectric.buildActivity(DashboardActivity.class).setup();

        settle(() -> ShadowDialog.getLatestDialog() != null && ShadowToast.getLatestToast() != null);
        assertEquals("Check your internet connection.", ShadowToast.getTextOfLatestToast());
        assertEquals("Please try again later!", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString());
        startApi();
    }

    @Test
    public void rejectedProfileAndDeviceTokenAreRetriedThreeTimesOnly() throws Exception {
        loggedInAs("asha.rao", "unity1008");
        api.stop();
        Map<String, Integer> tries = new ConcurrentHashMap<>();
        // The server binds the port the API just released, so the app's requests reach it without
        // any change to BASE_URL.
        HttpServer rejecting = HttpServer.create(new InetSocketAddress("127.0.0.1", new URL(ApiUtil.BASE_URL).getPort()), 0);
        rejecting.createContext("/", exchange -> {
            // merge on a ConcurrentHashMap is atomic, so requests handled concurrently are still
            // each counted once per path.
            tries.merge(exchange.getRequestURI().getPath(), 1, Integer::sum);
            // A length of -1 sends headers with no body, so every attempt fails the same way and
            // leads to a counted retry.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        rejecting.start();
        try {
            Robolectric.buildActivity(DashboardActivity.class).setup();
            // Four requests per path means one first try plus three retries.
            settle(() -> tries.getOrDefault("/api/profile", 0) >= 4 && tries.getOrDefault("/api/device", 0) >= 4);
            // A further second of waiting gives any fifth request time to arrive, so the
            // exact-count asserts below would catch it.
            long end = System.currentTimeMillis() + 1000;
            settle(() -> System.currentTimeMillis() > end);
        } finally {
            // stop(0) closes at once and frees the port for startApi. Because this is in finally,
            // it also runs when a wait throws.
            rejecting.stop(0);
            startApi();
        }
        assertEquals(4, (int) tries.get("/api/profile"));
        assertEquals(4, (int) tries.get("/api/device"));
    }

    @Test
    public void adsOfTypeTwoAreKeptAndTheDashboardRebuilt() throws Exception {
        // The activity is built without loggedInAs, and getAds is called directly instead of
        // relying on startup.
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        DashboardAdapter before = activity.adapter;

        activity.getAds();

        // getAds installs a new adapter when it rebuilds the dashboard, so a changed instance
        // shows the ad response was handled.
        settle(() -> activity.adapter != before);
        List<String> ids = new ArrayList<>();
        for (AdData ad : activity.adData) {
            ids.add(ad.getAdId());
        }
        // Only ads of type two are kept, in the order they were served, which gives ids 31 then
        // 33.
        assertEquals(List.of("31", "33"), ids);
        assertNotSame(before, activity.adapter);
    }
}
