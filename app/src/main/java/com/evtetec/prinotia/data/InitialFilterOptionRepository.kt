package com.evtetec.prinotia.data

import android.content.SharedPreferences
import com.evtetec.model.core.FilterItem
import io.reactivex.Completable
import io.reactivex.Maybe

/** Keeps the filters a feed was last shown with, so it opens with them again. */
interface InitialFilterOptionRepository {
    /** The stored filters; empty when none are stored. */
    fun load(): Maybe<List<FilterItem>>

    fun store(filters: List<FilterItem>): Completable
}

/** Keeps the chosen options of [feedId] in [preferences], one "key=value" line each. */
class PreferencesFilterOptionRepository(
    private val preferences: SharedPreferences,
    private val feedId: String,
) : InitialFilterOptionRepository {
    private val preferenceKey get() = "feed_filters_$feedId"

    override fun load(): Maybe<List<FilterItem>> = Maybe.fromCallable {
        preferences.getString(preferenceKey, null)?.lines()?.filter { it.contains('=') }?.map { line ->
            FilterItem.FilterOption(line.substringBefore('='), line.substringAfter('='))
        }
    }

    override fun store(filters: List<FilterItem>): Completable = Completable.fromAction {
        val lines = filters.filterIsInstance<FilterItem.FilterOption>().filter { it.selected }.map { "${it.key}=${it.value}" }
        preferences.edit().putString(preferenceKey, lines.joinToString("\n")).apply()
    }
}
