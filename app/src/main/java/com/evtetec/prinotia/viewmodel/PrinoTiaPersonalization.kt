package com.evtetec.prinotia.viewmodel

import com.evtetec.component.personalization.repository.BookmarkPersonalizationActions
import com.evtetec.component.personalization.repository.BookmarkPersonalizationRepository
import com.evtetec.component.personalization.repository.FetchPersonalizationRepository
import com.evtetec.component.personalization.repository.FollowPersonalizationActions
import com.evtetec.component.personalization.repository.FollowPersonalizationRepository
import com.evtetec.component.personalization.repository.HideProgressPersonalizationActions
import com.evtetec.component.personalization.repository.HideProgressPersonalizationRepository
import com.evtetec.component.personalization.repository.ProgressPersonalizationActions
import com.evtetec.component.personalization.repository.ProgressPersonalizationRepository
import com.evtetec.prinotia.overflow.OverflowComponentDetailList

/** The feed's card actions over the user's list, follows and progress, and the entries of a card's overflow menu. */
class PrinoTiaPersonalization(
    bookmarkRepository: BookmarkPersonalizationRepository,
    followRepository: FollowPersonalizationRepository,
    progressRepository: ProgressPersonalizationRepository,
    hideProgressRepository: HideProgressPersonalizationRepository,
    val overflowComponentDetailList: OverflowComponentDetailList,
) {
    val fetch = FetchPersonalizationRepository(bookmarkRepository, followRepository, progressRepository, hideProgressRepository)
    val bookmarks = BookmarkPersonalizationActions(bookmarkRepository)
    val follows = FollowPersonalizationActions(followRepository)
    val progress = ProgressPersonalizationActions(progressRepository)
    val hideProgress = HideProgressPersonalizationActions(hideProgressRepository)
}
