/*
 * Checks, on a category screen started with a category name and content type, that the shared
 * options menu handles the help item without starting any screen. It also checks that the
 * preferences item starts the preference screen, which is then built from that same intent and
 * must offer the feedback preference.
 */
package com.go.valdatix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.go.valdatix.app.CategoryScreen;
import com.go.valdatix.app.OldScreenTest;
import com.go.valdatix.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class GenericOptionMenuActivityTest extends OldScreenTest {

	@Test
	public void settingsOpensThePreferenceScreenAndHelpIsHandled() {
		Intent intent = new Intent().putExtra("categoryName", "Local").putExtra("contentType", "article");
		ShadowActivity screen = shadowOf(Robolectric.buildActivity(CategoryScreen.class, intent).setup().get());

		assertTrue(screen.clickMenuItem(R.id.commnon_help));
		// The help click was reported as handled, yet the started-activity queue is empty, so help
		// opens no new screen.
		assertNull(screen.getNextStartedActivity());
		assertTrue(screen.clickMenuItem(R.id.common_preferences));
		Intent settings = screen.getNextStartedActivity();
		assertEquals(GenericPreferenceScreen.class.getName(), settings.getComponent().getClassName());
		GenericPreferenceScreen preferences = Robolectric.buildActivity(GenericPreferenceScreen.class, settings).setup().get();
		assertNotNull(preferences.findPreference("send_feedback"));
	}
}
