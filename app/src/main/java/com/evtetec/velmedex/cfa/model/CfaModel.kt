/*
 * Describes the server's component payloads for a feed page as plain data classes. Each payload
 * has an envelope class that extends ComponentEnvelope and fills its data and tags.
 * velmeDexComponentTypes at the end ties each component's type string to its envelope class, so a
 * new component needs both classes and an entry there. Most fields are nullable or defaulted, so
 * they may be left out when an instance is built; the few without defaults, such as most ids, must
 * be supplied.
 */
package com.evtetec.velmedex.cfa.model

import com.evtetec.api.unison.component.Body
import com.evtetec.api.unison.component.ComponentEnvelope
import com.evtetec.api.unison.raw.Content
import com.evtetec.api.unison.raw.Image
import com.evtetec.api.unison.raw.prinotia.DetailTag

/**
 * The app's own components of a feed page (articles, blogs, breaking news, video, weather, shop,
 * playlists, podcasts, programs, airings, interest tags, ambient and lead media), as the server
 * sends them; PrinoTiaToContentFeedMappingKt maps them to cards.
 */

/** What tapping a component opens, and the links it offers inline. */
data class Actions(val tap: Tap? = null, val inlineActions: List<InlineAction>? = null) {
    /**
     * Both Tap and its url are nullable, so a tap target needs actions?.tap?.url and may still
     * come out null.
     */
    data class Tap(val url: String? = null)
    /**
     * Every field is optional; type is a free string that is not checked against any list here.
     */
    data class InlineAction(val url: String? = null, val title: String? = null, val type: String? = null)
}

/** How a component presents itself: its badge and style. */
data class Presentation(val badge: PresentationBadge? = null, val style: String? = null) {
    /**
     * The badge carries only a type string; Presentation() with no arguments has neither a badge
     * nor a style.
     */
    data class PresentationBadge(val type: String? = null)
}

data class StyleAttributes(val style: String? = null)

/**
 * A lone optional title, used as ArticleEmbed's overrideTitle and as the badge of ShopEmbed and
 * ProgramEntry.
 */
data class Titled(val title: String? = null)

/**
 * The envelope's tags default to empty and are separate from ArticleEmbed's own tags list.
 */
data class ArticleEmbedComponent(override val data: ArticleEmbed, override val tags: List<String> = emptyList()) : ComponentEnvelope<ArticleEmbed>()
/**
 * Holds both a plain title and an overrideTitle, each optional; nothing here chooses between them.
 */
data class ArticleEmbed(
    val content: Content? = null,
    val actions: Actions? = null,
    val style: String? = null,
    val title: String? = null,
    val tags: List<String> = emptyList(),
    val overrideTitle: Titled? = null,
)

data class ArticleEmbedResourcesComponent(override val data: ArticleEmbedResources, override val tags: List<String> = emptyList()) : ComponentEnvelope<ArticleEmbedResources>()
/**
 * resources may be null, while authors is never null and defaults to an empty list.
 */
data class ArticleEmbedResources(
    val title: String? = null,
    val resources: List<Resource>? = null,
    val authors: List<String> = emptyList(),
) {
    data class Resource(val title: String? = null, val url: String? = null)
}

data class AiringLiveNowComponent(override val data: AiringLiveNow, override val tags: List<String> = emptyList()) : ComponentEnvelope<AiringLiveNow>()
/**
 * id has no default, so it is required; a missing title becomes an empty string.
 */
data class AiringLiveNow(val id: String, val title: String = "", val thumbnail: Image? = null, val attributes: StyleAttributes? = null)

/**
 * Registered under the type name abcBadge, not badge.
 */
data class BadgeComponent(override val data: Badge, override val tags: List<String> = emptyList()) : ComponentEnvelope<Badge>()
/**
 * Carries its own tags besides those of the envelope.
 */
data class Badge(val title: String = "", val tags: List<String> = emptyList())

data class BlogComponent(override val data: Blog, override val tags: List<String> = emptyList()) : ComponentEnvelope<Blog>()
/**
 * id is required; presentation defaults to an empty Presentation and so is never null, while
 * actions and thumbnail may be.
 */
data class Blog(
    val id: String,
    val title: String = "",
    val subtitle: String? = null,
    val entries: List<Entry> = emptyList(),
    val presentation: Presentation = Presentation(),
    val actions: Actions? = null,
    val thumbnail: Image? = null,
) {
    /**
     * An entry stays unpinned unless pinned is set to true.
     */
    data class Entry(
        val title: String = "",
        val detailTags: List<DetailTag> = emptyList(),
        val pinned: Boolean = false,
        val actions: Actions? = null,
    )
}

data class BreakingNewsComponent(override val data: BreakingNews, override val tags: List<String> = emptyList()) : ComponentEnvelope<BreakingNews>()
/**
 * interestTag reuses InterestTagComponentData, the same data the standalone interestTag component
 * carries.
 */
data class BreakingNews(
    val id: String,
    val headline: String = "",
    val presentation: Presentation = Presentation(),
    val actions: Actions? = null,
    val detailTags: List<DetailTag> = emptyList(),
    val interestTag: InterestTagComponentData? = null,
)

/**
 * The one component with no payload: tags is its only constructor property, so equality and copy
 * depend on tags alone.
 */
data class DividerComponent(override val tags: List<String> = emptyList()) : ComponentEnvelope<Unit>() {
    /**
     * Returns Unit on every read, so the envelope's data is always present.
     */
    override val data: Unit get() = Unit
}

data class WeatherComponent(override val data: WeatherData, override val tags: List<String> = emptyList()) : ComponentEnvelope<WeatherData>()
/**
 * Both id and contentId are required; period is optional free text.
 */
data class WeatherData(val id: String, val contentId: String, val period: String? = null, val actions: Actions? = null)

data class ShopEmbedComponent(override val data: ShopEmbed, override val tags: List<String> = emptyList()) : ComponentEnvelope<ShopEmbed>()
/**
 * prices is never null and defaults to empty, but salePrices may be null; each Offer carries its
 * own price and salePrice, and sponsored defaults to false.
 */
data class ShopEmbed(
    val productId: String,
    val title: String = "",
    val retailer: String? = null,
    val images: List<Image> = emptyList(),
    val prices: List<String> = emptyList(),
    val salePrices: List<String>? = null,
    val dates: Dates? = null,
    val seller: String? = null,
    val brand: String? = null,
    val brandLogo: String? = null,
    val badge: Titled? = null,
    val description: Description? = null,
    val disclaimer: String? = null,
    val offers: List<Offer> = emptyList(),
    val style: String? = null,
    val sponsored: Boolean = false,
) {
    data class Dates(val published: String? = null, val modified: String? = null, val semantic: String? = null, val label: String? = null)
    data class Description(val text: String? = null)
    data class Offer(val seller: String? = null, val price: String? = null, val url: String? = null, val label: String? = null, val salePrice: String? = null)
}

data class PlaylistEntryComponent(override val data: PlaylistEntry, override val tags: List<String> = emptyList()) : ComponentEnvelope<PlaylistEntry>()
/**
 * Every field is optional, and duration is a bare Long whose unit this class does not state.
 */
data class PlaylistEntry(
    val title: String? = null,
    val thumbnail: Image? = null,
    val duration: Long? = null,
    val date: String? = null,
    val actions: Actions? = null,
    val content: Content? = null,
    val style: String? = null,
    val tags: List<String> = emptyList(),
)

/**
 * Registered as podcastEpisode, while its data class is named Podcast.
 */
data class PodcastEpisodeComponent(override val data: Podcast, override val tags: List<String> = emptyList()) : ComponentEnvelope<Podcast>()
data class Podcast(val id: String, val title: String? = null, val body: PodcastBody? = null, val actions: Actions? = null) {
    /**
     * The body text comes with optional links, span styles and behaviors, each kept as a separate
     * list.
     */
    data class PodcastBody(
        val text: String? = null,
        val links: List<com.evtetec.api.unison.raw.Link>? = null,
        val styles: List<com.evtetec.api.unison.raw.FormattedTextSpanStyle>? = null,
        val behaviors: List<com.evtetec.api.unison.component.BodyBehavior>? = null,
    )
}

data class ProgramEntryComponent(override val data: ProgramEntry, override val tags: List<String> = emptyList()) : ComponentEnvelope<ProgramEntry>()
/**
 * Unlike most payloads here, even id is optional.
 */
data class ProgramEntry(val id: String? = null, val title: String? = null, val badge: Titled? = null, val detailTags: List<DetailTag>? = null)

/**
 * The playback flags live on the envelope rather than on Video, and all of them default to false.
 */
data class VideoComponent(
    override val data: Video,
    override val tags: List<String> = emptyList(),
    val autoplay: Boolean = false,
    val showCaptions: Boolean = false,
    val fullscreen: Boolean = false,
    val sponsored: Boolean = false,
    val loop: Boolean = false,
) : ComponentEnvelope<VideoComponent.Video>() {
    /**
     * id and content are required; container is a second, optional Content.
     */
    data class Video(
        val id: String,
        val content: Content,
        val style: String? = null,
        val container: Content? = null,
        val actions: Actions? = null,
        val advertiser: String? = null,
    )
}

data class ScheduledAiringComponent(override val data: ScheduledAiring, override val tags: List<String> = emptyList()) : ComponentEnvelope<ScheduledAiring>()
/**
 * Needs exactly one DetailTag, which has no default.
 */
data class ScheduledAiring(val id: String, val title: String = "", val detailTag: DetailTag, val attributes: StyleAttributes? = null)

data class InterestTagComponent(override val data: InterestTagComponentData, override val tags: List<String> = emptyList()) : ComponentEnvelope<InterestTagComponentData>()
/**
 * All three fields are optional, including id.
 */
data class InterestTagComponentData(val id: String? = null, val name: String? = null, val type: String? = null)

/**
 * Has the same six flags as LeadImmersiveComponent; muted defaults to true and the rest to false.
 */
data class InlineAmbientComponent(
    override val data: Ambient,
    override val tags: List<String> = emptyList(),
    val showAd: Boolean = false,
    val showCaptions: Boolean = false,
    val loop: Boolean = false,
    val muted: Boolean = true,
    val showTitle: Boolean = false,
    val showControls: Boolean = false,
) : ComponentEnvelope<InlineAmbientComponent.Ambient>() {
    data class Ambient(val style: String? = null, val videoReference: Content? = null, val actions: Actions? = null)
}

data class LeadImmersiveComponent(
    override val data: Lead,
    override val tags: List<String> = emptyList(),
    val showAd: Boolean = false,
    val loop: Boolean = false,
    val showCaptions: Boolean = false,
    val muted: Boolean = true,
    val showTitle: Boolean = false,
    val showControls: Boolean = false,
) : ComponentEnvelope<LeadImmersiveComponent.Lead>() {
    /**
     * content and image are both optional, and nothing here requires either one.
     */
    data class Lead(
        val style: String? = null,
        val content: Content? = null,
        val image: Image? = null,
        val actions: Actions? = null,
        val overlay: Overlay? = null,
    )

    /**
     * position and aspectRatio are kept as strings and are not parsed here.
     */
    data class Overlay(val headline: String? = null, val blurb: String? = null, val position: String? = null, val aspectRatio: String? = null)
}

/** The "type" names of the app's own components, for the feed parser. */
fun velmeDexComponentTypes(): Map<String, Class<out ComponentEnvelope<*>>> = mapOf(
    "articleEmbed" to ArticleEmbedComponent::class.java,
    "articleEmbedResources" to ArticleEmbedResourcesComponent::class.java,
    "airingLiveNow" to AiringLiveNowComponent::class.java,
    "abcBadge" to BadgeComponent::class.java,
    "blog" to BlogComponent::class.java,
    "breakingNews" to BreakingNewsComponent::class.java,
    "divider" to DividerComponent::class.java,
    "weather" to WeatherComponent::class.java,
    "shopEmbed" to ShopEmbedComponent::class.java,
    "playlistEntry" to PlaylistEntryComponent::class.java,
    "podcastEpisode" to PodcastEpisodeComponent::class.java,
    "programEntry" to ProgramEntryComponent::class.java,
    "video" to VideoComponent::class.java,
    "scheduledAiring" to ScheduledAiringComponent::class.java,
    "interestTag" to InterestTagComponent::class.java,
    "inlineAmbient" to InlineAmbientComponent::class.java,
    "leadImmersive" to LeadImmersiveComponent::class.java,
)
