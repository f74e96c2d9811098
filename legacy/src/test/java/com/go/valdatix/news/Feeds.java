package com.go.valdatix.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.go.valdatix.news.model.Configuration;
import com.go.valdatix.news.service.PersistentService;
import com.go.valdatix.services.ApplicationServices;
import com.go.valdatix.util.PersistentCache;
import com.go.valdatix.xml.BaseRssParser;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubs.server.FeedServer;

/** The sample feeds on the feed server, and what a fresh start of the app needs under Robolectric. */
final class Feeds {
    private static FeedServer server;

    private Feeds() {
    }

    /** Starts the feed server once, points the app at it and forgets what an earlier run loaded. */
    static String serve() throws Exception {
        if (server == null) {
            server = new FeedServer(Paths.get("../stubs/legacy/feeds"), 0);
        }
        System.setProperty(BaseRssParser.FEED_SERVER, server.url());
        // An earlier test's download still running would report this run's fresh config as its own: let it end first.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (long end = System.currentTimeMillis() + 20000; (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty())
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (Class<?> type : new Class<?>[] {Configuration.class, PersistentService.class, ApplicationServices.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        PersistentCache.clearAll();
        return server.url();
    }

    /** Runs the main looper until done holds (the app's tasks run on other threads), at most 20 s. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the ad holder shows no ad: at most the ad SDK's empty slot views. */
    static boolean showsNoAd(ViewGroup holder) {
        for (int i = 0; i < holder.getChildCount(); i++) {
            View slot = holder.getChildAt(i);
            if (!(slot instanceof ViewGroup) || ((ViewGroup) slot).getChildCount() > 0) {
                return false;
            }
        }
        return true;
    }

    /** The next activity that activity started, waiting for it. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
