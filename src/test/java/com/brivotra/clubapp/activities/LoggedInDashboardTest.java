/*
 * Checks the dashboard of a logged-in member and the logout confirmation. The @Before method logs
 * in and builds the activity, and the tests then read the list rows and drawer menu directly.
 * answerLogout selects Logout, presses one button of the dialog and idles the main looper, so the
 * choice has taken effect before the asserts.
 */
package com.brivotra.clubapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.Menu;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.brivotra.clubapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The dashboard of a logged-in member, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class LoggedInDashboardTest extends ApiStandInTest {

    private DashboardActivity activity;

    @Before
    public void start() {
        loggedInAs("asha.rao", "unity1008");
        activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    @Test
    public void rowsComeFromTheDashboardTableInInsertOrderWithHomeChecked() {
        ListAdapter rows = ((ListView) activity.findViewById(R.id.dashboard_list)).getAdapter();
        List<Object> names = new ArrayList<>();
        // getItem returns each row's label, so the collected list can be compared with the
        // expected names in order.
        for (int i = 0; i < rows.getCount(); i++) {
            names.add(rows.getItem(i));
        }
        assertEquals(Arrays.asList("Members", "Events", "B'day & Anni", "Polling", "Gallery",
                "Office Bearers", "Past Office Bearers"), names);
        Menu menu = activity.navigationView.getMenu();
        assertTrue(menu.findItem(R.id.nav_home).isChecked());
        assertFalse(menu.findItem(R.id.nav_login).isVisible());
        assertFalse(menu.findItem(R.id.nav_contactUs).isVisible());
        assertTrue(menu.findItem(R.id.nav_logout).isVisible());
    }

    private void answerLogout(int button) {
        // The latest dialog is taken to be the confirmation this selection shows. It is cast to
        // the androidx AlertDialog to reach its buttons.
        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(R.id.nav_logout));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs anything the click posted to the main looper before the test inspects state.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void logoutYesClearsUserDetailsAndOpensLogin() {
        answerLogout(DialogInterface.BUTTON_POSITIVE);

        // Answering yes must leave userDetails completely empty, not just without the token.
        assertTrue(prefs("userDetails").getAll().isEmpty());
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutNoKeepsTheToken() {
        // The token is read before answering so it can be compared after the dialog closes.
        String token = prefs("userDetails").getString("token", "");

        answerLogout(DialogInterface.BUTTON_NEGATIVE);

        assertEquals(token, prefs("userDetails").getString("token", ""));
        assertFalse(activity.isFinishing());
        // No activity may be started when the member answers no.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
