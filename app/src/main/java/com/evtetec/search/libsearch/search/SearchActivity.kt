/*
 * Shows a browse landing until a query is sent, then lists that query's results a page at a time
 * from the app graph's SearchRepository. The fields holding query, results, next page, failure and
 * landing are Compose state, so Screen recomposes whenever they change. submit resets that state
 * and loads the first page. As the user scrolls, Results calls loadNextPage near the end of the
 * list, and load appends each new page to what is already shown. Every Rx subscription lives in
 * one CompositeDisposable, which is cleared on each new submit and in onDestroy.
 */
package com.evtetec.search.libsearch.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.evtetec.cuento.entity.layout.LayoutIdentifier
import com.evtetec.cuento.entity.layout.view.sectionRows
import com.evtetec.log.Logger
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.model.search.SearchRepository
import com.evtetec.model.search.SearchResult
import com.evtetec.model.search.SearchResults
import com.evtetec.velmedex.R
import com.evtetec.velmedex.application.VelmeDexApplication
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * Search: a query's results from the graph's [SearchRepository], a title each; the next page is
 * asked for when the list nears its end; a query with no results shows the empty state.
 */
class SearchActivity : AppCompatActivity() {
    /**
     * Holds the landing subscription and the page loads; clearing it disposes whatever is still in
     * flight.
     */
    private val disposables = CompositeDisposable()
    private lateinit var repository: SearchRepository

    private var query by mutableStateOf("")
    /**
     * Null means no results to show, so the landing is drawn: before any submit, and again while a
     * new query's first page loads. An empty list means the query returned nothing.
     */
    private var results by mutableStateOf<List<SearchResult>?>(null)
    /**
     * Token of the page after the last one loaded; null stops paging, because loadNextPage then
     * returns at once.
     */
    private var nextPage by mutableStateOf<String?>(null)
    private var failed by mutableStateOf(false)
    /**
     * Plain field, since it only stops overlapping page loads and never drives the UI; doFinally
     * in load resets it.
     */
    private var loading = false
    /**
     * Query whose results are shown, so later pages and the no-results text keep using it while
     * the text field changes.
     */
    private var submittedQuery = ""
    /**
     * Grows one section at a time as loadBrowseLanding delivers each section's cards.
     */
    private var landing by mutableStateOf<List<ComponentData<out ComponentDetail>>>(emptyList())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be assigned before setContent, because Screen's submit reads it.
        repository = (application as VelmeDexApplication).serviceSubcomponent.searchRepository()
        loadBrowseLanding()
        setContent { MaterialTheme { Screen() } }
    }

    /** The browse landing, shown until a query is sent: a page of one section fed from the browse feed. */
    private fun loadBrowseLanding() {
        // Fetches the landing layout, flattens it into its feed sections and turns each section
        // into cards. concatMapSingle handles one section at a time, so cards arrive in section
        // order. On error the landing is logged and keeps the cards it already has.
        val layouts = (application as VelmeDexApplication).serviceSubcomponent.entityLayouts()
        disposables.add(
            layouts.browseLandingLayoutRepository.fetchLayout(LayoutIdentifier(BROWSE_LANDING))
                .flattenAsObservable { it.feedSections() }
                .concatMapSingle(layouts::sectionCards)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ landing = landing + it }) { Logger.get().error("browse landing", it) },
        )
    }

    private fun submit() {
        // Disposes an earlier page load still in flight, so its late response cannot overwrite the
        // new query's results. It also cancels the landing load if it has not finished.
        disposables.clear()
        results = null
        nextPage = null
        failed = false
        submittedQuery = query
        // The first page starts from an empty list. PAGE_SIZE 10 asks for up to ten results.
        load(repository.fetchPageResults(submittedQuery, FIRST_PAGE, PAGE_SIZE, true), emptyList())
    }

    private fun loadNextPage() {
        // Without a next-page token there is nothing more to fetch.
        val page = nextPage ?: return
        // The scroll flow can fire again while a page is loading, and the loading check drops
        // those calls. For example, with 10 results shown and nextPage "2", page 2 is appended to
        // make 20.
        if (!loading) load(repository.fetchPageResults(submittedQuery, page, PAGE_SIZE, true), results.orEmpty())
    }

    private fun load(page: Single<SearchResults>, before: List<SearchResult>) {
        // Set before subscribing. doFinally clears it after success, after error, and also when
        // submit or onDestroy disposes the load.
        loading = true
        disposables.add(page.observeOn(AndroidSchedulers.mainThread()).doFinally { loading = false }.subscribe({
            // Appends to the list captured when the load started. A response without a next page
            // ends paging.
            results = before + it.results
            nextPage = it.nextPage
        }) {
            Logger.get().error("search", it)
            // Screen then shows the error text in place of results until the next submit resets
            // the flag.
            failed = true
        })
    }

    @Composable
    private fun Screen() {
        Column(Modifier.fillMaxSize()) {
            Row(Modifier.fillMaxWidth().padding(8.dp)) {
                TextField(
                    value = query,
                    onValueChange = { query = it },
                    modifier = Modifier.weight(1f).testTag("search query"),
                    placeholder = { Text(stringResource(R.string.search_hint)) },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = { submit() }),
                )
                // Same path as the keyboard's search action; the text is submitted as typed, even
                // when it is empty.
                Button(onClick = ::submit, Modifier.padding(start = 8.dp)) { Text(stringResource(R.string.search_submit)) }
            }
            val shown = results
            // The order sets priority: failure, then an empty result, then results, and otherwise
            // the landing while results is null.
            when {
                failed -> Text(stringResource(R.string.search_error), Modifier.padding(16.dp))
                shown != null && shown.isEmpty() ->
                    Text(stringResource(R.string.search_no_results, submittedQuery), Modifier.padding(16.dp).testTag("search empty"))
                shown != null -> Results(shown)
                else -> LazyColumn(Modifier.fillMaxSize().testTag("browse landing")) { sectionRows(landing) }
            }
        }
    }

    @Composable
    private fun Results(shown: List<SearchResult>) {
        val list = rememberLazyListState()
        // Keyed on the list state, so a single collector runs for as long as Results stays
        // composed. snapshotFlow emits whenever the index of the last visible row changes. With 10
        // rows the total is 10, and seeing index 9 (9 ≥ 9) asks for the next page.
        LaunchedEffect(list) {
            snapshotFlow { list.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
                .collect { last -> if (last != null && last >= list.layoutInfo.totalItemsCount - 1) loadNextPage() }
        }
        LazyColumn(Modifier.fillMaxSize().testTag("search results"), list) {
            // Keys are result ids and must be unique across all loaded pages, since LazyColumn
            // rejects duplicate keys. Stable keys keep rows in place as pages are appended.
            items(shown, key = { it.id }) { Text(it.title, Modifier.fillMaxWidth().padding(16.dp)) }
        }
    }

    override fun onDestroy() {
        // Disposes pending loads before the activity goes, so no callback writes state afterwards.
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        /**
         * The first page's token is text, like the nextPage tokens the repository returns.
         */
        private const val FIRST_PAGE = "1"
        private const val PAGE_SIZE = 10
        private const val BROWSE_LANDING = "browse"

        fun createSearchIntent(context: Context): Intent = Intent(context, SearchActivity::class.java)
    }
}
