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
import com.evtetec.cuento.entity.layout.LayoutIdentifier
import com.evtetec.cuento.entity.layout.viewmodel.EntityLayoutResult
import com.evtetec.cuento.entity.layout.viewmodel.EntityLayoutResultFactory
import com.evtetec.cuento.entity.layout.viewmodel.EntityLayoutViewModel
import com.evtetec.cuento.entity.layout.viewmodel.LayoutTripleFactory
import com.evtetec.cuento.entity.layout.viewmodel.ResultInitializer
import com.evtetec.cuento.entity.layout.viewmodel.reduce
import com.evtetec.model.entity.layout.Layout
import com.evtetec.prinotia.view.PrinoTiaIntent
import com.evtetec.prinotia.viewmodel.PrinoTiaAction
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
 * The cards carry the user's states and actions as the feed's do, through the page's [results].
 */
open class EntityLayoutActivity : AppCompatActivity() {
    val entityId: String? get() = intent.getStringExtra(EXTRA_ID)
    val entityUrl: String? get() = intent.getStringExtra(EXTRA_URL)

    protected val graph: ServiceSubcomponent get() = (application as VelmeDexApplication).serviceSubcomponent
    protected val disposables = CompositeDisposable()

    private var state by mutableStateOf<EntityLayoutState>(EntityLayoutState.Loading)
    private var bookmark by mutableStateOf<Personalization.State<Bookmark>>(Personalization.State.Loaded(Bookmark(null, false)))
    private var overflowMenu by mutableStateOf<PrinoTiaAction.ShowOverflowMenu?>(null)
    private val results by lazy { EntityLayoutResultFactory(graph.cardPersonalization(), graph.bookmarkRepository()) }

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
        disposables.add(results.changeResults().observeOn(AndroidSchedulers.mainThread()).subscribe(::reduce) { Logger.get().error("entity changes", it) })
        setContent {
            MaterialTheme {
                val actions = listOfNotNull<@Composable () -> Unit>(
                    bookmarkType?.let { appBar.bookmarkAction(bookmark, ::toggleBookmark) },
                    appBar.shareMenuItem((state as? EntityLayoutState.Loaded)?.hero)?.let { item -> appBar.shareAction { share(item) } },
                )
                EntityLayoutScreen(state, appBar, actions, onBack = { onBackPressedDispatcher.onBackPressed() }, onRetry = { load(repository) }, overflowMenu, ::dispatch)
            }
        }
    }

    private fun load(repository: EntityLayoutViewModel) {
        state = EntityLayoutState.Loading
        val layouts = graph.entityLayouts()
        disposables.add(repository.layout(entityId ?: entityUrl.orEmpty()).observeOn(AndroidSchedulers.mainThread()).subscribe({ layout ->
            state = EntityLayoutState.Loaded(layout.title ?: layout.heroComponent()?.let(::heroTitle) ?: intent.getStringExtra(EXTRA_TITLE), layout.heroComponent(), emptyList())
            show(layout, Single.just(layout.rows()))
            layout.feedSections().forEach { section -> show(layout, layouts.sectionCards(section)) }
        }) {
            Logger.get().error("entity layout", it)
            state = EntityLayoutState.Failed
        })
    }

    /** Puts [rows] on the page as they come, each card then with the user's states. */
    private fun show(layout: Layout, rows: Single<out List<ComponentData<*>>>) {
        val initializer = ResultInitializer(LayoutIdentifier(entityId ?: entityUrl.orEmpty()), results, null)
        disposables.add(rows.flattenAsObservable { it }.flatMap { initializer(LayoutTripleFactory(layout)(it)) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::reduce) { Logger.get().error("entity section", it) })
    }

    /** A card's action: its overflow menu opens or closes, anything else changes the card through [results]. */
    private fun dispatch(intent: PrinoTiaIntent) {
        overflowMenu = null
        if (intent is PrinoTiaIntent.OverflowMenuIntent) {
            disposables.add(graph.cardPersonalization().overflowComponentDetailList.invoke(intent.data).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ overflowMenu = PrinoTiaAction.ShowOverflowMenu(intent.data, it) }) { Logger.get().error("entity overflow", it) })
        }
        disposables.add(results.cardResults(intent).observeOn(AndroidSchedulers.mainThread()).subscribe(::reduce) { Logger.get().error("entity card", it) })
    }

    private fun reduce(result: EntityLayoutResult) {
        if (result is EntityLayoutResult.PersonalizationFailed) Toast.makeText(this, R.string.feed_personalization_failed, Toast.LENGTH_SHORT).show()
        state = (state as? EntityLayoutState.Loaded)?.reduce(result) ?: return
    }

    private fun loadBookmark() {
        val id = entityId ?: return
        if (bookmarkType == null) return
        disposables.add(graph.bookmarkRepository().allBookmarks().observeOn(AndroidSchedulers.mainThread()).subscribe({ bookmarks ->
            bookmark = Personalization.State.Loaded(Bookmark(null, bookmarks.any { it.id == id }))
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
        disposables.add(change.andThen(Single.just(before.copy(isBookmarked = !before.isBookmarked))).observeOn(AndroidSchedulers.mainThread()).subscribe({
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
