package com.evtetec.gallery

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/** The photo gallery: a full-screen pager of the images and a grid of them. */
class ImageGalleryFragment : Fragment() {
    companion object {
        const val EXTRA_HIDE_HEADER = "com.evtetec.gallery.EXTRA_HIDE_HEADER"
        const val EXTRA_HIDE_FOOTER = "com.evtetec.gallery.EXTRA_HIDE_FOOTER"
        const val EXTRA_IMAGE_ASSETS = "com.evtetec.gallery.EXTRA_IMAGE_ASSETS"
        const val EXTRA_INDEX = "com.evtetec.gallery.EXTRA_INDEX"

        fun createImageGalleryIntent(context: Context, hideHeader: Boolean, hideFooter: Boolean, imageAssets: List<String>, index: Int): Intent =
            Intent(context, ImageGalleryActivity::class.java)
                .putExtra(EXTRA_HIDE_HEADER, hideHeader)
                .putExtra(EXTRA_HIDE_FOOTER, hideFooter)
                .putStringArrayListExtra(EXTRA_IMAGE_ASSETS, ArrayList(imageAssets))
                .putExtra(EXTRA_INDEX, index)
    }
}

/** Hosts the gallery fragment with the intent's arguments. */
class ImageGalleryActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, ImageGalleryFragment().apply { arguments = intent.extras })
                .commitNow()
        }
    }
}
