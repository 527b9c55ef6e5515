/*
 * Checks drawer navigation for a logged-in member: the header tap and the Profile, Notifications
 * and Contact Us items start their screens, and Back closes an open drawer before leaving. The
 * @Before method logs in, builds the dashboard and waits until username and complaintNumber are
 * saved, since the opened screens show those values. It then opens the drawer. Each test selects
 * an item, lets the drawer close, and builds the started screen from the recorded intent with
 * opened.
 */
package com.brivotra.clubapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.brivotra.clubapp.R;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The drawer's items and header open their screens, and Back closes an open drawer first. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerNavigationTest extends ApiStandInTest {

    private DashboardActivity activity;
    private DrawerLayout drawer;

    @Before
    public void start() throws Exception {
        loggedInAs("asha.rao", "unity1008");
        activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        drawer = activity.findViewById(R.id.drawer_layout);
        settle(() -> prefs("userDetails").contains("username") && prefs("userDetails").contains("complaintNumber"));
        // Passing false skips the animation, so the drawer is already fully open when each test
        // begins.
        drawer.openDrawer(GravityCompat.START, false);
    }

    /** Lets the drawer slide shut, drawing frames as a screen would (the slide moves when drawn). */
    private void drawerCloses() throws Exception {
        View screen = activity.getWindow().getDecorView();
        // A single canvas the size of the decor view is reused for every frame drawn while
        // waiting.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        settle(() -> {
            screen.draw(canvas);
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
    }

    /**
     * getNextStartedActivity removes the intent from Robolectric's queue, so calling this twice
     * for one start fails the second time.
     */
    private <T extends Activity> T opened(Class<T> screen) throws Exception {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The listener is called directly instead of tapping the menu, then the drawer is left to
     * close. peekNextStartedActivity leaves the intent queued so that opened can consume it
     * afterwards.
     */
    private Intent select(int item) throws Exception {
        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(item));
        drawerCloses();
        return shadowOf(activity).peekNextStartedActivity();
    }

    @Test
    public void headerTapOpensProfileWithTheSavedNameAndPhoto() throws Exception {
        activity.navigationView.getHeaderView(0).performClick();

        ProfileActivity profile = opened(ProfileActivity.class);
        assertEquals("Asha Rao", ((TextView) profile.findViewById(R.id.tv_name)).getText().toString());
        ImageView photo = profile.findViewById(R.id.iv_photo);
        // The wait holds until Glide has delivered the bitmap, which shows up as the drawable's
        // current state being a GlideBitmapDrawable.
        settle(() -> photo.getDrawable() != null && photo.getDrawable().getCurrent() instanceof GlideBitmapDrawable);
        Bitmap bitmap = ((GlideBitmapDrawable) photo.getDrawable().getCurrent()).getBitmap();
        // The expected centre colour matches the dashboard header check, showing the profile
        // screen loaded the same saved photo.
        assertEquals(Color.rgb(0x00, 0x89, 0x7B), bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    @Test
    public void profileItemOpensProfileAndClosesTheDrawer() throws Exception {
        select(R.id.nav_profile);

        opened(ProfileActivity.class);
    }

    @Test
    public void notificationsItemOpensTheNotificationsScreen() throws Exception {
        select(R.id.nav_notification);

        assertEquals("Notifications", opened(NotificationActivity.class).getTitle().toString());
    }

    @Test
    public void contactUsOpensAboutUsAsContactWithTheComplaintNumber() throws Exception {
        // The contact_us extra, read with a default of false, is what the test expects to turn
        // AboutUs into the Contact Us screen.
        assertTrue(select(R.id.nav_contactUs).getBooleanExtra("contact_us", false));

        AboutUs contact = opened(AboutUs.class);
        assertEquals("Contact Us", contact.getTitle().toString());
        assertEquals("+91 98200 41008",
                ((TextView) contact.findViewById(R.id.tv_complaint_number)).getText().toString());
        // Built without that extra, AboutUs shows its About Us title.
        assertEquals("About Us", Robolectric.buildActivity(AboutUs.class).setup().get().getTitle().toString());
    }

    @Test
    public void backClosesAnOpenDrawerBeforeLeaving() throws Exception {
        // The first Back only closes the open drawer, so the activity must not be finishing.
        activity.onBackPressed();
        drawerCloses();
        assertFalse(activity.isFinishing());

        // Once the drawer is shut, a second Back finishes the dashboard.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
