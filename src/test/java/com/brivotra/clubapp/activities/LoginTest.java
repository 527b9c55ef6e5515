/*
 * Checks logging in from the drawer. loginFromDrawer picks Login on a logged-out dashboard and
 * checks that the dashboard finishes and starts LoginActivity. It then builds that activity from
 * the intent, fills in user name and password, and taps the button. The tests wait for the API's
 * answer and then check either the saved token and new dashboard, or the refusal toast with
 * nothing stored.
 */
package com.brivotra.clubapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.brivotra.clubapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Drawer › Login, then the login screen against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ApiStandInTest {

    private LoginActivity loginFromDrawer(String userName, String password) {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.onNavigationItemSelected(dashboard.navigationView.getMenu().findItem(R.id.nav_login));
        assertTrue(dashboard.isFinishing());
        Intent opened = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
        // Building from the recorded intent keeps any extras the dashboard put on it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, opened).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(userName);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void loginStoresTheIssuedTokenAndOpensAFreshDashboard() throws Exception {
        LoginActivity login = loginFromDrawer("asha.rao", "unity1008");

        // Finishing marks that the login response has been handled, so the token and the next
        // activity are checked only after that.
        settle(login::isFinishing);
        String token = prefs("userDetails").getString("token", "");
        // The issued token must be exactly 36 characters long.
        assertEquals(36, token.length());
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedCredentialsAreToldAndStoreNothing() throws Exception {
        LoginActivity login = loginFromDrawer("asha.rao", "wrong");

        // The wait is for any toast and the text is checked afterwards, so a different message
        // makes the test fail instead of time out.
        settle(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong user name or password.", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs("userDetails").contains("token"));
        assertFalse(login.isFinishing());
    }
}
