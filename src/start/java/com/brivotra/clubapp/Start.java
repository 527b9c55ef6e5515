/*
 * Runs the app from a console. It starts ClubApiServer on the port of the configured API address,
 * opens the launcher activity, then reads one command per line and applies it to the topmost
 * screen. Robolectric controllers are kept on a stack that mirrors the back stack. settle pushes
 * any activity the top screen started and pops one that is finishing; the loop ends when the stack
 * empties or input runs out.
 */
package com.brivotra.clubapp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivotra.clubapp.util.ApiUtil;
import com.google.android.material.navigation.NavigationView;

import clubapi.ClubApiServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The start: runs the API stand-in at the address util.ApiUtil points at, then the app in its host,
 * Robolectric, opening the manifest's launcher activity as a phone would. After the start and after
 * each step read from standard input it prints what the screen shows and saves it as a PNG in
 * target/. The steps, one a line: "tap TEXT" taps the view on the screen (or in an open dialog)
 * that shows TEXT or is described by it, "type ID TEXT" types TEXT into the field with that id, and
 * "back" presses Back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * The top of this deque is the screen that receives commands; an empty deque means the app has
     * closed.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * Compared by identity, so a toast that was already reported is not printed again after later
     * steps.
     */
    private Toast lastToast;
    /**
     * Numbers the saved PNGs from 0, rising by one for each printed screen.
     */
    private int step;

    /**
     * Runs this class through JUnit so the Robolectric runner sets up the Android environment; the
     * exit status is 1 when the run failed.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The port is taken from the configured base address so that the app's own requests reach
        // this server, which answers from the files under stubs/api.
        ClubApiServer api = new ClubApiServer(new URL(ApiUtil.BASE_URL).getPort(), new File("stubs/api"));
        System.out.println("API stand-in at " + ApiUtil.BASE_URL);
        open(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // The screens check comes before the read, so no further line is read once the app has
        // closed.
        for (String line; !screens.isEmpty() && (line = in.readLine()) != null; ) {
            System.out.println("> " + line);
            // A split into at most three words keeps the spaces inside a type command's text; tap
            // instead uses everything after "tap ", so "tap Contact Us" searches for "Contact Us".
            String[] words = line.trim().split(" ", 3);
            if (words[0].equals("back")) {
                screens.peek().get().onBackPressed();
            } else if (words[0].equals("tap") && words.length > 1) {
                View view = find(root(), line.trim().substring(4));
                if (view == null) {
                    System.out.println("nothing on the screen shows that");
                }
                // The matched view is often a plain label inside a clickable row or button, so the
                // search climbs through parents until one is clickable; if none is, nothing is
                // clicked.
                while (view != null && !view.isClickable()) {
                    view = view.getParent() instanceof View ? (View) view.getParent() : null;
                }
                if (view != null) {
                    view.performClick();
                }
            } else if (words[0].equals("type") && words.length == 3) {
                // The id is looked up by its resource name in the app's package; getIdentifier
                // returns 0 for a name it does not know.
                int id = screens.peek().get().getResources().getIdentifier(words[1], "id",
                        screens.peek().get().getPackageName());
                EditText field = screens.peek().get().findViewById(id);
                if (field == null) {
                    System.out.println("no field " + words[1]);
                } else {
                    field.setText(words[2]);
                }
            } else {
                System.out.println("steps: tap TEXT | type ID TEXT | back");
            }
            // Every command, including an unknown one, is followed by a settle and a fresh
            // printout.
            settle();
            show();
        }
        api.stop();
    }

    /**
     * The current top is paused and stopped before the new screen is pushed, as when one activity
     * covers another. The new screen is then settled so its start-up work runs; settle may call
     * open again for a chain of started activities.
     */
    private void open(Intent intent) throws Exception {
        // The class comes from the intent's component, so only an explicit intent can be opened;
        // setup runs the activity's full start-up sequence.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!screens.isEmpty()) {
            screens.peek().pause().stop();
        }
        screens.push(Robolectric.buildActivity(type, intent).setup());
        settle();
    }

    /**
     * Lets requests, animations and screen changes run their course, drawing a frame each time as a
     * phone's screen would (a sliding drawer only moves when drawn).
     */
    private void settle() throws Exception {
        // Up to 30 rounds, each advancing the main looper by 100 ms (about 3 s of app time). Each
        // round also pauses 30 ms of real time so that answers from network threads can arrive in
        // between.
        for (int i = 0; i < 30; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            Activity top = screens.peek().get();
            draw(top.getWindow().getDecorView());
            // The started intent is read before a finishing screen is popped. An activity that
            // starts another and finishes in the same round, as login does, is therefore replaced
            // by the new one instead of uncovering the screen beneath.
            Intent started = shadowOf(top).getNextStartedActivity();
            if (top.isFinishing()) {
                screens.pop().pause().stop().destroy();
                // The screen beneath is restarted and resumed only when nothing new was started;
                // otherwise open covers it at once.
                if (started == null && !screens.isEmpty()) {
                    screens.peek().restart().resume();
                }
            }
            if (started != null) {
                open(started);
            }
            // This stops early once the last screen has finished, since the next round would have
            // no top screen to draw.
            if (screens.isEmpty()) {
                return;
            }
        }
    }

    /**
     * A dismissed dialog stays the latest one, so isShowing decides whether commands go to the
     * dialog or to the top screen.
     */
    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : screens.peek().get().getWindow().getDecorView();
    }

    /**
     * Searches depth first, skipping any view that is not shown, and returns the first view whose
     * text or content description equals the wanted text exactly.
     */
    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if ((view instanceof TextView && text.contentEquals(((TextView) view).getText()))
                || text.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Prints the top screen's class name and texts, then any open dialog and any toast new since
     * the last printout, and saves the screen as target/screen-N.png.
     */
    private void show() throws Exception {
        if (screens.isEmpty()) {
            System.out.println("the app has closed");
            return;
        }
        Activity activity = screens.peek().get();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        View decor = activity.getWindow().getDecorView();
        print(decor, "  ");
        // root returns the top screen's decor unless a dialog is showing, so a different view
        // means a dialog is open.
        if (root() != decor) {
            System.out.println("  dialog:");
            print(root(), "    ");
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        lastToast = toast;
        Bitmap bitmap = draw(decor);
        File png = new File("target/screen-" + step++ + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (screen saved as " + png + ")");
    }

    /**
     * Width and height are kept to at least 1 because Bitmap.createBitmap rejects zero sizes,
     * which a view has before its first layout.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Prints the texts that the screen shows; a closed drawer's items and header are marked so. */
    private static void print(View view, String indent) {
        // A NavigationView passes even when hidden, so the drawer's contents are listed. The label
        // added to the indent then prefixes every line beneath it and says whether the drawer is
        // open.
        if (view.getVisibility() != View.VISIBLE && !(view instanceof NavigationView)) {
            return;
        }
        if (view instanceof NavigationView) {
            indent += view.isShown() ? "drawer: " : "drawer (closed): ";
        }
        // Rows come from the adapter rather than from child views, so every row is listed even
        // when off screen, and the list's children are not walked.
        if (view instanceof ListView) {
            for (int i = 0; i < ((ListView) view).getCount(); i++) {
                System.out.println(indent + "row: " + ((ListView) view).getItemAtPosition(i));
            }
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // A field prints the resource name of its id, the same name the type command takes,
            // followed by its text, or by its hint in parentheses when empty.
            if (view instanceof EditText) {
                String id = view.getResources().getResourceEntryName(view.getId());
                System.out.println(indent + "[field " + id + "] " + (text.length() > 0 ? text
                        : "(" + ((EditText) view).getHint() + ")"));
            } else if (text.length() > 0) {
                System.out.println(indent + text);
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
