/*
 * Walks the app by touch on a 360x740 dp screen, from landing through sign-up and sign-in to home,
 * every listed home control and each tab. It checks each screen for views that can't be seen or
 * touched. check walks a view tree and lists views that are zero-sized, off the screen or covered
 * at their middle, judged with scrolls, within and topAt. tap checks just the view it is about to
 * touch and fails at once. look records a whole screen's faults into faults so the walk goes on,
 * and a single assertion at the end reports them all. settle runs around every step.
 */
package com.nortetix.android.skopicapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortetix.android.testing.AppTestCase;
import com.nortetix.android.utils.AllVariables;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The screens on a 360x740 dp phone, walked by touch from the start: every control and text that
 * shows has room, lies on the screen and takes the touch on its middle.
 */
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest extends AppTestCase {
    /**
     * Filled by look, each entry prefixed with its screen; joined by line breaks as the final
     * assertion's message.
     */
    private final List<String> faults = new ArrayList<>();

    @Test
    public void theScreensWithinThreeTouchesOfTheStartAreUsable() {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        look("landing", landing.getWindow().getDecorView());
        tap(landing.findViewById(R.id.b_SignUp));
        look("sign-up", next(landing, SignupActivity.class).getWindow().getDecorView());
        // A fresh landing screen is built for the sign-in path.
        landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        tap(landing.findViewById(R.id.b_Signin));
        LoginActivity login = next(landing, LoginActivity.class);
        look("sign-in", login.getWindow().getDecorView());
        type(login, R.id.username, "lakshmi@example.com");
        type(login, R.id.password, "lakshmi12");
        tap(login.findViewById(R.id.login));
        // Waits for the login screen to start its next activity before next reads it.
        waitUntil("home", () -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity home = next(login, MainActivity.class);
        waitUntil("the user's data", () -> AllVariables.isUserDataLoaded);
        look("home", home.getWindow().getDecorView());
        // Each control is tapped from home; the resulting screen, and any dialog still showing,
        // are looked at under the control's resource name.
        int[] controls = {R.id.id_go_Asks, R.id.id_go_Says, R.id.id_go_Updates, R.id.id_go_Hash_Tags,
                R.id.id_go_Top_Asks_Says, R.id.id_MostFollowedasks, R.id.id_go_Contributors, R.id.im_id_InviteFriend,
                R.id.id_usermetrics, R.id.id_timeline, R.id.im_nortetix_search};
        for (int control : controls) {
            tap(home.findViewById(control));
            String name = home.getResources().getResourceEntryName(control);
            look(name, home.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                look(name + "'s dialog", dialog.getWindow().getDecorView());
                // Dismissing the dialog and popping the back stack put the walk back on home for
                // the next control.
                dialog.dismiss();
            }
            home.getSupportFragmentManager().popBackStackImmediate();
            settle();
        }
        // The tabs are tapped in turn without going back.
        for (int tab : new int[]{R.id.switch_community, R.id.notifications, R.id.activities, R.id.settings}) {
            tap(home.findViewById(tab));
            look(home.getResources().getResourceEntryName(tab), home.getWindow().getDecorView());
        }
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    /**
     * Five rounds, each moving the main looper 200 ms of virtual time and sleeping 50 ms of real
     * time: 1 s of app time and about 250 ms of wall time. The sleep gives work on other threads a
     * chance to post back.
     */
    private static void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of dropping it.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Touches the view on its middle, once it is found to take the touch there. */
    private void tap(View v) {
        // A fault here stops the test at once, since the walk can't go on through a view that
        // doesn't take the touch.
        settle();
        List<String> found = new ArrayList<>();
        check(v, v.getRootView(), found);
        assertTrue(String.join("\n", found), found.isEmpty());
        touch(v);
        settle();
    }

    /**
     * Faults are recorded rather than asserted, so later screens are still walked.
     */
    private void look(String screen, View root) {
        settle();
        List<String> found = new ArrayList<>();
        check(root, root, found);
        found.forEach(f -> faults.add(screen + ": " + f));
    }

    /** Each shown control or text with an id: not 0 px, on the screen (a list's rows may scroll), not covered. */
    private static void check(View v, View root, List<String> found) {
        // Hidden views are skipped along with their whole subtrees, as are web views.
        if (v.getVisibility() != View.VISIBLE || v instanceof android.webkit.WebView) {
            return;
        }
        // A view counts if it has an id and is clickable, shows text, or is not a group, unless it
        // is a TextView with no text that isn't clickable. So an empty label is skipped, a plain
        // image is checked, and a layout is checked only when it takes clicks.
        boolean text = v instanceof TextView && ((TextView) v).getText().length() > 0;
        if (v.getId() > 0 && (v.isClickable() || text || !(v instanceof ViewGroup))
                && !(v instanceof TextView && !text && !v.isClickable())) {
            String name = name(v);
            int[] at = new int[2];
            v.getLocationInWindow(at);
            boolean scrolls = scrolls(v);
            // After zero size, the horizontal bounds are checked for every counted view, but the
            // vertical ones only outside scrolling containers, whose rows may lie below the
            // screen.
            if (v.getWidth() == 0 || v.getHeight() == 0) {
                found.add(name + " is " + v.getWidth() + "x" + v.getHeight() + " px");
            } else if (at[0] < 0 || at[0] + v.getWidth() > root.getWidth()
                    || !scrolls && (at[1] < 0 || at[1] + v.getHeight() > root.getHeight())) {
                found.add(name + " lies off the screen at " + at[0] + "," + at[1]);
            } else if (v.isClickable() && !scrolls) {
                View top = topAt(root, at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
                if (top != null && top != v && !within(top, v) && !within(v, top)) {
                    found.add(name + " is covered by " + name(top));
                }
            }
        }
        // Children are checked whether or not the parent counted.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                check(((ViewGroup) v).getChildAt(i), root, found);
            }
        }
    }

    /**
     * An id with no resource entry falls back to class name and number.
     */
    private static String name(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            return v.getClass().getSimpleName() + " #" + v.getId();
        }
    }

    /**
     * Climbs parents while they are views, so it stops above the root; any list, recycler or
     * scroll view above counts.
     */
    private static boolean scrolls(View v) {
        for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
            if (p instanceof AbsListView || p instanceof RecyclerView || p instanceof ScrollView) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only for a strict ancestor; a view is not within itself.
     */
    private static boolean within(View inner, View outer) {
        for (ViewParent p = inner.getParent(); p instanceof View; p = p.getParent()) {
            if (p == outer) {
                return true;
            }
        }
        return false;
    }

    /** The view that a touch at the point goes to: the last drawn clickable one there. */
    private static View topAt(View v, int x, int y) {
        // Left and top edges are inside and right and bottom edges are outside, so a point at x
        // equal to the left edge plus the width misses.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        if (v.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) {
            return null;
        }
        if (v instanceof ViewGroup) {
            // Children are tried from last to first, as later ones draw on top, and the first hit
            // wins; the view itself answers only if no child does and it is clickable.
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View hit = topAt(((ViewGroup) v).getChildAt(i), x, y);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return v.isClickable() ? v : null;
    }
}
