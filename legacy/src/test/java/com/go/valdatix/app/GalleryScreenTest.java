/*
 * Opens the gallery screen with item 1003 and waits for an adapter and at least one laid-out
 * child. It checks three photos and the first caption. It then clicks the first photo and checks
 * that both its caption and the second photo's caption are hidden, so one click toggles captions
 * beyond the clicked photo.
 */
package com.go.valdatix.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.go.valdatix.model.GalleryMetaData;
import com.go.valdatix.model.RssItem;
import com.go.valdatix.xml.RssPullParser;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GalleryScreenTest extends OldScreenTest {

	/** The headline item of the harbor festival gallery. */
	static RssItem galleryItem() {
		// Parses the whole stub headlines feed and returns the item with id 1003;
		// GalleryFlipperTest reuses it, and a feed without that id fails with an AssertionError
		// instead of handing null to the screen.
		for (RssItem item : new RssPullParser("http://search.localnews.example/search/api/headlines").parse()) {
			if ("1003".equals(item.getId())) {
				return item;
			}
		}
		throw new AssertionError("no gallery item");
	}

	@Test
	public void showsThePhotosAndTogglesTheirCaptions() throws Exception {
		Intent intent = new Intent().putExtra("contentId", "1003")
				.putExtra("com.go.valdatix.model.Message", galleryItem());
		GalleryScreen screen = Robolectric.buildActivity(GalleryScreen.class, intent).setup().get();

		Gallery gallery = screen.findViewById(R.id.gallery);
		// Both conditions are needed: the adapter can be set before the gallery has laid out any
		// child, and getChildAt(0) would then return null.
		await(() -> gallery.getAdapter() != null && gallery.getChildCount() > 0);
		assertEquals(3, gallery.getAdapter().getCount());
		View first = gallery.getChildAt(0);
		TextView caption = first.findViewById(R.id.gallery_caption);
		assertEquals("Sailboats line up for the parade.", caption.getText().toString());

		gallery.performItemClick(first, 0, 0);
		assertEquals(View.INVISIBLE, caption.getVisibility());
		// The second photo's caption is reached through the adapter's GalleryMetaData item and its
		// content view, not through a gallery child.
		GalleryMetaData next = (GalleryMetaData) gallery.getAdapter().getItem(1);
		assertEquals(View.INVISIBLE, next.getContentView().getCaptionView().getVisibility());
	}
}
