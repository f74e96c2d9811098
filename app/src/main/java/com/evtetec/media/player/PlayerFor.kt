package com.evtetec.media.player

import com.evtetec.media.datasource.DataSourceType
import com.evtetec.media.datasource.source.MediaItemParams
import com.evtetec.media.player.creation.createPlayer
import com.evtetec.media.player.creation.model.MediaDataSourceData
import com.evtetec.media.player.creation.model.PlayerDependencies
import io.reactivex.Single

/** The player of CFA item [id] of [type] ("video", "audio", "podcast"), its params as query params. */
fun PlayerDependencies.createPlayerFor(id: String, type: String, params: Map<String, Any?>): Single<MediaPlayer> =
    createPlayer(this, MediaDataSourceData(DataSourceType.CFA, RequestParams(id, type, params)))

private class RequestParams(id: String, type: String, private val values: Map<String, Any?>) : MediaItemParams(id, type) {
    override fun getParameters(): Map<String, Any?> = values
}
