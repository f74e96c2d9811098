/*
 * Fetches the advertising info for a media item, given the payload that its authorization
 * returned.
 */
package com.evtetec.media.player.creation.advertisinginfo

import com.evtetec.media.authentication.authorizer.model.AuthorizationPayload
import com.evtetec.media.datasource.model.MediaItem
import com.evtetec.media.playbacksession.advertisingInfo.AdvertisingInfo
import io.reactivex.Single

interface AdvertisingInfoService {
    fun getAdvertisingInfo(mediaItem: MediaItem, authorizationPayload: AuthorizationPayload): Single<AdvertisingInfo>
}
