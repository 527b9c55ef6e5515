/*
 * Checks the dashboard as first shown with nobody logged in. The launcher intent resolves to
 * DashboardActivity, and the toolbar, title, version text, carousel, list and drawer header are
 * all in place. While logged out, the list is empty and the drawer offers only Login. Activities
 * are built straight from Robolectric without loggedInAs, so no member is stored.
 */
package com.brivotra.clubapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brivotra.clubapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher opens the dashboard, logged out. */
@RunWith(RobolectricTestRunner.class)
public class DashboardStartTest extends ApiStandInTest {

    @Test
    public void launcherOpensDashboardWithToolbarTitleVersionCarouselListAndDrawer() {
        // The launcher intent is resolved from the manifest, so the test fails if the launcher
        // entry points at another activity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.brivotra.clubapp");
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class, launch).setup().get();

        assertEquals(DashboardActivity.class.getName(), launch.getComponent().getClassName());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // A known title is set so that its TextView can be found among the toolbar's children and
        // its text colour read.
        toolbar.setTitle("probe");
        assertEquals(Color.WHITE, titleView(toolbar, "probe").getCurrentTextColor());
        assertEquals("Elite Unity", activity.title.getText().toString());
        assertEquals("v5.4.0 (100127)", activity.tvVersion.getText().toString());
        assertNotNull(activity.findViewById(R.id.carouselView));
        assertNotNull(((ListView) activity.findViewById(R.id.dashboard_list)).getAdapter());
        assertEquals(1, activity.navigationView.getHeaderCount());
        // The header must contain the very view held in profileName, because other tests read the
        // member's name from that field.
        assertEquals(activity.profileName, activity.navigationView.getHeaderView(0).findViewById(R.id.nameProfile));
    }

    @Test
    public void loggedOutDashboardHasNoRowsAndOnlyLoginInTheDrawer() {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();

        // With nobody logged in, the adapter exists but holds zero rows.
        assertEquals(0, ((ListView) activity.findViewById(R.id.dashboard_list)).getAdapter().getCount());
        Menu menu = activity.navigationView.getMenu();
        assertTrue(menu.findItem(R.id.nav_login).isVisible());
        assertTrue(menu.findItem(R.id.nav_login).isChecked());
        // Every member-only item, Home included, must be hidden while logged out.
        for (int id : new int[]{R.id.nav_home, R.id.nav_profile, R.id.nav_notification, R.id.nav_logout,
                R.id.nav_contactUs}) {
            assertFalse(menu.findItem(id).isVisible());
        }
    }

    /**
     * Looks only at the direct children of group and returns the first TextView whose text equals
     * the given string. Nested views are not searched, and an AssertionError is thrown when
     * nothing matches.
     */
    private static TextView titleView(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
        }
        throw new AssertionError("no view shows " + text);
    }
}
