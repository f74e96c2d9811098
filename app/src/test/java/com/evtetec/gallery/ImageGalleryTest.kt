/*
 * Drives the photo gallery screen under Robolectric. One test opens it through the app's navigator
 * at the second of three photos, then pages, expands a caption, switches to the grid and back, and
 * bookmarks. The other opens it from a deep link handled at launch. After each UI action the main
 * looper is drained, so posted work has settled before the assertions run.
 */
package com.evtetec.gallery

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.evtetec.bootstrap.activity.bootstrap.BootstrapActivityTest
import com.evtetec.entityselection.EntitySelectionActivity
import com.evtetec.gallery.data.ImageAsset
import com.evtetec.navigation.ActivityArguments
import com.evtetec.velmedex.ConfigHost
import com.evtetec.velmedex.R
import com.evtetec.velmedex.application.VelmeDexApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImageGalleryTest {
    companion object {
        /**
         * One ConfigHost is applied around the whole class by JUnit's class rule, not once per
         * test.
         */
        @get:ClassRule
        @JvmStatic
        val host = ConfigHost()
    }

    /**
     * Runs every task queued on Robolectric's main looper. It is called after each click or page
     * change so the views reflect that change.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Collects the text of every TextView under this view, depth first, so a transient message can
     * be found anywhere in the decor view.
     */
    private fun View.texts(): List<String> =
        if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).texts() } else listOfNotNull((this as? TextView)?.text?.toString())

    @Test
    fun opensAtTheTappedPhotoPagesSwitchesToTheGridExpandsACaptionAndBookmarks() {
        val opener = Robolectric.buildActivity(EntitySelectionActivity::class.java).setup().get()
        // Photo URLs sit under the configured base URL; trailing slashes are trimmed so the path
        // joins with exactly one slash.
        val base = System.getProperty("app.baseUrl")!!.trimEnd('/')
        val assets = (1..3).map { ImageAsset("$base/gallery/photo-$it.png", "Caption $it", "Photo $it") }
        // Under Robolectric, navigating does not launch the gallery. It records the started intent
        // on the opener, and that intent is then replayed into a built ImageGalleryActivity.
        ApplicationProvider.getApplicationContext<VelmeDexApplication>().serviceSubcomponent.navigatorSubcomponent(opener)
            .photoGalleryNavigator().navigate(ActivityArguments.PhotoGalleryViewer(assets, index = 1))
        val gallery = Robolectric.buildActivity(ImageGalleryActivity::class.java, shadowOf(opener).nextStartedActivity).setup().get()
        idle()
        val pager = gallery.requireViewById<ViewPager2>(R.id.galleryPager)
        val caption = gallery.requireViewById<TextView>(R.id.galleryCaption)
        val grid = gallery.requireViewById<RecyclerView>(R.id.galleryGrid)
        // index = 1 selects the second photo, and the counter is one-based, so it reads "2 of 3".
        assertEquals(listOf(1, "Caption 2", "2 of 3"), listOf(pager.currentItem, caption.text, gallery.requireViewById<TextView>(R.id.galleryCounter).text.toString()))

        pager.currentItem = 2
        idle()
        assertEquals("Caption 3", caption.text)
        // A tap on the caption expands it; maxLines becomes Int.MAX_VALUE, which means no line
        // limit.
        caption.performClick()
        idle()
        assertEquals(Int.MAX_VALUE, caption.maxLines)

        gallery.requireViewById<View>(R.id.galleryGridButton).performClick()
        idle()
        assertEquals(View.VISIBLE, grid.visibility)
        // Tapping the first grid cell hides the grid and moves the pager back to page 0 with that
        // page's caption.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.requireViewById<View>(R.id.photoView).performClick()
        idle()
        assertEquals(listOf(View.GONE, 0, "Caption 1"), listOf(grid.visibility, pager.currentItem, caption.text))

        gallery.requireViewById<View>(R.id.galleryBookmarkButton).performClick()
        idle()
        // The confirmation text is looked for in the whole decor view rather than by id.
        assertTrue(gallery.window.decorView.texts().contains("Gallery saved"))
        assertTrue(gallery.requireViewById<View>(R.id.galleryBookmarkButton).isSelected)
    }

    @Test
    fun aPhotoLinkFromTheStartOpensTheGalleryAtItsPhoto() {
        // The second element of the returned pair is the intent the bootstrap produced for the
        // link; it is used to build the gallery.
        val link = BootstrapActivityTest.launch(Uri.parse("velmedex://photo/g1?position=3")).second
        val gallery = Robolectric.buildActivity(ImageGalleryActivity::class.java, link).setup().get()
        idle()
        // three photos come with the gallery, the fourth from the photo API
        val caption = gallery.requireViewById<TextView>(R.id.galleryCaption)
        // Position 3 in the link is zero-based: it selects the fourth photo, shown as "4 of 4".
        assertEquals(listOf("4 of 4", "Sunset over the bay"), listOf(gallery.requireViewById<TextView>(R.id.galleryCounter).text.toString(), caption.text))
        gallery.requireViewById<ViewPager2>(R.id.galleryPager).currentItem = 0
        idle()
        assertEquals("Boats at the pier", caption.text)
    }
}
