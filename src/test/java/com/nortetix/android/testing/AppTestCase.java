package com.nortetix.android.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.nortetix.android.skopicapp.LoginActivity;
import com.nortetix.android.skopicapp.MainActivity;
import com.nortetix.android.skopicapp.R;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.Server;

/**
 * Runs a test against the stub back end at the address R.string.mainurl names, with the sign-in
 * pages' JavaScript running in WebViews.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJsWebView.class)
public abstract class AppTestCase {
    /** The TV's own screen, 1920x1080 px. */
    public static final String TV_SCREEN = "w960dp-h540dp-land-television-xhdpi";
    /** The watch's own round screen. */
    public static final String WATCH_SCREEN = "w227dp-h227dp-round-watch";
    protected Server server;

    @Before
    public void startServer() throws IOException, ReflectiveOperationException {
        server = new Server().start(Server.DEFAULT_PORT);
        // Each test has its own files; FileProvider would keep the folders of the test that used it first.
        java.lang.reflect.Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The post with the text, as the back end keeps it. */
    protected stubserver.Store.Message message(String text) {
        return server.store().messages.values().stream().filter(m -> m.text.equals(text)).findFirst().get();
    }

    /** The member's id at the back end. */
    protected long id(String email) {
        return server.store().userByEmail(email).id;
    }

    /** Lets the main thread, background tasks and the network run until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that an activity started last, set up as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> controllers =
            new java.util.WeakHashMap<>();

    /** The activity (set up by next()) made again by the system, as on a rotation, from its saved state. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreate(T activity) {
        org.robolectric.android.controller.ActivityController<?> controller = controllers.remove(activity);
        controller.recreate();
        controllers.put(controller.get(), controller);
        shadowOf(Looper.getMainLooper()).idle();
        return (T) controller.get();
    }

    /**
     * The screen that the activity (set up by next()) started for a result closes with the result:
     * the activity, stopped meanwhile, gets it and comes back to the front.
     */
    public static void returnResult(Activity to, Intent started, int resultCode, Intent data) {
        org.robolectric.android.controller.ActivityController<?> controller = controllers.get(to);
        controller.pause().stop();
        shadowOf(to).receiveResult(started, resultCode, data);
        controller.restart().resume();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The text view under a view that shows the text, or null. */
    public static TextView findText(android.view.View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every text that a list's rows show, as made by the list's adapter. */
    public static java.util.List<String> listTexts(android.widget.AdapterView<?> list) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (list.getAdapter() != null) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                texts(list.getAdapter().getView(i, null, list), out);
            }
        }
        return out;
    }

    private static void texts(android.view.View v, java.util.List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                texts(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The row of the list that shows the text, as its adapter makes it. */
    public static android.view.View row(android.widget.ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (findText(row, text) != null) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** A view of the row that its adapter keeps in the row's view holder (the adapters renumber the ids). */
    public static android.view.View held(android.view.View row, String field) {
        try {
            java.lang.reflect.Field f = row.getTag().getClass().getDeclaredField(field);
            f.setAccessible(true);
            return (android.view.View) f.get(row.getTag());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The row on screen that shows the text, once the list has laid out its rows, scrolled to as a user would. */
    public static android.view.View shownRow(android.widget.ListView list, String text) {
        waitUntil("the rows on screen", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            for (int i = 0; i < list.getChildCount(); i++) {
                if (findText(list.getChildAt(i), text) != null) {
                    return true;
                }
            }
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (findText(list.getAdapter().getView(i, null, list), text) != null) {
                    list.setSelection(i);
                    break;
                }
            }
            return false;
        });
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The user has let the app know where the phone is (the map asks otherwise). */
    public static void allowLocation() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The community map switched to its list of the country's communities, touching the switch as the user would. */
    public static android.widget.ListView mapList(Activity map, String country) {
        waitUntil("the communities", () -> map.findViewById(R.id.im_id_map_change2listView) != null
                && map.findViewById(R.id.im_id_map_change2listView).isEnabled());
        android.widget.ListView list = map.findViewById(R.id.id_lv_Communities);
        if (!list.isShown()) {
            touch(map.findViewById(R.id.im_id_map_change2listView));
        }
        android.widget.Spinner countries = map.findViewById(R.id.id_spinner_Countries);
        for (int i = 0; i < countries.getCount(); i++) {
            if (country.equals(countries.getItemAtPosition(i))) {
                countries.setSelection(i);
            }
        }
        return list;
    }

    /** Picks a community in the list of the community map, touching it as the user would. */
    public static void pickOnMap(Activity map, String country, String community) {
        touch(findText(shownRow(mapList(map, country), community), community));
    }

    /** A finger down and up on the middle of the view, dispatched from its window's root as a touch is. */
    public static void touch(android.view.View v) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // A list shows a tapped row pressed for a moment before it clicks it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getPressedStateDuration()));
    }

    /** The alert (not a progress dialog) shown last and still showing, or null. */
    public static android.app.AlertDialog alert() {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.app.Dialog d = shown.get(i);
            if (d instanceof android.app.AlertDialog && !(d instanceof android.app.ProgressDialog) && d.isShowing()) {
                return (android.app.AlertDialog) d;
            }
        }
        return null;
    }

    /** The message of the alert shown last, or null. */
    public static String alertMessage() {
        android.app.AlertDialog d = alert();
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /** Taps a button of the alert shown last and lets the main thread handle the tap. */
    public static void tapAlertButton(int which) {
        alert().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Another member, acting on the back end from their own device: signs in, then posts a form
     * to a page, and returns the answer.
     */
    public static String asMember(String email, String password, String page, String form) throws IOException {
        java.net.CookieManager cookies = new java.net.CookieManager();
        call(cookies, "/jsonindex/main.html", "");
        call(cookies, "/jsonindex/securityCheck.html", "j_username=" + email + "&j_password=" + password);
        return call(cookies, page, form);
    }

    private static String call(java.net.CookieManager cookies, String page, String form) throws IOException {
        java.net.URL url = new java.net.URL("http://127.0.0.1:" + Server.DEFAULT_PORT + page);
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) url.openConnection();
        for (java.net.HttpCookie cookie : cookies.getCookieStore().getCookies()) {
            c.addRequestProperty("Cookie", cookie.toString());
        }
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        try (java.io.InputStream in = c.getInputStream()) {
            java.util.List<String> set = c.getHeaderFields().get("Set-Cookie");
            if (set != null) {
                for (String h : set) {
                    cookies.getCookieStore().add(url.toURI(), java.net.HttpCookie.parse(h).get(0));
                }
            }
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
    }

    /** Signs in through the login screen, as a user would, and returns the home screen. */
    public static MainActivity signIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("CHECK", false)).setup().get();
        type(login, R.id.username, email);
        type(login, R.id.password, password);
        login.findViewById(R.id.login).performClick();
        waitUntil("home", () -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, MainActivity.class);
    }

    /** Signs in and opens My activity, once its counts are in. */
    public static MainActivity openActivity(String email, String password) {
        MainActivity home = signIn(email, password);
        waitUntil("the user's data", () -> com.nortetix.android.utils.AllVariables.isUserDataLoaded);
        ((com.google.android.material.bottomnavigation.BottomNavigationView) home.findViewById(R.id.navigation_view))
                .setSelectedItemId(R.id.activities);
        waitUntil("the counts", () -> home.findViewById(R.id.askcount) != null
                && !((TextView) home.findViewById(R.id.askcount)).getText().toString().isEmpty());
        return home;
    }

    /** Signs in, opens a row of the settings and then, unless 0, one of the moderator's menu, until a view shows. */
    public static MainActivity openFromSettings(String email, String password, int settingsRow, int menuRow, int shown) {
        MainActivity home = signIn(email, password);
        waitUntil("the user's data", () -> com.nortetix.android.utils.AllVariables.isUserDataLoaded);
        ((com.google.android.material.bottomnavigation.BottomNavigationView) home.findViewById(R.id.navigation_view))
                .setSelectedItemId(R.id.settings);
        waitUntil("the settings", () -> home.findViewById(settingsRow) != null);
        home.findViewById(settingsRow).performClick();
        if (menuRow != 0) {
            waitUntil("the moderator's menu", () -> home.findViewById(menuRow) != null);
            home.findViewById(menuRow).performClick();
        }
        waitUntil("the page", () -> home.findViewById(shown) != null);
        return home;
    }

    /** A phone with a camera app, and the app let use the camera and the pictures. */
    public static void haveCamera() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.IntentFilter camera = new android.content.IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        camera.addCategory(Intent.CATEGORY_DEFAULT);
        android.content.ComponentName cameraApp = new android.content.ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cameraApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cameraApp, camera);
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The last screen of the action (any, if null) that the activity started for a result. */
    public static org.robolectric.shadows.ShadowActivity.IntentForResult started(Activity from, String action) {
        org.robolectric.shadows.ShadowActivity.IntentForResult found = null;
        for (org.robolectric.shadows.ShadowActivity.IntentForResult r; (r = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
            if (action == null || action.equals(r.intent.getAction())) {
                found = r;
            }
        }
        return found;
    }

    /** Writes a small picture of one colour, as a camera or crop screen would. */
    public static void writePicture(java.io.File file, int color) throws IOException {
        file.getParentFile().mkdirs();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(16, 16, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Draws a boundary on the map of a map screen: start, the corners, closed on the first, submit. */
    public static void drawBoundaryOn(androidx.fragment.app.FragmentManager fragments, TextView submit,
                                      com.google.android.gms.maps.model.LatLng... corners) {
        java.util.concurrent.atomic.AtomicReference<com.google.android.gms.maps.GoogleMap> map = new java.util.concurrent.atomic.AtomicReference<>();
        ((com.google.android.gms.maps.SupportMapFragment) fragments.findFragmentById(R.id.map)).getMapAsync(map::set);
        waitUntil("the map", () -> map.get() != null);
        submit.performClick();
        for (com.google.android.gms.maps.model.LatLng corner : corners) {
            map.get().tap(corner);
        }
        map.get().tapMarker(map.get().getMarkers().stream().filter(m -> m.getPosition().equals(corners[0])).findFirst().get());
        submit.performClick();
    }
}
