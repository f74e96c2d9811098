/*
 * Maps parsed feed components and placeholder responses into the card data that the feed renders.
 * toCard picks a private builder by envelope type. Each builder takes its id from the server, or
 * from a hash code plus the position index, and parses tap urls into Uris. Each builder also
 * formats the DATE detail tag when there is one. toNodeComponent runs every envelope through
 * toComponentDataSequence with toCard as the mapper and wraps the results in a Nav.
 * toPlaceholderCard decides whether a placeholder goes down that component path, the mapCards card
 * path or an empty-state card. A builder that returns null leaves its component out.
 */
package com.evtetec.velmedex.cfa.model.mapping

import android.net.Uri

import com.evtetec.velmedex.cfa.model.AiringLiveNow
import com.evtetec.velmedex.cfa.model.AiringLiveNowComponent
import com.evtetec.velmedex.cfa.model.ArticleEmbed
import com.evtetec.velmedex.cfa.model.ArticleEmbedComponent
import com.evtetec.velmedex.cfa.model.ArticleEmbedResources
import com.evtetec.velmedex.cfa.model.ArticleEmbedResourcesComponent
import com.evtetec.velmedex.cfa.model.Badge
import com.evtetec.velmedex.cfa.model.BadgeComponent
import com.evtetec.api.unison.component.ElectionData
import com.evtetec.velmedex.cfa.model.Blog
import com.evtetec.velmedex.cfa.model.BlogComponent
import com.evtetec.velmedex.cfa.model.BreakingNews
import com.evtetec.velmedex.cfa.model.BreakingNewsComponent
import com.evtetec.velmedex.cfa.model.DividerComponent
import com.evtetec.velmedex.cfa.model.InlineAmbientComponent
import com.evtetec.velmedex.cfa.model.InterestTagComponent
import com.evtetec.velmedex.cfa.model.InterestTagComponentData
import com.evtetec.velmedex.cfa.model.LeadImmersiveComponent
import com.evtetec.velmedex.cfa.model.PlaylistEntry
import com.evtetec.velmedex.cfa.model.PlaylistEntryComponent
import com.evtetec.velmedex.cfa.model.Podcast
import com.evtetec.velmedex.cfa.model.PodcastEpisodeComponent
import com.evtetec.velmedex.cfa.model.ProgramEntry
import com.evtetec.velmedex.cfa.model.ProgramEntryComponent
import com.evtetec.velmedex.cfa.model.ScheduledAiring
import com.evtetec.velmedex.cfa.model.ScheduledAiringComponent
import com.evtetec.velmedex.cfa.model.ShopEmbed
import com.evtetec.velmedex.cfa.model.ShopEmbedComponent
import com.evtetec.velmedex.cfa.model.VideoComponent
import com.evtetec.velmedex.cfa.model.WeatherComponent
import com.evtetec.velmedex.cfa.model.WeatherData
import com.evtetec.api.unison.component.BalanceOfPowerComponent
import com.evtetec.api.unison.component.ComponentEnvelope
import com.evtetec.api.unison.component.ElectionHeaderComponent
import com.evtetec.api.unison.component.Empty
import com.evtetec.api.unison.component.FollowRaceComponent
import com.evtetec.api.unison.component.KeyRacesComponent
import com.evtetec.api.unison.component.PlaceholderPrinoTiaResponse
import com.evtetec.api.unison.component.PlaceholderFeedResponse
import com.evtetec.api.unison.component.RecentProjectionComponent
import com.evtetec.api.unison.raw.prinotia.Card
import com.evtetec.api.unison.raw.prinotia.DetailTag
import com.evtetec.api.unison.raw.prinotia.PlaceholderCardFeedResponse
import com.evtetec.cuento.cfa.mapping.mapCards
import com.evtetec.cuento.cfa.mapping.mapThumbnail
import com.evtetec.cuento.cfa.mapping.parseActions
import com.evtetec.cuento.cfa.mapping.parseDateSemantic
import com.evtetec.cuento.cfa.mapping.parsePlacement
import com.evtetec.cuento.cfa.mapping.toBehavior
import com.evtetec.cuento.cfa.mapping.toComponentDataSequence
import com.evtetec.cuento.cfa.mapping.toDetailTagType
import com.evtetec.cuento.cfa.mapping.toFormattedDate
import com.evtetec.cuento.cfa.mapping.toLinkRefs
import com.evtetec.cuento.cfa.mapping.toTextSpanStyles
import com.evtetec.helper.app.DateHelper
import com.evtetec.helper.app.DatePattern
import com.evtetec.model.velmedex.AbcBadgeComponentDetail
import com.evtetec.model.velmedex.AbcBreakingNewsComponentDetail
import com.evtetec.model.velmedex.TimePeriod
import com.evtetec.model.velmedex.PlaylistComponentDetail
import com.evtetec.model.velmedex.VideoComponentDetail
import com.evtetec.model.velmedex.WeatherCardComponentDetail
import com.evtetec.model.velmedex.WeatherModel
import com.evtetec.model.velmedex.DividerComponentDetail
import com.evtetec.model.velmedex.LiveBlogComponentDetail
import com.evtetec.model.velmedex.InlineAmbientComponentDetail
import com.evtetec.model.velmedex.InterestTagComponentDetail
import com.evtetec.model.velmedex.LeadImmersivePhotoComponentDetail
import com.evtetec.model.velmedex.LeadImmersiveVideoComponentDetail
import com.evtetec.model.velmedex.ProgramComponentDetail
import com.evtetec.model.velmedex.ShopComponentDetail
import com.evtetec.model.velmedex.EmptyComponentDetail
import com.evtetec.model.velmedex.article.ArticleComponentDetail
import com.evtetec.model.velmedex.article.ArticleResource
import com.evtetec.model.velmedex.article.LeadComponentDetail
import com.evtetec.model.velmedex.podcast.PodcastComponentDetail
import com.evtetec.model.velmedex.podcast.PodcastModel
import com.evtetec.model.velmedex.scheduleAiring.AiringLiveNowComponentDetail
import com.evtetec.model.velmedex.scheduleAiring.ScheduledAiringComponentDetail
import com.evtetec.model.article.ArticleModelType
import com.evtetec.model.core.ContentRefHelper
import com.evtetec.model.core.ContentReference2
import com.evtetec.model.core.DurationBadge
import com.evtetec.model.core.EntityScope
import com.evtetec.model.core.InterestTag
import com.evtetec.model.core.Placement
import com.evtetec.model.core.ProjectionItem
import com.evtetec.model.media.MediaAspectRatio
import com.evtetec.model.media.MediaOverlayDetail
import com.evtetec.model.media.MediaOverlayPosition
import com.evtetec.model.media.Video2
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.model.prinotia.DetailTagDateFormat
import com.evtetec.model.prinotia.DetailTagType
import com.evtetec.model.core.ContentReference

/**
 * The input is always parsed with the UTC pattern. Output defaults to full month, day, year, hour
 * and minutes, and stays in UTC unless localTimeZone is true.
 */
private fun formatDate(date: String, format: DatePattern? = null, localTimeZone: Boolean = false): String {
    // For example, formatDate(d) reads d as UTC and writes full month, day, year, hour and
    // minutes, still in UTC.
    return DateHelper.formatDate(DatePattern.UTC, format ?: DatePattern.FULL_MONTH_DAY_YEAR_HOUR_MINUTES, date, localTimeZone)
}

/**
 * Formats one DATE tag by one of three routes: the tag's own pattern, a relative string, or the
 * default UTC pattern. Only toBlogCard uses it; the other cards call toFormattedDate.
 */
private fun formatDetailDate(detailTag: DetailTag): String {
    // An empty string is returned when the tag has no value; callers show it as a blank timestamp
    // rather than null.
    var formattedDate = ""

    detailTag.value?.let { date ->
        val pattern = detailTag.pattern
        if (pattern != null) {
            // An explicit pattern is ignored for same-day dates, which always show as a short hour
            // and minute with AM/PM, in local time.
            val formatter = if (DateHelper.isToday(date)) {
                DatePattern.SHORT_HOUR_MINUTES_AM_PM
            } else {
                DateHelper.toDatePattern(pattern)
            }
            formattedDate = formatDate(date, formatter, true)
        } else {
            // Without a pattern, only the RELATIVE format is shown in local time. Every other
            // format, including a null one, is formatted in UTC with the default pattern.
            formattedDate = when (detailTag.dateFormat) {
                // The tag's dateFormat is a string, so it is compared with the format value of the
                // RELATIVE entry and not with the enum itself.
                DetailTagDateFormat.RELATIVE.format -> {
                    // If a relative string cannot be produced, the full date is shown in local
                    // time instead.
                    DateHelper.toRelativeTime(date) ?: formatDate(date, localTimeZone = true)
                }

                else -> {
                    // For example, a tag with a null dateFormat gives the full month, day, year,
                    // hour and minutes in UTC.
                    formatDate(date)
                }
            }
        }
    }

    return formattedDate
}

/**
 * True only when the first DATE tag has a value that parses with the UTC pattern. A missing tag, a
 * null value or an unparseable value all give false because of the == true comparison.
 */
private fun hasUtcDate(detailTag: List<DetailTag>) =
    detailTag
        .firstOrNull { DetailTagType.DATE == toDetailTagType(it.type) }
        ?.value
        ?.let { DateHelper.isValidDate(DatePattern.UTC, it) } == true

private fun toArticleCard(embed: ArticleEmbed): ComponentData<out ComponentDetail> {
    // The id is derived from the embed's hash code, so embeds that are equal share the same id.
    val embedId = embed.hashCode().toString()
    // The article is given as a typed reference built from the content id. An embed with no
    // content gets ContentReference.Empty.
    val articleId = embed.content?.let { container ->
        ContentReference.Typed(ArticleModelType::class.java, container.id)
    } ?: ContentReference.Empty
    // A missing tap url gives Uri.EMPTY rather than null, so the article card always carries a
    // link value.
    val linkUrl = embed
        .actions
        ?.tap
        ?.url
        ?.let { link ->
            Uri.parse(link)
        } ?: Uri.EMPTY
    val placementStyle = embed.style?.let {
        // parsePlacement can return a Placement that is not a Style; that result and a missing
        // style both fall back to Default.
        parsePlacement(it) as? Placement.Style
    } ?: Placement.Style.Default

    // These arguments are positional, so their order must match the ArticleComponentDetail
    // constructor. A null title becomes an empty string, while the override title can stay null.
    val content = ArticleComponentDetail(
        embedId,
        articleId,
        linkUrl,
        placementStyle,
        embed.title.orEmpty(),
        embed.tags,
        embed.overrideTitle?.title,
    )

    return ComponentData.Entry(content)
}

private fun toArticleResourcesCard(resources: ArticleEmbedResources): ComponentData<out ComponentDetail> {
    // The id is the hash code alone with no index, so equal resource blocks at different positions
    // share an id.
    val embedId = resources.hashCode().toString()

    // A null resource list becomes an empty list. A resource with no url is parsed from an empty
    // string, not skipped.
    val content = LeadComponentDetail(
        id = embedId,
        title = resources.title.orEmpty(),
        resources = resources
            .resources
            ?.map { resource ->
                ArticleResource(
                    resource.title.orEmpty(),
                    Uri.parse(resource.url.orEmpty())
                )
            }.orEmpty(),
        authors = resources.authors
    )

    return ComponentData.Entry(content)
}

private fun toAiringLiveNowCard(live: AiringLiveNow): ComponentData<out ComponentDetail> {
    // The thumbnail goes through mapThumbnail only when it is present. The dark variant needs the
    // exact style "style:dark".
    val content = AiringLiveNowComponentDetail(
        id = live.id,
        title = live.title,
        image = live.thumbnail?.let { mapThumbnail(it) },
        darkVariant = live.attributes?.style == "style:dark"
    )

    return ComponentData.Entry(content)
}

private fun toBadgeCard(badge: Badge, index: Int): ComponentData<out ComponentDetail> {
    // The index is appended to the hash code so equal badges at different positions get different
    // ids. For example, hash 1234 at index 5 gives "12345".
    val id = "${badge.hashCode()}$index"

    // Only the first tag that starts with "style:" counts. For example, tags ["style:live",
    // "style:pinned"] give LIVE. An unlisted style or no style tag gives UNKNOWN.
    val style = badge
        .tags
        .firstOrNull { it.startsWith("style:") }
        ?.let { attr ->
            when (attr) {
                "style:pinned" -> AbcBadgeComponentDetail.Style.PINNED
                "style:breakingNews" -> AbcBadgeComponentDetail.Style.BREAKING_NEWS
                "style:live" -> AbcBadgeComponentDetail.Style.LIVE
                else -> AbcBadgeComponentDetail.Style.UNKNOWN
            }
        } ?: AbcBadgeComponentDetail.Style.UNKNOWN

    val detail = AbcBadgeComponentDetail(
        id = id,
        primaryText = badge.title,
        style = style,
        tags = badge.tags
    )

    return ComponentData.Entry(detail)
}

/**
 * Each blog entry becomes one post entry. interestTags are the envelope's own tags, passed in by
 * toCard.
 */
private fun toBlogCard(blog: Blog, interestTags: List<String>): ComponentData<out ComponentDetail> {
    val id = blog.id
    val title = blog.title

    val posts = blog.entries.map { post ->
        val postTitle = post.title
        // Only the first DATE tag is formatted, through formatDetailDate. A post with no DATE tag
        // gets an empty timestamp.
        val timestamp =
            post.detailTags.firstOrNull { DetailTagType.DATE == toDetailTagType(it.type) }?.let { formatDetailDate(it) }
                .orEmpty()
        // The utcTime flag looks at the same first DATE tag, so it is false whenever the timestamp
        // above is empty.
        val utcTime = hasUtcDate(post.detailTags)
        val content = post.pinned
        val deeplinkUrl = post.actions?.tap?.url?.let { link ->
            Uri.parse(link)
        }
        LiveBlogComponentDetail.Entry(
            postTitle,
            timestamp,
            utcTime,
            content,
            deeplinkUrl
        )
    }
    val subtitle = blog.subtitle
    // The live flag is set only for the exact badge type "badge:live".
    val live = "badge:live" == blog.presentation.badge?.type
    val deeplinkUrl = blog.actions?.tap?.url?.let { link ->
        Uri.parse(link)
    }
    // Only the first inline action is used, and it produces no interest tag when its url is null.
    val interestTag = blog.actions?.inlineActions?.firstOrNull()?.let { link ->
        link.url?.let { url -> ProjectionItem(url, link.title, link.type) }
    }

    // These arguments are positional. The content reference is always Empty for a blog card, and a
    // missing presentation style is parsed as an empty string.
    val content = LiveBlogComponentDetail(
        id,
        title,
        posts,
        subtitle,
        live,
        deeplinkUrl,
        interestTag,
        ContentReference.Empty,
        interestTags,
        blog.thumbnail?.let { mapThumbnail(it) },
        parsePlacement(blog.presentation.style ?: ""),
    )

    return ComponentData.Entry(content)
}

private fun toBreakingNewsCard(news: BreakingNews): ComponentData<out ComponentDetail> {
    val id = news.id
    // A missing badge and any unlisted badge type both give BREAKING_NEWS. For example,
    // "badge:live" also gives BREAKING_NEWS here.
    val badge = news.presentation.badge?.type?.let { badgeType ->
        when (badgeType) {
            "badge:developingNews" -> AbcBreakingNewsComponentDetail.Badge.DEVELOPING_NEWS
            "badge:weatherAlert" -> AbcBreakingNewsComponentDetail.Badge.WEATHER_ALERT
            "badge:weatherAlerts" -> AbcBreakingNewsComponentDetail.Badge.WEATHER_ALERTS
            else -> AbcBreakingNewsComponentDetail.Badge.BREAKING_NEWS
        }
    } ?: AbcBreakingNewsComponentDetail.Badge.BREAKING_NEWS
    val headline = news.headline
    val interestTag = news.actions?.inlineActions?.firstOrNull()?.let { link ->
        link.url?.let { url -> ProjectionItem(url, link.title, link.type) }
    }
    // An empty string is used when no DATE tag exists.
    val timestamp = news.detailTags.firstOrNull { DetailTagType.DATE == toDetailTagType(it.type) }?.let {
        // Unlike the blog card, the date comes from toFormattedDate and the card has no UTC flag.
        it.toFormattedDate()
    }.orEmpty()
    // The category is null whenever toInterestTag finds no name or no id.
    val category = news.interestTag?.toInterestTag()
    val redirectionLink = news.actions?.tap?.url?.let { link ->
        Uri.parse(link)
    }

    val breakingNewsComponentDetail = AbcBreakingNewsComponentDetail(
        id = id,
        badge = badge,
        primaryText = headline,
        inline = interestTag,
        timestamp = timestamp,
        interestTag = category,
        tapAction = redirectionLink
    )

    return ComponentData.Entry(breakingNewsComponentDetail)
}

private fun toDividerCard(divider: DividerComponent, index: Int): ComponentData<out ComponentDetail> {
    // The index keeps equal dividers at different positions distinct, since they would otherwise
    // share a hash code.
    return ComponentData.Entry(DividerComponentDetail(id = "${divider.hashCode()}$index"))
}

private fun toWeatherCard(weather: WeatherData): ComponentData<out ComponentDetail> {
    // Only "daily" gives DAILY. "hourly", a null period and any other value all give HOURLY.
    val timePeriod =
        if (weather.period == "daily") TimePeriod.DAILY else if (weather.period == "hourly") TimePeriod.HOURLY else TimePeriod.HOURLY
    val deeplinkUrl = weather.actions?.tap?.url?.let { link ->
        Uri.parse(link)
    }
    val interestTag = weather.actions?.inlineActions?.firstOrNull()?.let { link ->
        link.url?.let { url -> ProjectionItem(url, link.title, link.type) }
    }
    // The weather model is a typed reference to the content id. The subscriber list starts empty,
    // and the component's own id becomes the parent id.
    val content = WeatherCardComponentDetail(
        timePeriod = timePeriod,
        sourceUrl = deeplinkUrl,
        interestTag = interestTag,
        weatherModel = ContentReference.Typed(WeatherModel::class.java, weather.contentId),
        subscribers = emptyList(),
        parentId = weather.id
    )

    return ComponentData.Entry(content)
}

private fun toShopCard(shop: ShopEmbed, index: Int): ComponentData<out ComponentDetail> {
    // One hash-plus-index id is shared by the product detail and the outer shop card. For example,
    // hash 1234 at index 0 gives "12340".
    val id = "${shop.hashCode()}$index"
    val productId = shop.productId
    val productTitle = shop.title
    val retailer = shop.retailer
    val images = shop.images.map { mapThumbnail(it) }
    val prices = shop.prices
    // Null sale prices become an empty list, and a missing description becomes an empty string.
    val salePrices = shop.salePrices.orEmpty()
    // The dates stay null when the embed has none. The semantic value is parsed only when it is
    // present.
    val dates = shop.dates?.let { entity ->
        ShopComponentDetail.ShopDates(
            entity.published,
            entity.modified,
            entity.semantic?.let { parseDateSemantic(it) },
            entity.label
        )
    }
    val seller = shop.seller
    val brand = shop.brand
    val brandLogo = shop.brandLogo
    val badge = shop.badge?.title
    val description = shop.description?.text.orEmpty()
    val disclaimer = shop.disclaimer
    val offers = shop.offers.map {
        ShopComponentDetail.ShopOffer(it.seller, it.price, it.url, it.label, it.salePrice)
    }
    // A missing style is parsed as an empty string and is not skipped.
    val alignment = parsePlacement(shop.style.orEmpty())
    val sponsored = shop.sponsored
    val shopModel = ShopComponentDetail.ShopDetail(
        id,
        productId,
        productTitle,
        retailer,
        images,
        prices,
        salePrices,
        dates,
        badge,
        seller,
        brand,
        brandLogo,
        description,
        disclaimer,
        offers,
        alignment,
        sponsored
    )
    // The product detail is embedded as an Instance reference. The third argument is an empty
    // list.
    val content = ShopComponentDetail(
        id,
        ContentReference.Instance(shopModel),
        emptyList()
    )

    return ComponentData.Entry(content)
}

private fun toPlaylistCard(entry: PlaylistEntry, index: Int): ComponentData<out ComponentDetail>? {
    // This stays null unless the title block below runs, and that null is what toCard returns for
    // an untitled entry.
    var componentData: ComponentData.Entry<PlaylistComponentDetail>? = null

    // An entry without a title yields null and is left out of the feed; every other field is
    // optional.
    entry.title?.let { title ->
        val id = "${entry.hashCode()}$index"
        val image = entry.thumbnail?.let { mapThumbnail(it) }
        // A DurationBadge is made only when the entry has a duration. Otherwise the card has no
        // badge.
        val duration = entry
            .duration
            ?.let { timestamp ->
                DurationBadge(
                    timestamp = timestamp
                )
            }
        // The entry date is read as UTC and written as a short month and day in local time,
        // because the last argument is true. The entry's date may be null, since
        // formatOptionalDate is the call used here.
        val date = DateHelper.formatOptionalDate(
            DatePattern.UTC,
            DatePattern.SHORT_MONTH_DAY,
            entry.date,
            true
        )
        val deeplinkUrl = entry.actions?.tap?.url?.let { link ->
            Uri.parse(link)
        } ?: Uri.EMPTY
        // A "video" content type references a Video2. Every other type, including null, references
        // an article model.
        val containerId =
            entry.content?.let { container ->
                ContentReference.Typed(
                    if (container.type == "video") Video2::class.java else ArticleModelType::class.java,
                    container.id
                )
            } ?: ContentReference.Empty
        // Unlike the article card, this stays null when the style is missing or parses to a
        // non-Style placement; no default is applied.
        val alignment = entry.style?.let { parsePlacement(it) as? Placement.Style }
        val tags = entry.tags
        val entryDetail = PlaylistComponentDetail(
            id,
            title,
            image,
            duration,
            date,
            deeplinkUrl,
            containerId,
            alignment,
            tags
        )

        componentData = ComponentData.Entry(entryDetail)
    }

    return componentData
}

private fun toPodcastCard(podcast: Podcast): ComponentData<out ComponentDetail> {
    val id = podcast.id
    // A null title becomes an empty headline, and a null body text becomes an empty subtitle.
    val headline = podcast.title.orEmpty()
    val subtitle = podcast.body?.text.orEmpty()
    val date = podcast.title.orEmpty()
    // Links and styles fall back to empty lists when the body or those fields are missing.
    val links = podcast.body?.links?.let { it.toLinkRefs() } ?: emptyList()
    val styles = podcast.body?.styles?.let { it.toTextSpanStyles() } ?: emptyList()
    // Behaviors that toBehavior cannot map are dropped rather than failing the whole card.
    val behaviors = podcast.body?.behaviors?.mapNotNull { behavior -> toBehavior(behavior) }
        ?: emptyList()
    val deeplinkUrl = podcast.actions?.tap?.url?.let { link ->
        Uri.parse(link)
    }
    val podcastModel = PodcastModel(
        headline,
        date,
        subtitle,
        behaviors,
        links,
        styles,
        deeplinkUrl
    )
    val content = PodcastComponentDetail(
        id, ContentReference.Instance(podcastModel)
    )

    return ComponentData.Entry(content)
}

private fun toProgramCard(program: ProgramEntry, index: Int): ComponentData<out ComponentDetail> {
    // Without a server id, the id is the hash code followed by the index. For example, hash 1234
    // at index 5 gives "12345".
    val id = program.id ?: "${program.hashCode()}$index"
    val title = program.title.orEmpty()
    val badgeTitle = program.badge?.title
    // This is the first DATE tag, formatted and lowercased. Null detail tags or no DATE tag give a
    // null label.
    val date = program.detailTags
        ?.firstOrNull { DetailTagType.DATE == toDetailTagType(it.type) }
        ?.let { it.toFormattedDate().lowercase() }
    // The status is the raw value of the first LABEL tag, with no formatting.
    val status = program.detailTags
        ?.firstOrNull { DetailTagType.LABEL == toDetailTagType(it.type) }
        ?.value

    // Only the component at position 0 gets isDynamic false. Every later index gets true.
    val details = ProgramComponentDetail(
        id = id,
        title = title,
        badge = badgeTitle,
        label = date,
        status = status,
        isDynamic = index != 0
    )
    return ComponentData.Entry(details)
}

private fun toVideoCard(component: VideoComponent): ComponentData<out ComponentDetail> {
    val cardId = component.data.id
    val videoId = ContentReference.Typed(Video2::class.java, component.data.content.id)
    // The style is passed to parsePlacement as given, with no default here, unlike the cards that
    // cast the result to Placement.Style.
    val alignment = parsePlacement(component.data.style)
    // A playlist id is set only when the container type is exactly "playlist". Any other container
    // gives null.
    val playlistId = (component.data.container)?.let { container ->
        if (container.type == "playlist") container.id else null
    }
    val autoplay = component.autoplay
    val showCaptions = component.showCaptions
    val fullscreen = component.fullscreen
    // The tap action is parsed only when actions exist. A video with none has a null tap action.
    val tapAction = (component.data.actions)?.let { parseActions(it).tapAction }
    val advertiser = component.data.advertiser
    val sponsored = component.sponsored

    val details = VideoComponentDetail(
        id = cardId,
        videoModel = videoId,
        alignment = alignment,
        playlistId = playlistId,
        showCaptions = showCaptions,
        autoplay = autoplay,
        fullscreen = fullscreen,
        tapAction = tapAction,
        advertiser = advertiser,
        sponsored = sponsored,
        loop = component.loop
    )

    return ComponentData.Entry(details)
}

private fun toScheduledAiringCard(airing: ScheduledAiring): ComponentData<out ComponentDetail> {
    val id = airing.id
    val title = airing.title
    // The subtitle is filled only when the detail tag is a DATE; otherwise it is an empty string.
    val subtitle = if (toDetailTagType(airing.detailTag.type) == DetailTagType.DATE) {
        airing.detailTag.toFormattedDate().lowercase()
    } else {
        ""
    }
    // The dark variant is on only when the style is exactly "style:dark".
    val isDarkVariant = airing.attributes?.style == "style:dark"
    val card = ScheduledAiringComponentDetail(
        id = id,
        title = title,
        subtitle = subtitle,
        darkVariant = isDarkVariant
    )

    return ComponentData.Entry(card)
}

private fun toInterestTagCard(data: InterestTagComponentData): ComponentData<out ComponentDetail>? {
    // Returns null, and so drops the card, when the tag has no name or id.
    return data.toInterestTag()?.let { interestTag ->
        ComponentData.Entry(
            InterestTagComponentDetail(
                interestTag.id,
                ContentRefHelper.referenceOf(interestTag)
            )
        )
    }
}

private fun toInlineAmbientCard(ambient: InlineAmbientComponent, index: Int): ComponentData<out ComponentDetail> {
    // Only the first inline action is used as the deep link. It may be absent.
    val deepLink = ambient.data.actions?.inlineActions?.getOrNull(0)

    // The placement defaults to Default. The deeplink title is "Watch Video" when there is no
    // link, when the link has no url, or when it has a url but no title.
    return ComponentData.Entry(
        InlineAmbientComponentDetail(
            placementStyle = parsePlacement(ambient.data.style) as? Placement.Style ?: Placement.Style.Default,
            videoModel = ambient.data.videoReference?.let { videoId ->
                ContentReference.Typed(Video2::class.java, videoId.id)
            } ?: ContentReference.Empty,
            sourceId = "${ambient.hashCode()}$index",
            showAd = ambient.showAd,
            deeplinkUrl = deepLink?.url?.let { link -> Uri.parse(link) },
            deeplinkTitle = deepLink?.takeIf { it.url != null }?.title
                ?: "Watch Video",
            showCaptions = ambient.showCaptions,
            loop = ambient.loop,
            muted = ambient.muted,
            showTitle = ambient.showTitle,
            showControls = ambient.showControls
        )
    )
}

private fun toLeadImmersiveCard(lead: LeadImmersiveComponent, index: Int): ComponentData<out ComponentDetail>? {
    // Order matters here: any actions object, even one with no inline actions, or a "video"
    // content type picks the video card, even when an image URL is also present. The photo card is
    // reached only without both, and a component with none of these signals yields null and is
    // dropped from the feed.
    return if (lead.data.actions != null || lead.data.content?.type == "video") {
        toLeadImmersiveVideoCard(lead, index)
    } else if (lead.data.image?.url != null || lead.data.content?.type == "photo") {
        toLeadImmersivePhotoCard(lead, index)
    } else {
        null
    }
}

/**
 * Unlike the video card, this card references the content as an EntityScope. It defaults its
 * placement to Lead and passes the image url as photosRange.
 */
private fun toLeadImmersivePhotoCard(lead: LeadImmersiveComponent, index: Int): ComponentData<out ComponentDetail> {
    // With no overlay, fromValue receives null for position and aspect ratio, and headline and
    // blurb become empty strings.
    val overlay = MediaOverlayDetail(
        headline = lead.data.overlay?.headline.orEmpty(),
        blurb = lead.data.overlay?.blurb.orEmpty(),
        imagePosition = MediaOverlayPosition
            .fromValue(lead.data.overlay?.position),
        aspectRatio = MediaAspectRatio
            .fromValue(lead.data.overlay?.aspectRatio)
    )

    return ComponentData.Entry(
        LeadImmersivePhotoComponentDetail(
            placementStyle = parsePlacement(lead.data.style) as? Placement.Style ?: Placement.Style.Lead,
            videoModel = lead.data.content?.let { contentId ->
                ContentReference.Typed(EntityScope::class.java, contentId.id)
            } ?: ContentReference.Empty,
            sourceId = lead.data.content?.id ?: "${lead.data.hashCode()}$index",
            showAd = lead.showAd,
            overlay = overlay,
            photosRange = lead.data.image?.url
        )
    )
}

private fun toLeadImmersiveVideoCard(lead: LeadImmersiveComponent, index: Int): ComponentData<out ComponentDetail> {
    // Only the first inline action is used, for both the deeplink url and its title.
    val deepLink = lead.data.actions?.inlineActions?.getOrNull(0)

    // Unlike the inline ambient card, the deeplink title here is null when there is no action or
    // no url. "Watch Video" is used only when a url exists but the title is null.
    val overlayDetail = MediaOverlayDetail(
        headline = lead.data.overlay?.headline.orEmpty(),
        blurb = lead.data.overlay?.blurb.orEmpty(),
        imagePosition = MediaOverlayPosition
            .fromValue(lead.data.overlay?.position),
        aspectRatio = MediaAspectRatio
            .fromValue(lead.data.overlay?.aspectRatio),
        deeplinkTitle = deepLink
            ?.takeIf { it.url != null }
            ?.let { it.title ?: "Watch Video" }
    )

    // The source id always uses the whole component's hash plus the index, even when a content id
    // exists. A missing image url leaves the fallback image null.
    return ComponentData.Entry(
        LeadImmersiveVideoComponentDetail(
            overlay = overlayDetail,
            placementStyle = parsePlacement(lead.data.style) as? Placement.Style ?: Placement.Style.Lead,
            videoModel = lead.data.content?.let { containerId ->
                ContentReference.Typed(Video2::class.java, containerId.id)
            } ?: ContentReference.Empty,
            sourceId = "${lead.hashCode()}$index",
            showAd = lead.showAd,
            fallbackImage = lead.data.image?.url,
            deeplinkUrl = deepLink?.url?.let { uri -> Uri.parse(uri) },
            loop = lead.loop,
            showCaptions = lead.showCaptions,
            muted = lead.muted,
            showTitle = lead.showTitle,
            showControls = lead.showControls
        )
    )
}

/**
 * Returns null when either name or id is missing. A missing type and any unrecognized type both
 * map to Other, so a tag with name and id always yields a value.
 */
fun InterestTagComponentData.toInterestTag(): InterestTag? {
    // The name and id checks come first, and the type is looked at only once both are present. For
    // example, a "weather" type with name and id gives Other.
    return name?.let { tagName ->
        id?.let { tagId ->
            type?.let { tagType ->
                when (tagType) {
                    "location" -> InterestTag.Location(tagName, tagId)
                    "election" -> InterestTag.Election(tagName, tagId)
                    "topic" -> InterestTag.Topic(tagName, tagId)
                    else -> InterestTag.Other(tagName, tagId)
                }
            } ?: InterestTag.Other(tagName, tagId)
        }
    }
}

/**
 * The first matching branch wins, so branch order matters for any envelope that is an instance of
 * more than one listed type. Unhandled envelope types return null, and that component produces no
 * card.
 */
fun ComponentEnvelope<*>.toCard(index: Int): ComponentData<out ComponentDetail>? {
    return if (this is InterestTagComponent) {
        toInterestTagCard(data)
    } else if (this is PodcastEpisodeComponent) {
        toPodcastCard(data)
    } else if (this is BlogComponent) {
        toBlogCard(
            blog = data,
            interestTags = tags
        )
    } else if (this is ScheduledAiringComponent) {
        toScheduledAiringCard(data)
    } else if (this is AiringLiveNowComponent) {
        toAiringLiveNowCard(data)
    } else if (this is BreakingNewsComponent) {
        toBreakingNewsCard(data)
    } else if (this is BadgeComponent) {
        toBadgeCard(data, index)
    } else if (this is VideoComponent) {
        toVideoCard(this)
    } else if (this is DividerComponent) {
        toDividerCard(this, index)
    } else if (this is LeadImmersiveComponent) {
        toLeadImmersiveCard(this, index)
    } else if (this is InlineAmbientComponent) {
        toInlineAmbientCard(this, index)
    } else if (this is PlaylistEntryComponent) {
        toPlaylistCard(data, index)
    } else if (this is ProgramEntryComponent) {
        toProgramCard(data, index)
    } else if (this is ArticleEmbedResourcesComponent) {
        toArticleResourcesCard(data)
    } else if (this is ArticleEmbedComponent) {
        toArticleCard(data)
    } else if (this is ShopEmbedComponent) {
        toShopCard(data, index)
    } else if (this is WeatherComponent) {
        toWeatherCard(data)
    } else if (this is ElectionHeaderComponent) {
        // Election header, balance of power and follow race builders also receive the envelope's
        // tags. Key races and recent projections receive only the data and the index.
        toElectionHeaderCard(
            data,
            index,
            tags
        )
    } else if (this is BalanceOfPowerComponent) {
        toBalanceOfPowerCard(
            data,
            index,
            tags
        )
    } else if (this is KeyRacesComponent) {
        toKeyRacesCard(
            data,
            index
        )
    } else if (this is RecentProjectionComponent) {
        toRecentProjectionCard(
            data,
            index
        )
    } else if (this is FollowRaceComponent) {
        toFollowRaceCard(
            data,
            index,
            tags
        )
    } else {
        null
    }
}

/**
 * Wraps the Nav that toNodeComponent builds from the components in a single entry.
 */
fun ComponentData.PlaceholderComponentData<out ComponentDetail.Content2.PlaceholderDetail>.toStandardCard(
    components: List<ComponentEnvelope<*>>
): ComponentData.Entry<out ComponentDetail.Standard.Nav> = ComponentData.Entry(
    content.toNodeComponent(components)
)

/**
 * Keeps the placeholder's id, header, footer and configuration, and fills the group's cards
 * through mapCards from a list that may be null.
 */
fun ComponentDetail.Content2.PlaceholderDetail.toCardDetail(cards: List<Card>?): ComponentDetail.Content2.Group =
    ComponentDetail.Content2.Group(
        id = id,
        cards = mapCards(cards),
        header = header,
        footer = footer,
        prismContentConfiguration = prismContentConfiguration
    )

/**
 * The placeholder's own outer header and footer are carried over, while the content becomes a card
 * group.
 */
fun ComponentData.PlaceholderComponentData<out ComponentDetail.Content2.PlaceholderDetail>.toCardFeed(
    cards: List<Card>?
): ComponentData.PlaceholderComponentData<out ComponentDetail.Content2> = ComponentData.PlaceholderComponentData(
    content = content.toCardDetail(cards),
    header = header,
    footer = footer
)

/**
 * Card feeds go to toCardFeed and component feeds go to the empty-state check. Any other response
 * type throws IllegalStateException through error.
 */
fun ComponentData.PlaceholderComponentData<out ComponentDetail.Content2.PlaceholderDetail>.toPlaceholderCard(
    placeholderFeedResponse: PlaceholderFeedResponse
): ComponentData<out ComponentDetail> = when (placeholderFeedResponse) {
    is PlaceholderCardFeedResponse -> toCardFeed(placeholderFeedResponse.cards)
    is PlaceholderPrinoTiaResponse -> {
        val data = placeholderFeedResponse
            .components
            .firstOrNull()
            ?.data
        // Only the first component decides. If its data is Empty, the whole placeholder becomes
        // one empty-state card and any later components are ignored. An empty component list gives
        // null here, so it falls through to a Nav with no cards.
        when (data) {
            is Empty -> ComponentData.Entry(
                EmptyComponentDetail(
                    id = this.content.id,
                    image = data.image,
                    header = this.content.header
                )
            )

            else -> toStandardCard(placeholderFeedResponse.components)
        }
    }

    else -> error("Unsupported feed type.")
}

/**
 * The Nav gets its id, header, footer, configuration and tags from the placeholder. Its components
 * are the cards built from the envelopes.
 */
fun ComponentDetail.Content2.PlaceholderDetail.toNodeComponent(
    components: List<ComponentEnvelope<*>>
): ComponentDetail.Standard.Nav {
    val id = id
    // flatMapIndexed lets each envelope expand into several cards or none. Each envelope's list
    // index is passed on, and toCard receives the position that toComponentDataSequence gives it.
    val cards = components
        .flatMapIndexed { index, entry ->
            entry.toComponentDataSequence(
                null,
                { component, position -> component.toCard(position) },
                "https://portal.example",
                index
            )
        }
    val header = header
    val footer = footer
    val prismContentConfiguration = prismContentConfiguration
    val tags = tags

    return ComponentDetail.Standard.Nav(
        id = id,
        components = cards,
        header = header,
        footer = footer,
        prismContentConfiguration = prismContentConfiguration,
        tags = tags
    )
}
