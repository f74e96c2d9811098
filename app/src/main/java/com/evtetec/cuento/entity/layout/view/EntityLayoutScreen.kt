/*
 * Renders an entity page from an EntityLayoutState: a centred spinner while loading, an error with
 * a retry button on failure, or a scrolling list with the hero first, followed by the flattened
 * section rows. The large top app bar collapses as the list scrolls, because the Scaffold forwards
 * nested scroll events to the bar's scroll behaviour. Card actions and overflow entries leave
 * through the dispatch callback as PrinoTiaIntent values. When an overflow menu action is
 * supplied, the chosen entry is applied to the card as the current rows hold it. EntityHero
 * reduces several content models to a title, text lines and a picture placeholder.
 */
package com.evtetec.cuento.entity.layout.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LargeTopAppBar
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evtetec.model.velmedex.HeroContent
import com.evtetec.model.velmedex.ShowModel
import com.evtetec.model.velmedex.article.ArticleModel
import com.evtetec.model.velmedex.podcast.PodcastModelData
import com.evtetec.prinotia.view.PrinoTiaIntent
import com.evtetec.helper.app.StringHelper
import com.evtetec.prinotia.overflow.compose.OverflowMenu
import com.evtetec.prinotia.view.compose.ComponentItem
import com.evtetec.prinotia.view.compose.chooseOverflowEntry
import com.evtetec.prinotia.view.compose.overflowMenuTitle
import com.evtetec.prinotia.viewmodel.OverflowMenuState
import com.evtetec.prinotia.viewmodel.componentFor
import com.evtetec.prinotia.viewmodel.overflowMenuStateOf
import com.evtetec.prinotia.viewmodel.PrinoTiaAction
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.velmedex.R

/** What an entity page shows: loading, the page (its title, hero and rows of cards) or its error. */
sealed class EntityLayoutState {
    /**
     * Shows a centred spinner, and the app bar title is empty.
     */
    object Loading : EntityLayoutState()

    /**
     * The title feeds the app bar, and a null hero just leaves out the hero item. reduce in
     * EntityLayoutResult builds updated copies of this class as results arrive.
     */
    data class Loaded(
        val title: String?,
        val hero: ComponentData<out ComponentDetail>?,
        val rows: List<ComponentData<out ComponentDetail>>,
    ) : EntityLayoutState()

    /**
     * Only shows the retry button; the screen leaves any state change to onRetry.
     */
    object Failed : EntityLayoutState()
}

/**
 * An entity page under its collapsing app bar: back, and the bookmark and share actions the page
 * offers ([actions]); the hero first, then the sections' cards.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EntityLayoutScreen(
    state: EntityLayoutState,
    appBar: CollapsingAppBarHelper,
    actions: List<@Composable () -> Unit>,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    overflowMenu: PrinoTiaAction.ShowOverflowMenu? = null,
    dispatch: (PrinoTiaIntent) -> Unit = {},
) {
    val scrollBehavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior()
    // Attaching the scroll behaviour's nestedScroll connection here lets the LazyColumn's
    // scrolling drive the bar's collapse and expansion.
    Scaffold(
        modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            LargeTopAppBar(
                title = { Text((state as? EntityLayoutState.Loaded)?.title.orEmpty(), Modifier.testTag("entity title")) },
                navigationIcon = { if (appBar.canNavigateBack) appBar.backNavigationAction(onBack)() },
                actions = { actions.forEach { it() } },
                scrollBehavior = scrollBehavior,
            )
        },
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            when (state) {
                EntityLayoutState.Loading -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                EntityLayoutState.Failed -> Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(stringResource(R.string.entity_error))
                    Button(onClick = onRetry) { Text(stringResource(R.string.entity_retry)) }
                }
                is EntityLayoutState.Loaded -> LazyColumn(
                    Modifier.fillMaxSize().testTag("entity page"),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // The fixed key "hero" cannot clash with row keys, which always contain a
                    // colon.
                    state.hero?.let { hero -> item(key = "hero") { EntityHero(hero.detail) } }
                    // Rows arrive unflattened; sectionRows expands each section into its title row
                    // and its cards.
                    sectionRows(state.rows, dispatch)
                }
            }
        }
    }
    // Without a Loaded state the entry is matched against no rows, so it falls back to the
    // component the menu was opened for.
    overflowMenu?.let { CardOverflowMenu(it, (state as? EntityLayoutState.Loaded)?.rows.orEmpty(), dispatch) }
}

/**
 * The overflow menu of a card of the page, the feed's menu: a chosen entry runs through [dispatch] on the card as
 * the page's [rows] hold it now (with the user's states read since the menu was asked for).
 */
@Composable
private fun CardOverflowMenu(menu: PrinoTiaAction.ShowOverflowMenu, rows: List<ComponentData<out ComponentDetail>>, dispatch: (PrinoTiaIntent) -> Unit) {
    val context = LocalContext.current
    // Recomputed only when the menu changes; any menu state other than Multiple yields no entries.
    val entries = remember(menu) { (overflowMenuStateOf(menu) as? OverflowMenuState.Multiple)?.overflowComponents().orEmpty() }
    OverflowMenu(
        remember(context) { StringHelper(context) },
        overflowMenuTitle(menu.componentData),
        entries,
        { dispatch(PrinoTiaIntent.DismissIntent) },
    ) { chooseOverflowEntry(it, componentFor(rows, menu.componentData.id) ?: menu.componentData, dispatch, context::startActivity) }
}

/** A page's rows: each section's title above its cards, any other component as the feed shows it, with its actions to [dispatch]. */
fun LazyListScope.sectionRows(
    rows: List<ComponentData<out ComponentDetail>>,
    dispatch: (PrinoTiaIntent) -> Unit = {},
) {
    // Keys join the flat index and the id, so a card repeated across sections still gets a
    // distinct key. For example, row A followed by a section S holding [B, A] flattens to A, S, B,
    // A, keyed 0:A, 1:S, 2:B, 3:A. Sections without a title were already dropped by flatten, so
    // every Nav row reaching here is a titled header.
    itemsIndexed(rows.flatMap(::flatten), key = { index, row -> "$index:${row.id}" }) { _, row ->
        when (val detail = row.detail) {
            is ComponentDetail.Standard.Nav -> Text(
                detail.header?.title.orEmpty(),
                style = MaterialTheme.typography.titleLarge,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp).testTag("entity section"),
            )
            else -> ComponentItem(row, dispatch)
        }
    }
}

/** A section is its own row (its title) and its components' rows. */
private fun flatten(row: ComponentData<out ComponentDetail>): List<ComponentData<out ComponentDetail>> =
    when (val detail = row.detail) {
        is ComponentDetail.Standard.Nav ->
            listOfNotNull(row.takeIf { detail.header?.title != null }) + detail.components.flatMap(::flatten)
        else -> listOf(row)
    }

/** The hero of a topic, show, podcast or article page: its picture, title and lines. */
@Composable
fun EntityHero(detail: ComponentDetail) {
    // Each model supplies a title, extra lines and whether a picture exists. ArticleModel and
    // unknown details give no lines and no picture, and unknown details give no title either. For
    // podcast tags ["news", "", "daily"], the tag line is "news · daily". With no non-empty tags
    // it is "", which listOfNotNull keeps and the filter below drops.
    val (title, lines, hasImage) = when (detail) {
        is HeroContent -> Triple(detail.title ?: detail.screenTitle, listOfNotNull(detail.altText), detail.image?.url != null)
        is ShowModel -> Triple(detail.showTitle, listOfNotNull(detail.headline), detail.showThumbnailBackground != null)
        is PodcastModelData -> Triple(
            detail.showTitle,
            listOfNotNull(detail.headline, detail.description, detail.tags.filter { it.isNotEmpty() }.joinToString(" · ")),
            detail.showThumbnailBackground != null,
        )
        is ArticleModel -> Triple(detail.title, emptyList(), false)
        else -> Triple(null, emptyList(), false)
    }
    Column(Modifier.fillMaxWidth().testTag("entity hero")) {
        // Only whether an image exists is used: it is drawn as a fixed 160dp coloured block, not
        // loaded from its URL.
        if (hasImage) Box(Modifier.fillMaxWidth().height(160.dp).background(Color(0xFF5A7FA6)))
        title?.let { Text(it, style = MaterialTheme.typography.headlineMedium, modifier = Modifier.padding(16.dp)) }
        // Empty strings are skipped here, such as an empty altText or an empty tag line.
        lines.filter { it.isNotEmpty() }.forEach { Text(it, Modifier.padding(horizontal = 16.dp)) }
    }
}
