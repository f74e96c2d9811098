package com.evtetec.prinotia.view.compose

import androidx.lifecycle.Lifecycle
import com.evtetec.prinotia.view.PrinoTiaIntent

/**
 * The feed's paging: how many items before the end a next page is asked for
 * ([pagingPrefetchDistance]) and the intent a failed page retries with ([pagerEvent]), while
 * [lifecycle] lasts.
 */
class Pager(
    val pagingPrefetchDistance: Int,
    private val pagerEvent: () -> PrinoTiaIntent,
    private val lifecycle: Lifecycle,
)
