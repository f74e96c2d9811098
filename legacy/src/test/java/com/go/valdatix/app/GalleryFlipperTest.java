/*
 * Starts the photo flipper with gallery item 1003 taken from the parsed feed. It waits until the
 * flipper holds three pages, one per photo, and checks that the first page shown carries the
 * gallery's headline.
 */
package com.go.valdatix.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GalleryFlipperTest extends OldScreenTest {

	@Test
	public void loadsTheItemsGalleryOnePhotoAPage() throws Exception {
		Intent intent = new Intent().putExtra("contentId", "1003")
				.putExtra("com.go.valdatix.model.Message", GalleryScreenTest.galleryItem());
		GalleryFlipper flipper = Robolectric.buildActivity(GalleryFlipper.class, intent).setup().get();

		ViewFlipper pages = flipper.findViewById(R.id.gallery_view_flipper);
		// Pages are added after a load on another thread, so the count is awaited before the
		// current view is read.
		await(() -> pages.getChildCount() == 3);
		assertEquals("Boats in the harbor",
				((TextView) pages.getCurrentView().findViewById(R.id.gallery_headline)).getText().toString());
	}
}
