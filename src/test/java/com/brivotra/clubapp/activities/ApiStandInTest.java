package com.brivotra.clubapp.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivotra.clubapp.util.ApiUtil;
import com.bumptech.glide.Glide;

import clubapi.ClubApiServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Base of the tests: runs the API stand-in at the address util.ApiUtil points at. */
public abstract class ApiStandInTest {

    ClubApiServer api;

    @Before
    public void startApi() throws Exception {
        api = new ClubApiServer(new URL(ApiUtil.BASE_URL).getPort(), new File("stubs/api"));
    }

    /**
     * Also drops Glide's one instance for the process: it would outlive this test's app and join the
     * next test's photo load to one of this test's that the stopped stand-in has failed.
     */
    @After
    public void stopApi() throws Exception {
        api.stop();
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Logs the member in at the stand-in and stores the token where LoginActivity does. */
    void loggedInAs(String userName, String password) {
        prefs("userDetails").edit().putString("token", api.login(userName, password)).commit();
    }

    /** Lets the app's requests answer on the main thread until done holds, for at most 10 s. */
    static void settle(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("the app did not get there in 10 s");
            }
            Thread.sleep(20);
        }
    }
}
