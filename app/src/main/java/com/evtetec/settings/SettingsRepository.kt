package com.evtetec.settings

import com.evtetec.settings.model.ConfigResponse
import io.reactivex.Single

/** The settings' pages. */
interface SettingsRepository {
    fun getConfigResponse(): Single<ConfigResponse>
}

/** The placeholder a purge shows while it runs and once it is done. */
enum class PlaceholderStates { IN_PROGRESS, COMPLETE }
