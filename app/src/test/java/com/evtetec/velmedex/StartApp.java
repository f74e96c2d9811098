/*
 * A runnable harness that boots the app under Robolectric with native graphics on a 360x640 dp
 * xhdpi screen. main runs this class through JUnitCore. start launches the manifest's launcher
 * activity and follows one started activity, using the same loop pattern each time: idle the
 * looper, pop getNextStartedActivity, sleep. It then presses "Get started" if shown, follows
 * again, and waits until the screen stops changing before printing texts and saving a PNG. texts
 * and collect read both the View tree and Compose semantics. click and find locate a text node and
 * invoke the onClick action of its nearest ancestor that has one.
 */
package com.evtetec.velmedex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import kotlin.jvm.functions.Function0;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.test.core.app.ApplicationProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.server.FeedServer;

/**
 * Starts the modern app: the stand-in configuration server on 127.0.0.1, then the manifest's launcher
 * Activity under Robolectric, and the screens it opens (a first start's welcome screen goes on to
 * home by its "Get started"); prints what is on screen and writes target/screenshots/start.png.
 * Not a test (surefire's patterns skip it): `mvn -q -pl app -am test-compile exec:exec@start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * The exit status is 0 only when the run succeeded, and each failure's trace goes to stderr.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Shared by the class-level setup and teardown, which the runner calls once around start.
     */
    private static FeedServer server;

    /** Before the app starts: it reads the configuration host at start. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server pick a free port, which server.url() then carries into the system
        // property.
        server = new FeedServer(Paths.get(serverFolder()), 0);
        System.setProperty("app.baseUrl", server.url());
        System.out.println("Configuration server: " + server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    @Test
    public void start() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // getLaunchIntentForPackage resolves the manifest's launcher; asSubclass throws
        // ClassCastException if that class is not an Activity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        System.out.println("Started " + type.getName() + "; on screen: " + texts(activity.getWindow().getDecorView()));
        // the launcher's bootstrap leaves for the next screen once its start work is done
        Intent next = null;
        // Up to 200 polls of 50 ms, about 10 s. getNextStartedActivity removes the Intent it
        // returns, so each started activity is seen once.
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) Thread.sleep(50);
        }
        if (next != null) {
            System.out.println("It opened " + next);
            try {
                // A started screen whose class is not on the classpath leaves the current activity
                // in place.
                type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, next).setup().get();
            } catch (ClassNotFoundException e) {
                System.out.println("  (that screen is not in this build)");
            }
        }
        View root = activity.getWindow().getDecorView().getRootView();
        // the tabs arrive from the server on a background thread
        for (int i = 0; i < 100 && texts(root).isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // a first start shows the welcome screen: "Get started" goes on to home, as a user goes
        String getStarted = context.getString(R.string.welcome_get_started);
        // click returns false when no node with this text has a clickable ancestor, and then the
        // step is skipped.
        if (texts(root).contains(getStarted) && click(root, getStarted)) {
            System.out.println("On screen: " + texts(root) + "; pressed \"" + getStarted + "\"");
            next = null;
            for (int i = 0; i < 200 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(activity).getNextStartedActivity();
                if (next == null) Thread.sleep(50);
            }
            if (next != null) {
                System.out.println("It opened " + next);
                // Unlike the first hop, a ClassNotFoundException here is not caught and ends the
                // run.
                type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, next).setup().get();
                root = activity.getWindow().getDecorView().getRootView();
                for (int i = 0; i < 100 && texts(root).isEmpty(); i++) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
        }
        // then the first tab's page loads: wait until the screen stops changing
        java.util.List<String> shown = texts(root);
        // Stops after 40 unchanged samples in a row, about 2 s, or after 400 samples, about 20 s.
        // idleFor also advances the looper clock 50 ms, so delayed posts run. Any change resets
        // still to 0; for example, a change at sample 10 means the loop ends at sample 50 at the
        // earliest.
        for (int i = 0, still = 0; i < 400 && still < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            java.util.List<String> now = texts(root);
            still = now.equals(shown) ? still + 1 : 0;
            shown = now;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        System.out.println("Started " + type.getName() + "; on screen:");
        for (String text : texts(root)) System.out.println("  \"" + text + "\"");
        // The path is relative to the working directory; mkdirs creates the screenshots folder if
        // needed.
        File png = new File("target/screenshots/start.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static String serverFolder() {
        // Works from either the repository root or the app module as the working directory.
        return new File("stubs/app/server").isDirectory() ? "stubs/app/server" : "../stubs/app/server";
    }

    private static java.util.List<String> texts(View root) {
        java.util.List<String> out = new java.util.ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, java.util.List<String> out) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        // A Compose host contributes its semantics texts from the unmerged tree, node by node; its
        // View children are still walked afterwards.
        if (v instanceof ViewRootForTest) {
            collect(((ViewRootForTest) v).getSemanticsOwner().getUnmergedRootSemanticsNode(), out);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Clicks what shows the text (the text's nearest clickable node); false when nothing does. */
    private static boolean click(View v, String text) {
        // Searches the semantics for the first node showing the text, then climbs parents to the
        // first one with an onClick action. If none has one, the search goes on through child
        // views.
        if (v instanceof ViewRootForTest) {
            SemanticsNode node = find(((ViewRootForTest) v).getSemanticsOwner().getUnmergedRootSemanticsNode(), text);
            for (; node != null; node = node.getParent()) {
                AccessibilityAction<Function0<Boolean>> onClick =
                        node.getConfig().getOrElseNullable(SemanticsActions.INSTANCE.getOnClick(), () -> null);
                if (onClick != null && onClick.getAction() != null) {
                    onClick.getAction().invoke();
                    return true;
                }
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Depth-first: the first child subtree that clicks ends the search.
            for (int i = 0; i < g.getChildCount(); i++) if (click(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Pre-order search returning the first node whose text list has an entry exactly equal to the
     * text; toString gives the plain string of each entry.
     */
    private static SemanticsNode find(SemanticsNode node, String text) {
        java.util.List<?> texts = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
        if (texts != null && texts.stream().anyMatch(it -> it.toString().equals(text))) return node;
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode found = find(child, text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Adds every text entry of this node, then of each descendant; with the unmerged tree a
     * parent's and a child's texts are listed separately.
     */
    private static void collect(SemanticsNode node, java.util.List<String> out) {
        java.util.List<?> text = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
        if (text != null) for (Object t : text) out.add(t.toString());
        for (SemanticsNode child : node.getChildren()) collect(child, out);
    }
}
