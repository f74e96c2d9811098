package com.evtetec.prinotia.data

import android.content.SharedPreferences
import com.evtetec.model.entity.layout.LayoutSection
import com.evtetec.model.core.PrinoTiaSelection
import com.evtetec.model.core.ViewOption
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

/** The context values the feed's components are configured with, by name. */
fun interface ComponentConfigurationContextRepository {
    fun componentConfigurationContext(): Single<Map<String, Any>>
}

/** The sections of the app's layout, by id. */
fun interface LayoutSectionRepository {
    fun sectionWithId(id: String): Single<LayoutSection>
}

/** Keeps the sort a feed was last shown with. */
interface InitialSortOptionRepository {
    fun load(): Maybe<PrinoTiaSelection>

    fun store(sortOption: PrinoTiaSelection?): Completable
}

/** Keeps the view options a feed was last shown with. */
interface InitialLibraryViewOptionRepository {
    fun load(): Maybe<List<ViewOption>>

    fun store(viewOptions: List<ViewOption.Option>): Completable
}

/** Keeps the sort of [feedId] in [preferences] by its id. */
class PreferencesSortOptionRepository(private val preferences: SharedPreferences, private val feedId: String) : InitialSortOptionRepository {
    private val preferenceKey get() = "feed_sort_$feedId"

    override fun load(): Maybe<PrinoTiaSelection> = Maybe.fromCallable {
        preferences.getString(preferenceKey, null)?.let { id -> object : PrinoTiaSelection { override fun id() = id } }
    }

    override fun store(sortOption: PrinoTiaSelection?): Completable = Completable.fromAction {
        preferences.edit().putString(preferenceKey, sortOption?.id()).apply()
    }
}

/** Keeps the view options of [feedId] in [preferences], one "id=key=value" line each. */
class PreferencesViewOptionRepository(private val preferences: SharedPreferences, private val feedId: String) : InitialLibraryViewOptionRepository {
    private val preferenceKey get() = "feed_view_options_$feedId"

    override fun load(): Maybe<List<ViewOption>> = Maybe.fromCallable {
        preferences.getString(preferenceKey, null)?.lines()?.map { it.split('=', limit = 3) }?.filter { it.size == 3 }
            ?.map { (id, key, value) -> ViewOption.Option(id, key, value) }
    }

    override fun store(viewOptions: List<ViewOption.Option>): Completable = Completable.fromAction {
        preferences.edit().putString(preferenceKey, viewOptions.joinToString("\n") { "${it.id}=${it.key}=${it.value}" }).apply()
    }
}
