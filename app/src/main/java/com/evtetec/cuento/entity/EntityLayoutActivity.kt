package com.evtetec.cuento.entity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.evtetec.cuento.entity.layout.view.DefaultComposeCollapsingAppBarHelper
import com.evtetec.cuento.entity.layout.view.EntityLayoutScreen
import com.evtetec.cuento.entity.layout.view.EntityLayoutState
import com.evtetec.cuento.entity.layout.viewmodel.EntityLayoutViewModel
import com.evtetec.log.Logger
import com.evtetec.model.velmedex.HeroContent
import com.evtetec.model.velmedex.ShowModel
import com.evtetec.model.velmedex.article.ArticleModel
import com.evtetec.model.velmedex.podcast.PodcastModelData
import com.evtetec.navigation.ActivityArguments
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.personalization.Bookmark
import com.evtetec.prism.card.personalization.Personalization
import com.evtetec.share.ShareMenuItem
import com.evtetec.velmedex.R
import com.evtetec.velmedex.application.VelmeDexApplication
import com.evtetec.velmedex.application.injection.ServiceSubcomponent
import com.evtetec.velmedex.entity.layout.EntityLayoutModule
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The host of an entity page (article, topic, show, podcast, blog, follow races, view more): it
 * reads the page's id or URL and its title from the intent that opened it, and shows the layout
 * its page's repository ([layoutRepository]) gives, with the sections fed from a feed loaded after
 * it. The collapsing app bar goes back, shares the page's link on the app's site ([sharePath]) and
 * keeps the page among the user's bookmarks where the page has a bookmark type ([bookmarkType]).
 */
open class EntityLayoutActivity : AppCompatActivity() {
    val entityId: String? get() = intent.getStringExtra(EXTRA_ID)
    val entityUrl: String? get() = intent.getStringExtra(EXTRA_URL)

    protected val graph: ServiceSubcomponent get() = (application as VelmeDexApplication).serviceSubcomponent
    protected val disposables = CompositeDisposable()

    private var state by mutableStateOf<EntityLayoutState>(EntityLayoutState.Loading)
    private var bookmark by mutableStateOf<Personalization.State<Bookmark>>(Personalization.State.Loaded(Bookmark(false)))

    /** The page's layouts, or null for a page that shows none. */
    protected open fun layoutRepository(layouts: EntityLayoutModule): EntityLayoutViewModel? = null

    /** The page's path on the app's site, or null for a page with nothing to share. */
    protected open val sharePath: String? get() = null

    /** The bookmark type the user's bookmarks keep this page under, or null for a page with no bookmark. */
    protected open val bookmarkType: String? get() = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra(EXTRA_TITLE)?.let { title = it }
        val repository = layoutRepository(graph.entityLayouts()) ?: return
        val appBar = DefaultComposeCollapsingAppBarHelper(canNavigateBack = true, context = this, shareMenuItemProvider = ::shareMenuItem)
        load(repository)
        loadBookmark()
        setContent {
            MaterialTheme {
                val actions = listOfNotNull<@Composable () -> Unit>(
                    bookmarkType?.let { appBar.bookmarkAction(bookmark, ::toggleBookmark) },
                    appBar.shareMenuItem((state as? EntityLayoutState.Loaded)?.hero)?.let { item -> appBar.shareAction { share(item) } },
                )
                EntityLayoutScreen(state, appBar, actions, onBack = { onBackPressedDispatcher.onBackPressed() }, onRetry = { load(repository) })
            }
        }
    }

    private fun load(repository: EntityLayoutViewModel) {
        state = EntityLayoutState.Loading
        val layouts = graph.entityLayouts()
        disposables.add(repository.layout(entityId ?: entityUrl.orEmpty()).observeOn(AndroidSchedulers.mainThread()).subscribe({ layout ->
            val loaded = EntityLayoutState.Loaded(layout.title ?: layout.heroComponent()?.let(::heroTitle) ?: intent.getStringExtra(EXTRA_TITLE), layout.heroComponent(), layout.rows())
            state = loaded
            layout.feedSections().forEach { section ->
                disposables.add(layouts.sectionCards(section).observeOn(AndroidSchedulers.mainThread()).subscribe({ cards ->
                    val shown = state as? EntityLayoutState.Loaded ?: return@subscribe
                    state = shown.copy(rows = shown.rows + cards)
                }) { Logger.get().error("entity section", it) })
            }
        }) {
            Logger.get().error("entity layout", it)
            state = EntityLayoutState.Failed
        })
    }

    private fun loadBookmark() {
        val id = entityId ?: return
        if (bookmarkType == null) return
        disposables.add(graph.bookmarkRepository().allBookmarks().observeOn(AndroidSchedulers.mainThread()).subscribe({ bookmarks ->
            bookmark = Personalization.State.Loaded(Bookmark(bookmarks.any { it.id == id }))
        }) { Logger.get().error("entity bookmark", it) })
    }

    /** Adds or removes the page's bookmark at the host; the icon spins meanwhile and goes back where the host refuses. */
    private fun toggleBookmark() {
        val id = entityId ?: return
        val type = bookmarkType ?: return
        val before = (bookmark as? Personalization.State.Loaded)?.value ?: return
        bookmark = Personalization.State.Loading()
        val repository = graph.bookmarkRepository()
        val change = if (before.isBookmarked) repository.removeBookmark(id) else repository.addBookmarkById(id, type)
        disposables.add(change.andThen(Single.just(Bookmark(!before.isBookmarked))).observeOn(AndroidSchedulers.mainThread()).subscribe({
            bookmark = Personalization.State.Loaded(it)
        }) {
            Logger.get().error("entity bookmark", it)
            bookmark = Personalization.State.Loaded(before)
            Toast.makeText(this, R.string.entity_bookmark_failed, Toast.LENGTH_SHORT).show()
        })
    }

    private fun shareMenuItem(hero: ComponentData<*>): ShareMenuItem? =
        sharePath?.let { ShareMenuItem(heroTitle(hero) ?: title?.toString(), getString(R.string.entity_share_site) + it) }

    private fun share(item: ShareMenuItem) {
        graph.navigatorSubcomponent(this).shareNavigator().navigate(ActivityArguments.Share(item.url, item.title))
    }

    private fun heroTitle(hero: ComponentData<*>): String? = when (val detail = hero.detail) {
        is HeroContent -> detail.title ?: detail.screenTitle
        is ShowModel -> detail.showTitle
        is PodcastModelData -> detail.showTitle
        is ArticleModel -> detail.title
        else -> null
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_ID = "com.evtetec.cuento.entity.EXTRA_ID"
        const val EXTRA_TITLE = "com.evtetec.cuento.entity.EXTRA_TITLE"
        const val EXTRA_URL = "com.evtetec.cuento.entity.EXTRA_URL"

        fun intent(context: Context, activity: Class<out EntityLayoutActivity>, id: String?, title: String? = null, url: String? = null): Intent =
            Intent(context, activity).putExtra(EXTRA_ID, id).putExtra(EXTRA_TITLE, title).putExtra(EXTRA_URL, url)
    }
}
