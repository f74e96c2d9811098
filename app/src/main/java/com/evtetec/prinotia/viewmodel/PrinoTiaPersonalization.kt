/*
 * Holds the feed's personalization dependencies and exposes each as a public property: the
 * bookmark, follow, progress and hide-progress repositories, the overflow entry list, downloads,
 * download settings and connectivity. From the four personalization repositories it builds one
 * combined fetch repository and one actions object per repository. These are built once, when the
 * holder is constructed. The download members are passed through as given.
 */
package com.evtetec.prinotia.viewmodel

import com.evtetec.ConnectivityService
import com.evtetec.component.personalization.repository.BookmarkPersonalizationActions
import com.evtetec.component.personalization.repository.BookmarkPersonalizationRepository
import com.evtetec.component.personalization.repository.DownloadPersonalizationRepository
import com.evtetec.component.personalization.repository.FetchPersonalizationRepository
import com.evtetec.component.personalization.repository.FollowPersonalizationActions
import com.evtetec.component.personalization.repository.FollowPersonalizationRepository
import com.evtetec.component.personalization.repository.HideProgressPersonalizationActions
import com.evtetec.component.personalization.repository.HideProgressPersonalizationRepository
import com.evtetec.component.personalization.repository.ProgressPersonalizationActions
import com.evtetec.component.personalization.repository.ProgressPersonalizationRepository
import com.evtetec.prinotia.overflow.OverflowComponentDetailList
import com.evtetec.settings.data.DownloadSettingsRepository

/**
 * The feed's card actions over the user's list, follows and progress, the entries of a card's overflow menu,
 * and the downloads of cards' content with the user's download setting and the device's network.
 */
class PrinoTiaPersonalization(
    val bookmarkRepository: BookmarkPersonalizationRepository,
    val followRepository: FollowPersonalizationRepository,
    val progressRepository: ProgressPersonalizationRepository,
    val hideProgressRepository: HideProgressPersonalizationRepository,
    val overflowComponentDetailList: OverflowComponentDetailList,
    val downloads: DownloadPersonalizationRepository,
    val downloadSettings: DownloadSettingsRepository,
    val connectivity: ConnectivityService,
) {
    /**
     * Gets all four personalization repositories. Each member below wraps only one of them.
     */
    val fetch = FetchPersonalizationRepository(bookmarkRepository, followRepository, progressRepository, hideProgressRepository)
    /**
     * Each actions object gets the same repository instance that fetch gets, so both work over one
     * shared repository object, not separate ones.
     */
    val bookmarks = BookmarkPersonalizationActions(bookmarkRepository)
    val follows = FollowPersonalizationActions(followRepository)
    val progress = ProgressPersonalizationActions(progressRepository)
    val hideProgress = HideProgressPersonalizationActions(hideProgressRepository)
}
