/*
 * Shows an entity's title and paged results. onCreate starts loading the first page and sets the
 * Compose content, and each loaded page is appended to the results held in observable state, which
 * recomposes the list. When the last item becomes visible, loadNextPage asks for the entity's next
 * page unless a load is already running.
 */
package com.evtetec.search.libsearch.entity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evtetec.cuento.entity.EntityLayoutActivity
import com.evtetec.log.Logger
import com.evtetec.model.entity.Entity
import io.reactivex.android.schedulers.AndroidSchedulers
import com.evtetec.velmedex.R

/**
 * The entity page search results open: the content the topic search finds for the entity (the
 * graph's topic repository), a title each, the next page when the list reaches its end; the empty
 * state when it finds none.
 */
class EntityActivity : EntityLayoutActivity() {
    /**
     * This is snapshot state, so assigning it recomposes the content; it stays null until a page
     * arrives.
     */
    private var entity by mutableStateOf<Entity?>(null)
    /**
     * This guards against overlapping loads: load sets it, and doFinally clears it after success
     * or failure.
     */
    private var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an entity id the activity loads nothing and sets no content.
        val id = entityId ?: return
        load(id, FIRST_PAGE)
        setContent {
            MaterialTheme {
                Column(Modifier.fillMaxSize()) {
                    Text(title?.toString() ?: id, style = MaterialTheme.typography.headlineSmall, modifier = Modifier.padding(16.dp))
                    val shown = entity
                    when {
                        // Nothing is shown under the title before the first page or after it
                        // fails.
                        shown == null -> Unit
                        shown.results.isEmpty() -> Text(stringResource(R.string.entity_no_results, id), Modifier.padding(16.dp).testTag("entity empty"))
                        else -> {
                            val list = rememberLazyListState()
                            LaunchedEffect(list) {
                                // This emits when the last visible index changes. With 10 items,
                                // index 9 reaches totalItemsCount - 1 and triggers the next page.
                                snapshotFlow { list.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
                                    .collect { last -> if (last != null && last >= list.layoutInfo.totalItemsCount - 1) loadNextPage(id) }
                            }
                            LazyColumn(Modifier.fillMaxSize().testTag("entity results"), list) {
                                // Item keys must be unique, so the same id on two pages makes
                                // LazyColumn throw.
                                items(shown.results, key = { it.id }) { Text(it.title, Modifier.fillMaxWidth().padding(16.dp)) }
                            }
                        }
                    }
                }
            }
        }
    }

    /** The next page, once the list reaches its end, unless one is loading or this was the last. */
    private fun loadNextPage(id: String) {
        // A null next page means the last page was reached, so loading stops.
        val page = entity?.nextPage ?: return
        if (!loading) load(id, page)
    }

    private fun load(id: String, page: String) {
        loading = true
        disposables.add(
            graph.entityLayouts().topicRepository.pageById(id, page, PAGE_SIZE, emptyList(), null)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { loading = false }
                .subscribe({ next -> entity = next.copy(results = entity?.results.orEmpty() + next.results) }) { Logger.get().error("entity", it) },
        )
    }

    private companion object {
        const val FIRST_PAGE = "1"
        const val PAGE_SIZE = 10
    }
}

fun entityIntent(context: Context, entityId: String, title: String?): Intent =
    EntityLayoutActivity.intent(context, EntityActivity::class.java, entityId, title)
