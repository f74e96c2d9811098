/*
 * Wraps another SettingsRepository and passes its config response through unchanged, except that a
 * page with an empty section list is turned into an IllegalStateException error. Nothing but the
 * page's section list is inspected before the response is passed on.
 */
package com.evtetec.velmedex.settings

import com.evtetec.settings.SettingsRepository
import com.evtetec.settings.model.ConfigResponse
import io.reactivex.Single

class SettingsService(private val localRepository: SettingsRepository) : SettingsRepository {
    override fun getConfigResponse(): Single<ConfigResponse> {
        // check response and error if page does not contain any sections
        return localRepository.getConfigResponse()
            .flatMap {
                if (it.page.sections.isEmpty()) {
                    Single.error(IllegalStateException("Page doesn't have any sections"))
                } else {
                    Single.just(it)
                }
            }
    }
}
