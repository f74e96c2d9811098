/*
 * Shows a photo gallery driven by a one-way loop. User actions become GalleryIntents on a subject;
 * GalleryResultFactory maps them to results, ImageGalleryViewStateFactory folds those into a
 * GalleryViewState, and render draws each state on the main thread. render also stores the latest
 * state in viewState, which the listeners read to build their next intents. The pager and grid
 * adapters are built once, from the first content state, and grid taps come back through
 * cardEvents as the tapped photo's index. ImageGalleryActivity hosts the fragment and hands it the
 * extras made by createImageGalleryIntent.
 */
package com.evtetec.gallery

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.evtetec.gallery.data.GalleryPhoto
import com.evtetec.gallery.data.GalleryPhotoCardData
import com.evtetec.gallery.data.ImageAsset
import com.evtetec.gallery.data.bookmark.GalleryBookmarks
import com.evtetec.gallery.data.bookmark.ImageGalleryBookmarkMessaging
import com.evtetec.gallery.telemetry.ImageGalleryTelemetryContext
import com.evtetec.gallery.ui.image.GalleryImageLoader
import com.evtetec.gallery.view.GridImageGalleryItemAdapter
import com.evtetec.gallery.viewmodel.BookmarkState
import com.evtetec.gallery.viewmodel.ContentState
import com.evtetec.gallery.viewmodel.GalleryIntent
import com.evtetec.gallery.viewmodel.GalleryResultFactory
import com.evtetec.gallery.viewmodel.GalleryViewState
import com.evtetec.gallery.viewmodel.ImageGalleryViewStateFactory
import com.evtetec.helper.app.SnackBarHelper
import com.evtetec.model.core.ImageCrop
import com.evtetec.model.core.Instance
import com.evtetec.pinwheel.data.CardEvent
import com.evtetec.ui.image.ImageLoader
import com.evtetec.ui.image.ImageUrlResolver
import com.evtetec.velmedex.R
import com.evtetec.velmedex.application.VelmeDexApplication
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

/**
 * The photo gallery: a full-screen pager of the images with their captions (a tap expands or
 * collapses one), a grid of them that opens a photo where tapped, and a bookmark with its snackbar.
 */
class ImageGalleryFragment : Fragment() {
    /**
     * Every user action, the first Load and the BookmarkMessageShown sent by render come in here;
     * nothing reaches the reducer before onViewCreated subscribes.
     */
    private val intents = PublishSubject.create<GalleryIntent>()
    private val cardEvents = PublishSubject.create<CardEvent>()
    private val disposables = CompositeDisposable()
    /**
     * Empty until the first content state; render builds the adapters only while it is empty, and
     * grid taps look up their index in it.
     */
    private var photos: List<GalleryPhoto> = emptyList()
    private lateinit var imageLoader: ImageLoader
    private lateinit var messaging: ImageGalleryBookmarkMessaging

    /**
     * The last rendered state; scan starts from whatever it holds when the view is created.
     */
    var viewState = GalleryViewState()
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.gallery_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Dependencies come from the application's service graph, so the cast needs the app to run
        // as VelmeDexApplication.
        val graph = (requireActivity().application as VelmeDexApplication).serviceSubcomponent
        imageLoader = ImageLoader({ Glide.with(it) }, graph.imageUrlResolver())
        messaging = ImageGalleryBookmarkMessaging(
            getString(R.string.image_gallery_bookmark_save), getString(R.string.image_gallery_bookmark_removed), SnackBarHelper()
        )
        val reducer = ImageGalleryViewStateFactory(graph.telemetry().courier(), ImageGalleryTelemetryContext.Builder())
        val resultFactory = GalleryResultFactory(GalleryBookmarks(graph.sharedPreferences()))
        // concatMap keeps results in intent order even when mapping one takes time; scan emits its
        // seed first, so render runs once before the Load result arrives.
        disposables.add(intents.concatMap(resultFactory::map)
            .scan(viewState, reducer::reduce)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { render(view, it) })
        // The photo is found by equality in photos, so a photo not in the list gives -1; the casts
        // expect each grid card to hold a present GalleryPhotoCardData.
        disposables.add(cardEvents.ofType(CardEvent.Tap::class.java).subscribe { tap ->
            intents.onNext(GalleryIntent.GridPhotoTapped(photos.indexOf(((tap.data as GalleryPhotoCardData).photo as Instance.Present).entity)))
        })

        val pager = view.find<ViewPager2>(R.id.galleryPager)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val content = viewState.content as? ContentState.Content
                // Only a page the state doesn't already show becomes an intent, so render's own
                // setCurrentItem doesn't come back as a new PageSelected.
                if (content != null && content.currentIndex != position) intents.onNext(GalleryIntent.PageSelected(position))
            }
        })
        view.find<View>(R.id.galleryCaption).setOnClickListener {
            (viewState.content as? ContentState.Content)?.let { intents.onNext(GalleryIntent.CaptionTapped(it.captionCollapsed)) }
        }
        view.find<View>(R.id.galleryGridButton).setOnClickListener { intents.onNext(GalleryIntent.ShowGrid) }
        view.find<View>(R.id.galleryBookmarkButton).setOnClickListener {
            (viewState.content as? ContentState.Content)?.let {
                // The intent carries whether the gallery is bookmarked now, as the last rendered
                // state shows it.
                intents.onNext(GalleryIntent.ToggleBookmark(it.galleryIdentifier, it.bookmarkState == BookmarkState.BOOKMARKED))
            }
        }
        val arguments = requireArguments()
        // A missing flag reads as false, so the header and the caption show by default.
        view.find<View>(R.id.galleryHeader).visibility = if (arguments.getBoolean(EXTRA_HIDE_HEADER)) View.GONE else View.VISIBLE
        view.find<View>(R.id.galleryCaption).visibility = if (arguments.getBoolean(EXTRA_HIDE_FOOTER)) View.GONE else View.VISIBLE
        // The list comes back from the ArrayList that createImageGalleryIntent put in; the cast is
        // not checked when it runs.
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val assets = arguments.getSerializable(EXTRA_IMAGE_ASSETS) as List<ImageAsset>
        // A missing index reads as 0, the first photo.
        intents.onNext(GalleryIntent.Load(assets, arguments.getInt(EXTRA_INDEX)))
    }

    override fun onDestroyView() {
        // clear, unlike dispose, leaves the CompositeDisposable usable, so a recreated view can
        // add its subscriptions again.
        disposables.clear()
        super.onDestroyView()
    }

    private fun render(view: View, state: GalleryViewState) {
        // Stored before the early return, so the listeners see the latest state even while it
        // holds no content.
        viewState = state
        val content = state.content as? ContentState.Content ?: return
        val pager = view.find<ViewPager2>(R.id.galleryPager)
        val grid = view.find<RecyclerView>(R.id.galleryGrid)
        // Later content states reuse the photo list and adapters built here and only move the
        // pager and update the text, flags and grid visibility.
        if (photos.isEmpty()) {
            photos = content.photos.map { it.value }
            pager.adapter = PhotoPagerAdapter(photos)
            grid.layoutManager = GridLayoutManager(view.context, GRID_COLUMNS)
            grid.adapter = GridImageGalleryItemAdapter(GalleryImageLoader(imageLoader))
                .listAdapter(photos.map { GalleryPhotoCardData(Instance.Present(it)) }, cardEvents)
        }
        // The pager moves only when it differs, without smooth scrolling; the onPageSelected that
        // follows finds that index in viewState already and sends nothing.
        if (pager.currentItem != content.currentIndex) pager.setCurrentItem(content.currentIndex, false)
        // The index starts at zero, so index 0 of 12 photos shows 1 and 12 in the counter text.
        view.find<TextView>(R.id.galleryCounter).text =
            getString(R.string.image_gallery_counter, content.currentIndex + 1, photos.size)
        view.find<TextView>(R.id.galleryCaption).apply {
            text = content.selectedPhoto.caption
            // A collapsed caption shows two lines; an expanded one has no limit.
            maxLines = if (content.captionCollapsed) COLLAPSED_CAPTION_LINES else Int.MAX_VALUE
        }
        grid.visibility = if (content.gridGalleryShown) View.VISIBLE else View.GONE
        view.find<View>(R.id.galleryBookmarkButton).isSelected = content.bookmarkState == BookmarkState.BOOKMARKED
        // The message is shown, then acknowledged with BookmarkMessageShown, which goes back
        // through the loop.
        if (content.bookmarkMessageShown) {
            messaging.show(view, content.bookmarkState)
            intents.onNext(GalleryIntent.BookmarkMessageShown)
        }
    }

    /**
     * Throws a NullPointerException when the id isn't in the layout.
     */
    private fun <T : View> View.find(id: Int): T = findViewById<T>(id)!!

    private inner class PhotoPagerAdapter(private val photos: List<GalleryPhoto>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = photos.size

        /**
         * Each page is a full-size ImageView made in code, with the image fitted inside it.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.FIT_CENTER
            }
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val photo = photos[position]
            // A missing image URL is passed as empty text.
            imageLoader.load(
                holder.itemView as ImageView,
                ImageUrlResolver.Request.ForEntity(ImageCrop.Ratio.ResourceKey.photoCard, photo, photo.imageUrl.orEmpty()),
                ImageLoader.DimensionRatioStrategy.WRAP_IMAGE,
            )
        }
    }

    companion object {
        const val EXTRA_HIDE_HEADER = "com.evtetec.gallery.EXTRA_HIDE_HEADER"
        const val EXTRA_HIDE_FOOTER = "com.evtetec.gallery.EXTRA_HIDE_FOOTER"
        const val EXTRA_IMAGE_ASSETS = "com.evtetec.gallery.EXTRA_IMAGE_ASSETS"
        const val EXTRA_INDEX = "com.evtetec.gallery.EXTRA_INDEX"
        private const val GRID_COLUMNS = 3
        private const val COLLAPSED_CAPTION_LINES = 2

        /**
         * The assets are copied into an ArrayList so they go into the intent as Serializable; the
         * fragment reads them back under the same key.
         */
        fun createImageGalleryIntent(context: Context, hideHeader: Boolean, hideFooter: Boolean, imageAssets: List<ImageAsset>, index: Int): Intent =
            Intent(context, ImageGalleryActivity::class.java)
                .putExtra(EXTRA_HIDE_HEADER, hideHeader)
                .putExtra(EXTRA_HIDE_FOOTER, hideFooter)
                .putExtra(EXTRA_IMAGE_ASSETS, ArrayList(imageAssets))
                .putExtra(EXTRA_INDEX, index)
    }
}

/** Hosts the gallery fragment with the intent's arguments. */
class ImageGalleryActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the fragment itself, so it is added only
        // on a first start; commitNow adds it before onCreate returns.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, ImageGalleryFragment().apply { arguments = intent.extras })
                .commitNow()
        }
    }
}
