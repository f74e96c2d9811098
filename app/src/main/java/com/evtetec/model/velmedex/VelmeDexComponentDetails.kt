package com.evtetec.model.velmedex

import android.net.Uri
import com.evtetec.api.unison.raw.Image as RawImage
import com.evtetec.model.core.ComponentImage
import com.evtetec.model.core.ContentModel
import com.evtetec.model.core.ContentReference
import com.evtetec.model.core.ContentReference2
import com.evtetec.model.core.DateSemantic
import com.evtetec.model.core.DurationBadge
import com.evtetec.model.core.InterestTag
import com.evtetec.model.core.ModelEntity
import com.evtetec.model.core.Placement
import com.evtetec.model.core.ProjectionItem
import com.evtetec.model.media.MediaOverlayDetail
import com.evtetec.prism.card.ComponentDetail

/** The app's own card kinds, as the feed mapping makes them from the app's components. */

/** A line between cards. */
data class DividerComponentDetail(
    override val id: String,
    override val tags: List<String> = emptyList(),
) : ComponentDetail.Standard.Custom()

/** The empty state of a placeholder section: its image under the section's header. */
data class EmptyComponentDetail(
    override val id: String,
    val image: RawImage?,
    val header: ComponentImage?,
    override val tags: List<String> = emptyList(),
) : ComponentDetail.Standard.Custom()

/** A live blog: its latest posts, whether it is live, and where it opens. */
data class LiveBlogComponentDetail(
    override val id: String,
    val title: String,
    val posts: List<Entry>,
    val subtitle: String?,
    val live: Boolean,
    val deeplinkUrl: Uri?,
    val interestTag: ProjectionItem?,
    val contentReference: ContentReference2<*>,
    val interestTags: List<String>,
    val thumbnail: ModelEntity?,
    val placement: Placement,
    override val tags: List<String> = emptyList(),
) : ComponentDetail.Standard.Custom() {
    /** A post of the blog: its title and time, pinned or not, and where it opens. */
    data class Entry(
        val title: String,
        val timestamp: String,
        val utcTime: Boolean,
        val pinned: Boolean,
        val deeplinkUrl: Uri?,
    )
}

enum class TimePeriod { HOURLY, DAILY }

/** The model of a weather card's forecast. */
interface WeatherModel : ContentModel

/** A forecast card, hourly or daily. */
data class WeatherCardComponentDetail(
    val timePeriod: TimePeriod,
    val sourceUrl: Uri?,
    val interestTag: ProjectionItem?,
    val weatherModel: ContentReference2<WeatherModel>,
    val subscribers: List<String>,
    val parentId: String,
    override val tags: List<String> = emptyList(),
) : ComponentDetail.Standard.Custom() {
    override val id: String get() = parentId
}

/** A product card: its [content] is the product. */
data class ShopComponentDetail(
    override val id: String,
    val content: ContentReference2<ShopDetail>,
    val subscribers: List<String>,
    override val tags: List<String> = emptyList(),
) : ComponentDetail.Standard.Custom() {
    data class ShopDates(val published: String?, val modified: String?, val semantic: DateSemantic?, val label: String?)

    data class ShopOffer(val seller: String?, val price: String?, val url: String?, val label: String?, val salePrice: String?)

    data class ShopDetail(
        val id: String,
        val productId: String,
        val productTitle: String,
        val retailer: String?,
        val images: List<ModelEntity>,
        val prices: List<String>,
        val salePrices: List<String>,
        val dates: ShopDates?,
        val badge: String?,
        val seller: String?,
        val brand: String?,
        val brandLogo: String?,
        val description: String,
        val disclaimer: String?,
        val offers: List<ShopOffer>,
        val alignment: Placement,
        val sponsored: Boolean,
    )
}

/** An entry of a playlist: a video or an article with its duration and date. */
data class PlaylistComponentDetail(
    override val id: String,
    val title: String,
    val image: ModelEntity?,
    val duration: DurationBadge?,
    val date: String?,
    val deeplinkUrl: Uri,
    val containerId: ContentReference2<*>,
    val alignment: Placement.Style?,
    override val tags: List<String> = emptyList(),
) : ComponentDetail.Standard.Custom()

/** A programme of a schedule: its title, badge, time and status. */
data class ProgramComponentDetail(
    override val id: String,
    val title: String,
    val badge: String?,
    val label: String?,
    val status: String?,
    val isDynamic: Boolean,
    override val tags: List<String> = emptyList(),
) : ComponentDetail.Standard.Custom()

/** An inline video. */
data class VideoComponentDetail(
    override val id: String,
    val videoModel: ContentReference2<*>,
    val alignment: Placement,
    val playlistId: String?,
    val showCaptions: Boolean,
    val autoplay: Boolean,
    val fullscreen: Boolean,
    val tapAction: Uri?,
    val advertiser: String?,
    val sponsored: Boolean,
    val loop: Boolean,
    override val tags: List<String> = emptyList(),
) : ComponentDetail.Standard.Custom()

/** A card of an interest the user can follow. */
data class InterestTagComponentDetail(
    override val id: String,
    val interestTag: ContentReference<InterestTag>,
    override val tags: List<String> = emptyList(),
) : ComponentDetail.Standard.Custom()

/** A muted video that plays in the feed. */
data class InlineAmbientComponentDetail(
    val placementStyle: Placement.Style,
    val videoModel: ContentReference2<*>,
    val sourceId: String,
    val showAd: Boolean,
    val deeplinkUrl: Uri?,
    val deeplinkTitle: String,
    val showCaptions: Boolean,
    val loop: Boolean,
    val muted: Boolean,
    val showTitle: Boolean,
    val showControls: Boolean,
    override val tags: List<String> = emptyList(),
) : ComponentDetail.Standard.Custom() {
    override val id: String get() = sourceId
}

/** A lead photo across the feed's width, with its overlay. */
data class LeadImmersivePhotoComponentDetail(
    val placementStyle: Placement.Style,
    val videoModel: ContentReference2<*>,
    val sourceId: String,
    val showAd: Boolean,
    val overlay: MediaOverlayDetail,
    val photosRange: String?,
    override val tags: List<String> = emptyList(),
) : ComponentDetail.Standard.Custom() {
    override val id: String get() = sourceId
}

/** A lead video across the feed's width, with its overlay. */
data class LeadImmersiveVideoComponentDetail(
    val overlay: MediaOverlayDetail,
    val placementStyle: Placement.Style,
    val videoModel: ContentReference2<*>,
    val sourceId: String,
    val showAd: Boolean,
    val fallbackImage: String?,
    val deeplinkUrl: Uri?,
    val loop: Boolean,
    val showCaptions: Boolean,
    val muted: Boolean,
    val showTitle: Boolean,
    val showControls: Boolean,
    override val tags: List<String> = emptyList(),
) : ComponentDetail.Standard.Custom() {
    override val id: String get() = sourceId
}
