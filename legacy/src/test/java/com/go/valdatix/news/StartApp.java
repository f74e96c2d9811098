/*
 * A runnable start-up demonstration rather than a test with assertions. It serves the sample
 * feeds, launches whatever the manifest names as its launcher, and follows that screen to the next
 * one. For each of the two screens it prints the visible text and writes a PNG screenshot. main
 * runs the class through JUnitCore and exits with 0 or 1, so it can also be run outside Maven.
 * Native graphics mode and the fixed 360x640 dp xhdpi qualifiers make the drawing produce real
 * pixels at a known size.
 */
package com.go.valdatix.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the feed server with the sample feeds, then the manifest's launcher Activity (the
 * splash), which loads the config and weather and opens the home screen; prints what is on each
 * screen and writes target/screenshots/splash.png and home.png. Not a test (surefire's patterns
 * skip it): mvn -q -pl legacy -am test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        // Each failure prints its stack trace to stderr, and the exit code then reports success or
        // failure to the caller.
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        System.out.println("Feed server: " + Feeds.serve());
        Context context = ApplicationProvider.getApplicationContext();
        // a returning user: the first-run location question was answered before
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("ranOnce", true).commit();
        // The launcher is looked up from the package manager rather than named here, so the screen
        // that gets launched follows the manifest.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(type, launch).setup().get();
        Intent next = Feeds.nextStarted(splash);
        show(splash, "splash");
        Activity home = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Waits until the home screen is not finishing and shows more than eight visible non-empty
        // text views, so the dump and screenshot capture loaded content.
        Feeds.idleUntil(() -> false == home.isFinishing() && texts(home.getWindow().getDecorView()) > 8);
        show(home, "home");
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        System.out.println("On screen: " + activity.getClass().getName());
        dump(root, "  ");
        // The bitmap takes the decor view's laid-out size, and a width or height of zero would
        // make createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/" + name + ".png");
        // mkdirs creates target/screenshots on first use; its result is ignored, and a failure
        // surfaces when the output stream opens.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Counts the visible TextViews that hold text, and a view that is not visible hides its whole
     * subtree; for example, a visible layout with two labelled TextViews and one empty one counts
     * 2.
     */
    private static int texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return 0;
        int n = v instanceof TextView && ((TextView) v).getText().length() > 0 ? 1 : 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += texts(((ViewGroup) v).getChildAt(i));
        }
        return n;
    }

    /**
     * Uses the same visibility rule as texts, and every line gets the same indent, so the printed
     * list does not show nesting.
     */
    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + "\"" + ((TextView) v).getText() + "\"");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent);
        }
    }
}
