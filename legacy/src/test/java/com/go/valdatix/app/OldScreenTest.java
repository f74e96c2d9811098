package com.go.valdatix.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.go.valdatix.xml.BaseRssParser;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.FeedServer;

/** The older screens' tests: their hosts point at a feed server over stubs/legacy/feeds/old. */
@RunWith(RobolectricTestRunner.class)
public abstract class OldScreenTest {

	protected FeedServer server;

	@Before
	public void startFeedServer() throws IOException {
		server = new FeedServer(Paths.get("../stubs/legacy/feeds/old"), 0);
		System.setProperty(BaseRssParser.FEED_SERVER, server.url());
	}

	@After
	public void stopFeedServer() {
		System.clearProperty(BaseRssParser.FEED_SERVER);
		server.close();
	}

	/** Runs the main looper until value is non-null and not false: loads run on their own threads. */
	protected static <T> T await(Supplier<T> value) throws InterruptedException {
		for (int i = 0; i < 2000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T result = value.get();
			if (result != null && !Boolean.FALSE.equals(result)) {
				return result;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}
}
