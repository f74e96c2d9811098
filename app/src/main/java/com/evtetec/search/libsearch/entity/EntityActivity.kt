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
 * graph's topic repository, first page), a title each; the empty state when it finds none.
 */
class EntityActivity : EntityLayoutActivity() {
    private var entity by mutableStateOf<Entity?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val id = entityId ?: return
        disposables.add(
            graph.entityLayouts().topicRepository.pageById(id, FIRST_PAGE, PAGE_SIZE, emptyList(), null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ entity = it }) { Logger.get().error("entity", it) },
        )
        setContent {
            MaterialTheme {
                Column(Modifier.fillMaxSize()) {
                    Text(title?.toString() ?: id, style = MaterialTheme.typography.headlineSmall, modifier = Modifier.padding(16.dp))
                    val shown = entity
                    when {
                        shown == null -> Unit
                        shown.results.isEmpty() -> Text(stringResource(R.string.entity_no_results, id), Modifier.padding(16.dp).testTag("entity empty"))
                        else -> LazyColumn(Modifier.fillMaxSize().testTag("entity results")) {
                            items(shown.results, key = { it.id }) { Text(it.title, Modifier.fillMaxWidth().padding(16.dp)) }
                        }
                    }
                }
            }
        }
    }

    private companion object {
        const val FIRST_PAGE = "1"
        const val PAGE_SIZE = 10
    }
}

fun entityIntent(context: Context, entityId: String, title: String?): Intent =
    EntityLayoutActivity.intent(context, EntityActivity::class.java, entityId, title)
