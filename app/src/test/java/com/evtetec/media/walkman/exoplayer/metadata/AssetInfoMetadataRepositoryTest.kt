/*
 * Feeds TXXX text frames to an Uplynk frame source and records what the repository emits.
 * Well-formed frames become slice metadata in order, with asset info fetched from the host, or
 * null when the host does not know the asset. A frame that is not in slice form produces nothing.
 */
package com.evtetec.media.walkman.exoplayer.metadata

import androidx.media3.extractor.metadata.id3.TextInformationFrame
import com.evtetec.media.player.common.model.AssetInfo
import com.evtetec.media.player.common.model.ContentMetadata
import com.evtetec.media.walkman.exoplayer.id3frame.UplynkId3FrameSource
import com.evtetec.media.walkman.exoplayer.id3frame.api.AssetInfoApi
import com.evtetec.velmedex.ConfigHost
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

/** A live stream's ID3 text frames name its asset slices; the asset's info comes from the host's asset-info service. */
@RunWith(RobolectricTestRunner::class)
class AssetInfoMetadataRepositoryTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val host = ConfigHost()
    }

    @Test
    fun textFramesGiveAssetSlicesWithTheAssetInfoOfTheHost() {
        // The same api instance serves both the frame source and the repository.
        val api = AssetInfoApi.create()
        val source = UplynkId3FrameSource(api)
        val slices = AssetInfoMetadataRepository(source, api).observeMetadata().test()

        // Each frame carries one value of the form asset_name_slice.
        fun frame(text: String) = source.onTextFrame(TextInformationFrame("TXXX", null, listOf(text)))
        frame("a1b2c3_a_0f")
        // Waits up to 5 s for the first slice before sending the rest.
        slices.awaitCount(1, {}, 5_000)
        frame("a1b2c3_a_10")
        frame("unknown_b_01")
        frame("not-a-slice")
        // Three emissions are expected. awaitDone then waits up to one more second, so a late
        // extra emission would show up in the list compared below.
        slices.awaitCount(3, {}, 5_000).awaitDone(1, TimeUnit.SECONDS)

        val info = AssetInfo("a1b2c3", "Evening news: top stories")
        // The slice part is read as hexadecimal: 0f gives 15 and 10 gives 16.
        assertEquals(
            listOf(
                ContentMetadata.AssetSliceMetadata("a1b2c3", "a", 15, info),
                ContentMetadata.AssetSliceMetadata("a1b2c3", "a", 16, info),
                // The host has no such asset: the slice comes without info.
                ContentMetadata.AssetSliceMetadata("unknown", "b", 1, null),
            ),
            slices.values(),
        )
    }
}
