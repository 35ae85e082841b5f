/*
 * Starts the stub back end, runs the nested Robolectric class through JUnitCore, and only then
 * stops the server and exits, so the server is listening for the whole run. The nested test
 * chooses the screen qualifiers, resolves and builds the launcher activity, and gives the main
 * looper time to settle. It then walks the window's views and renders the same decor view into the
 * PNG.
 */
package com.nortetix.android.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.Server;

/**
 * Starts the stub back end and one of the programs from its launcher activity, under Robolectric:
 * prints the texts of the screen it shows and saves a picture of it in target/screens.
 * Which program: the system property "launch", phone (default), tv or watch.
 */
public class Launch {
    /**
     * The process exits with 0 only when every test passed and with 1 otherwise; System.exit also
     * ends any threads the run left behind.
     */
    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Server server = new Server().start(Server.DEFAULT_PORT);
        // runClasses does not throw when a test fails, so failures are read from the Result and
        // their traces printed.
        Result r = JUnitCore.runClasses(Run.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        server.stop();
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics mode is what lets root.draw put real pixels into the bitmap; the shadow
     * replaces Robolectric's own WebView shadow for every WebView the activity makes.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = ShadowJsWebView.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        @Test
        public void launch() throws Exception {
            // Any value other than "tv" or "watch" takes the phone path, with its default
            // qualifiers.
            String program = System.getProperty("launch", "phone");
            // The phone's size comes from robolectric.properties; the TV and the watch have their own.
            if ("tv".equals(program)) {
                // Qualifiers are set before the application and activity are fetched, so both are
                // configured for that screen.
                RuntimeEnvironment.setQualifiers(AppTestCase.TV_SCREEN);
            } else if ("watch".equals(program)) {
                RuntimeEnvironment.setQualifiers(AppTestCase.WATCH_SCREEN);
            }
            Context ctx = RuntimeEnvironment.getApplication();
            // TV launchers declare the leanback category instead of the usual one, and the query
            // is limited to the app's own package.
            String category = "tv".equals(program) ? Intent.CATEGORY_LEANBACK_LAUNCHER : Intent.CATEGORY_LAUNCHER;
            Intent start = new Intent(Intent.ACTION_MAIN).addCategory(category).setPackage(ctx.getPackageName());
            // The watch activity is named directly rather than queried; for the others the first
            // match is taken, and an empty match list throws IndexOutOfBoundsException.
            String name = "watch".equals(program) ? "com.nortetix.android.skopicapp.activities.MainActivity"
                    : ctx.getPackageManager().queryIntentActivities(start, 0).get(0).activityInfo.name;
            Activity a = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class),
                    start.setClassName(ctx, name)).setup().get();
            // Each of the 20 rounds advances the main looper clock by 100 ms, for 2 s of simulated
            // time. The 50 ms real sleep, 1 s in total, gives background threads time to post
            // their results back.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            View root = a.getWindow().getDecorView();
            System.out.println("== " + name);
            print(root, "");
            File dir = new File("target/screens");
            dir.mkdirs();
            // The size comes from the laid-out decor view; createBitmap rejects a zero width or
            // height.
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            File png = new File(dir, program + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // The quality argument has no effect on PNG, which is lossless.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== saved " + png.getPath());
        }

        /**
         * Depth-first walk that skips a view that is invisible or gone, together with its whole
         * subtree. The indent is passed down unchanged, so every line shares it.
         */
        private static void print(View v, String indent) {
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                System.out.println(indent + ((TextView) v).getText());
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    print(((ViewGroup) v).getChildAt(i), indent);
                }
            }
        }
    }
}
