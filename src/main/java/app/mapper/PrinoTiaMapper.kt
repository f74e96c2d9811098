/*
 * Turns a parsed response tree of component nodes into a flat list of ComponentData for rendering.
 * buildFeedPage walks the top-level nodes and hands each one to buildComponents. buildComponents
 * picks a per-type builder by node type; container builders (Node, Flow, ListNode, and the stack
 * and variant helpers it calls) send their children back through buildComponents, so grid config,
 * tags and context pass down the tree. Raw updates, content references, links, text styles and
 * embedded data are turned into model types by small mapping functions shared by all builders. Any
 * node type not matched here goes to the optional componentMapper, or is dropped.
 */
@file:JvmName("PrinoTiaMapper")

package app.mapper

import alignment.Alignment
import android.net.Uri
import app.article.ArticleModel
import blog.BlogEntryItem
import blog.BlogItem
import com.evtetec.api.unison.component.AdSlotComponent
import com.evtetec.api.unison.component.AdaptiveCardComponent
import com.evtetec.api.unison.component.AdaptivePodcastComponent
import com.evtetec.api.unison.component.BadgeComponent
import com.evtetec.api.unison.component.Body
import com.evtetec.api.unison.component.BodyComponent
import com.evtetec.api.unison.component.ButtonComponent
import com.evtetec.api.unison.component.Byline
import com.evtetec.api.unison.component.BylineComponent
import com.evtetec.api.unison.component.CaptionComponent
import com.evtetec.api.unison.component.CaptionContainer
import com.evtetec.api.unison.component.CardComponent
import com.evtetec.api.unison.component.CardListComponent
import com.evtetec.api.unison.component.CarouselComponent
import com.evtetec.api.unison.component.ComponentDataCard
import com.evtetec.api.unison.component.PrinoTiaResponse
import com.evtetec.api.unison.component.DateComponent
import com.evtetec.api.unison.component.DateComponentData
import com.evtetec.api.unison.component.Dek
import com.evtetec.api.unison.component.DekComponent
import com.evtetec.api.unison.component.Empty
import com.evtetec.api.unison.component.EmptyComponent
import com.evtetec.api.unison.component.ExpandableBodyBehaviour
import com.evtetec.api.unison.component.Flow
import com.evtetec.api.unison.component.FlowComponent
import com.evtetec.api.unison.component.Heading
import com.evtetec.api.unison.component.HeadingComponent
import com.evtetec.api.unison.component.ImageComponent
import com.evtetec.api.unison.component.ImageData
import com.evtetec.api.unison.component.InlineWebViewComponent
import com.evtetec.api.unison.component.InlineWebViewData
import com.evtetec.api.unison.component.ListNode
import com.evtetec.api.unison.component.ListNodeComponent
import com.evtetec.api.unison.component.Node
import com.evtetec.api.unison.component.NodeBanner
import com.evtetec.api.unison.component.NodeComponent
import com.evtetec.api.unison.component.Note
import com.evtetec.api.unison.component.NoteComponent
import com.evtetec.api.unison.component.PhotoComponent
import com.evtetec.api.unison.component.PhotoData
import com.evtetec.api.unison.component.Placeholder
import com.evtetec.api.unison.component.PlaceholderComponent
import com.evtetec.api.unison.component.PullQuote
import com.evtetec.api.unison.component.PullQuoteComponent
import com.evtetec.api.unison.component.SegmentedControlComponent
import com.evtetec.api.unison.component.StackCardComponent
import com.evtetec.api.unison.component.StackComponent
import com.evtetec.api.unison.component.Title
import com.evtetec.api.unison.component.TitleComponent
import com.evtetec.api.unison.component.Updates
import com.evtetec.api.unison.component.VariantComponent
import com.evtetec.api.unison.component.VerticalVideoEndCardComponent
import com.evtetec.api.unison.entity.layout.EntityLayout
import com.evtetec.api.unison.raw.Content
import com.evtetec.api.unison.raw.Count
import com.evtetec.api.unison.raw.Date
import com.evtetec.api.unison.raw.Duration
import com.evtetec.api.unison.raw.FormattedTextSpanStyle
import com.evtetec.api.unison.raw.Label
import com.evtetec.api.unison.raw.Link
import com.evtetec.api.unison.raw.VideoPlayback
import com.evtetec.api.unison.raw.prinotia.Action
import com.evtetec.api.unison.raw.prinotia.AvailabilityBadge
import com.evtetec.api.unison.raw.prinotia.Card
import com.evtetec.api.unison.raw.prinotia.ItemWidth
import com.evtetec.api.unison.raw.prinotia.PageInfo
import com.evtetec.api.unison.raw.practical.AdaptiveCard
import com.evtetec.api.unison.raw.practical.AdaptivePodcastCard
import com.evtetec.api.unison.raw.practical.BadgeEmbeddedData
import com.evtetec.api.unison.raw.practical.ButtonEmbeddedData
import com.evtetec.api.unison.raw.practical.CountEmbeddedData
import com.evtetec.api.unison.raw.practical.DateEmbeddedData
import com.evtetec.api.unison.raw.practical.DurationEmbeddedData
import com.evtetec.api.unison.raw.practical.EmbeddedFlow
import com.evtetec.api.unison.raw.practical.FlowEmbeddedData
import com.evtetec.api.unison.raw.practical.ImageEmbeddedData
import com.evtetec.api.unison.raw.practical.LabelEmbeddedData
import com.evtetec.api.unison.raw.practical.VerticalVideoEndCard
import com.evtetec.api.unison.raw.practical.VideoEmbeddedData
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.prism.card.PrinoTiaPage
import com.evtetec.prism.card.ContentType
import com.evtetec.prism.card.ExpandableBehaviour
import com.evtetec.prism.card.parseContentType
import datetime.DateStyle
import datetime.dateStyleOf
import datetime.formatDate
import embedded.EmbeddedData
import formatting.CaseStyle
import formatting.DecorationStyle
import formatting.TextSpanRange
import formatting.TextSpanStyle
import layout.GridConfig
import layout.GroupStyle
import layout.PrismContentConfiguration
import media.MediaItem
import model.ActionModel
import model.ActionTarget
import model.AspectRatio
import model.BadgeModel
import model.BannerItem
import model.BylineTag
import model.CollectionItem
import model.ContentRef
import model.CountItem
import model.DateDisplay
import model.DateModel
import model.DateTimestampModel
import model.DateType
import model.DurationModel
import model.EmbeddedComponent
import model.FilterItem
import model.FlowModel
import model.GalleryModel
import model.HeadingStyle
import model.ImageSourceType
import model.InteractiveItem
import model.InterestTagItem
import model.LabelItem
import model.LinkItem
import model.PageInfoModel
import model.PhotoItem
import model.PlaybackItem
import model.SearchResultItem
import model.SearchSuggestionItem
import model.SizeModel
import model.UpdatesData
import node.BodyBehaviourSource
import node.ComponentNode
import tagging.additionalTagsContext
import tagging.sectionTagsContext
import textstyle.TextStyle
import util.sequenceOfNotNull
import app.media2.VideoItem
import java.util.UUID

/**
 * Builds a Flow container. Each child's output is spliced in flat, so the list of children can be
 * longer than components (a card list gives many items) or shorter (builders that return null give
 * none).
 */
fun Flow.buildFlow(
    index: Int,
    gridConfig: GridConfig?,
    componentMapper: ((ComponentNode, Int, List<String>) -> ComponentData?)?,
    webViewHtmlDefaultBaseUrl: String,
    updates: Updates?,
    tags: List<String>,
    sectionTags: List<String>,
    context: Map<String, String>,
): ComponentData {
    // A server id wins; otherwise the hash and the position are joined as text, so hash 12345 at
    // index 2 gives "123452".
    val componentId = id ?: "${hashCode()}$index"
    // childIndex is the position inside this flow, not in the whole feed. The flow's own tags,
    // already joined with the parent's extra tags, become every child's additionalTags, and
    // sectionTags pass through unchanged.
    val children = components.flatMapIndexed { childIndex: Int, childComponent: ComponentNode ->
        childComponent.buildComponents(
            gridConfig = gridConfig,
            componentMapper = componentMapper,
            webViewHtmlDefaultBaseUrl = webViewHtmlDefaultBaseUrl,
            index = childIndex,
            sectionTags = sectionTags,
            additionalTags = tags,
            context = context,
        )
    }
    return ComponentData.Standard(
        ComponentDetail.Standard.Flow(
            componentId,
            children,
            tags,
            updates = updates.mapUpdates(),
            contentRef = ContentRef.None,
        ),
    )
}

/**
 * The id always comes from hash and index, because a heading's server id is not used. An unknown
 * style falls back to Headline, and missing links become an empty list. Alignment stays null when
 * mapAlignment does not recognise the value.
 */
fun Heading.buildHeading(
    index: Int,
    updates: Updates?,
    tags: List<String>,
): ComponentData = ComponentData.Standard(
    ComponentDetail.Standard.Heading(
        "${hashCode()}$index",
        text,
        mapHeadingStyle(style) ?: HeadingStyle.Headline,
        links?.mapLinks() ?: emptyList(),
        tags,
        updates = updates.mapUpdates(),
        alignment = mapAlignment(alignment),
    ),
)

/**
 * The tap target is parsed into a Uri only when a tap URL exists. Otherwise it is null, as is the
 * description when absent.
 */
fun ImageData.buildImage(
    index: Int,
    updates: Updates?,
    tags: List<String>,
): ComponentData {
    val componentId = "${hashCode()}$index"
    val imageModel = mapImage(image)
    val tapUri = actions?.tap?.url?.let { Uri.parse(it) }
    return ComponentData.Standard(
        ComponentDetail.Standard.Image(
            componentId,
            imageModel,
            tags,
            tapUri,
            description?.text,
            updates = updates.mapUpdates(),
        ),
    )
}

fun PhotoData.buildPhoto(
    index: Int,
    updates: Updates?,
    tags: List<String>,
): ComponentData? {
    val contentRef = content.toContentRef()
    // A photo is built only when the content resolves to a typed reference and its raw type string
    // equals the PHOTO type. Any other content returns null, and buildComponents then emits
    // nothing for it.
    if (contentRef is ContentRef.Typed && content.type == ContentType.PHOTO.type) {
        return ComponentData.Standard(
            ComponentDetail.Standard.Photo(
                id ?: "${hashCode()}$index",
                contentRef,
                mapAspectRatio(aspectRatio) ?: AspectRatio.Default,
                tags,
                updates = updates.mapUpdates(),
            ),
        )
    }
    return null
}

/**
 * Builds a list container whose children are flattened and indexed in the same way as buildFlow.
 */
fun ListNode.buildListNode(
    index: Int,
    gridConfig: GridConfig?,
    componentMapper: ((ComponentNode, Int, List<String>) -> ComponentData?)?,
    webViewHtmlDefaultBaseUrl: String,
    updates: Updates?,
    tags: List<String>,
    sectionTags: List<String>,
    context: Map<String, String>,
): ComponentData {
    val componentId = id ?: "${hashCode()}$index"
    // Style matching ignores case; a null or unrecognised style gives NONE.
    val listStyle = style.mapListStyle()
    val children = components.flatMapIndexed { childIndex: Int, childComponent: ComponentNode ->
        childComponent.buildComponents(
            gridConfig = gridConfig,
            componentMapper = componentMapper,
            webViewHtmlDefaultBaseUrl = webViewHtmlDefaultBaseUrl,
            index = childIndex,
            sectionTags = sectionTags,
            additionalTags = tags,
            context = context,
        )
    }
    // Only this container's own tags get the topic decoration. Children receive the undecorated
    // tags as additionalTags.
    return ComponentData.Standard(
        ComponentDetail.Standard.ListNode(
            componentId,
            listStyle,
            children,
            title,
            tags = addTopicDecoration(tags),
            updates = updates.mapUpdates(),
        ),
    )
}

/**
 * Builds a grouped Node container. It derives a group style and a context map, drops cards that
 * appear twice, and builds children with a filtered tag set.
 */
fun Node.buildNode(
    index: Int,
    gridConfig: GridConfig?,
    componentMapper: ((ComponentNode, Int, List<String>) -> ComponentData?)?,
    webViewHtmlDefaultBaseUrl: String,
    updates: Updates?,
    tags: List<String>,
    context: Map<String, String>,
): ComponentData {
    val groupStyle = mapGroupStyle(attributes?.groupType, attributes?.orientation)
    // Reads the nested data map at "node" and then "recommendationId". It is null whenever either
    // level is missing.
    val recommendationId = attributes?.data?.get("node")?.get("recommendationId")
    // Child context starts from the incoming context, and the group keys are added after it, so
    // they replace any inherited entries with the same key.
    val nodeContext = buildMap {
        putAll(context)
        put("GroupType", groupStyle.type.name)
        put("GroupOrientation", groupStyle.orientation.name)
        // This counts the raw components before duplicate cards are removed and before card lists
        // are expanded. Five components, two of which share a card id, still give "5".
        put("ParentChildCount", components.size.toString())
        if (recommendationId != null) {
            put("recommendationId", recommendationId)
        }
    }
    // Children are indexed after the duplicates are removed, so their indices stay contiguous.
    // They are built without sectionTags, so those default to empty below a node.
    val componentId = id ?: "${hashCode()}$index"
    // Cards with the same id are shown only once; other components are kept by hash.
    val children = components
        .distinctBy { component -> (component.data as? ComponentDataCard)?.card?.id ?: component.hashCode() }
        .flatMapIndexed { childIndex: Int, childComponent: ComponentNode ->
            childComponent.buildComponents(
                gridConfig = gridConfig,
                componentMapper = componentMapper,
                webViewHtmlDefaultBaseUrl = webViewHtmlDefaultBaseUrl,
                index = childIndex,
                additionalTags = buildNestedTags(groupStyle, tags),
                context = nodeContext,
            )
        }
    // The banners take the server id, or "" when it is absent, not the generated componentId. Only
    // the header gets the node's tags; the footer gets the default empty list.
    val headerBanner = header?.mapBanner(id ?: "", tags)
    val footerBanner = footer?.mapBanner(id ?: "")
    // An itemWidth on the node replaces the inherited grid config for this node's configuration.
    // The children above were still built with the inherited gridConfig.
    val nodeGridConfig = attributes?.itemWidth?.let { mapGridConfig(it) } ?: gridConfig
    return ComponentData.Standard(
        ComponentDetail.Standard.Node(
            componentId,
            children,
            headerBanner,
            footerBanner,
            PrismContentConfiguration(groupStyle, nodeGridConfig),
            tags = tags,
            context = nodeContext,
            updates = updates.mapUpdates(),
            contentRef = ContentRef.None,
        ),
    )
}

/**
 * A missing title or text becomes "". Links and style spans that cannot be mapped are dropped, and
 * not kept as errors.
 */
fun Note.buildNote(
    index: Int,
    updates: Updates?,
    tags: List<String> = emptyList(),
): ComponentData = ComponentData.Standard(
    ComponentDetail.Standard.Note(
        "${hashCode()}$index",
        title ?: "",
        text ?: "",
        links?.mapLinks() ?: emptyList(),
        styles?.mapTextSpanStyles() ?: emptyList(),
        tags,
        updates = updates.mapUpdates(),
    ),
)

/**
 * Builds a placeholder. When its source cannot be mapped it returns null, and the node disappears
 * from the feed.
 */
fun Placeholder.buildPlaceholder(
    index: Int,
    updates: Updates?,
    tags: List<String>,
    updatesMapper: ((Updates, String?) -> UpdatesData?)?,
    placeholderSourceMapper: ((Placeholder.Source) -> ComponentDetail.Standard.Placeholder.Source?)?,
): ComponentData? {
    // Url sources are handled here; every other source kind needs placeholderSourceMapper, or the
    // placeholder is dropped.
    val placeholderSource = source.mapSource(placeholderSourceMapper) ?: return null
    val componentId = "${hashCode()}$index"
    // The optional section becomes the placeholder's banner.
    val banner = section?.let { mapGroupCardSection(it) }
    val groupStyle = mapGroupStyle(attributes?.groupType, attributes?.orientation)
    // This grid config comes only from the placeholder's own itemWidth, with no fallback to the
    // parent's grid config.
    val itemGridConfig = attributes?.itemWidth?.let { mapGridConfig(it) }
    val configuration = PrismContentConfiguration(groupStyle, itemGridConfig)
    return ComponentData.Standard(
        ComponentDetail.Standard.Placeholder(
            componentId,
            banner,
            placeholderSource,
            configuration,
            tags,
            updates = updates?.mapUpdates(componentId, updatesMapper),
        ),
    )
}

/**
 * The content reference falls back to None both when content is absent and when its type maps to
 * no known class.
 */
fun AdaptivePodcastCard.buildAdaptivePodcast(
    index: Int,
    updates: Updates?,
    tags: List<String>,
    context: Map<String, String>,
): ComponentData = ComponentData.Standard(
    ComponentDetail.Standard.AdaptivePodcast(
        "${hashCode()}$index",
        embeddedData.mapEmbeddedData(),
        mapCardImages(images),
        content?.toContentRef() ?: ContentRef.None,
        actions?.let { mapCardActions(it) } ?: emptyList(),
        tags,
        context,
        updates.mapUpdates(),
    ),
)

/**
 * The server id is preferred. Missing author, description or headshot URL become "", so the detail
 * never holds nulls for them.
 */
fun PullQuote.buildPullQuote(
    index: Int,
    updates: Updates?,
    tags: List<String> = emptyList(),
): ComponentData = ComponentData.Standard(
    ComponentDetail.Standard.PullQuote(
        id ?: "${hashCode()}$index",
        text,
        author ?: "",
        description ?: "",
        tags,
        headshot?.url ?: "",
        updates = updates.mapUpdates(),
    ),
)

/**
 * Titles carry no tags; the id always comes from hash and index.
 */
fun Title.buildTitle(
    index: Int,
    updates: Updates?,
): ComponentData = ComponentData.Standard(
    ComponentDetail.Standard.Title(
        "${hashCode()}$index",
        text,
        updates = updates.mapUpdates(),
    ),
)

/**
 * Same shape as buildAdaptiveCard: embedded data entries that cannot be mapped are dropped, and
 * null content or actions fall back to None or an empty list.
 */
fun VerticalVideoEndCard.buildVerticalVideoEndCard(
    index: Int,
    updates: Updates?,
    tags: List<String>,
    context: Map<String, String>,
): ComponentData = ComponentData.Standard(
    ComponentDetail.Standard.VerticalVideoEndCard(
        "${hashCode()}$index",
        embeddedData.mapEmbeddedData(),
        mapCardImages(images),
        content?.toContentRef() ?: ContentRef.None,
        actions?.let { mapCardActions(it) } ?: emptyList(),
        tags,
        context,
        updates.mapUpdates(),
    ),
)

/**
 * Passes the style through unchanged. The dispatcher calls this with the default empty tags.
 */
fun Empty.buildEmpty(
    index: Int,
    tags: List<String> = emptyList(),
): ComponentData = ComponentData.Standard(
    ComponentDetail.Standard.Empty(
        "${hashCode()}$index",
        style,
        tags,
    ),
)

/**
 * Entry point for a whole page, turning the response's components plus paging and filter info into
 * a PrinoTiaPage.
 */
fun PrinoTiaResponse.buildFeedPage(
    section: EntityLayout.Section? = null,
    componentMapper: ((ComponentNode, Int, List<String>) -> ComponentData?)?,
    webViewHtmlDefaultBaseUrl: String,
    updatesMapper: ((Updates, String?) -> UpdatesData?)? = null,
    placeholderSourceMapper: ((Placeholder.Source) -> ComponentDetail.Standard.Placeholder.Source?)? = null,
    sectionTags: List<String>? = null,
): PrinoTiaPage {
    val sectionId = section?.id
    // With no section, or a section without itemWidth, the grid config is null for the whole tree
    // unless a Node supplies its own.
    val gridConfig = section?.attributes?.itemWidth?.mapItemWidth()
    // Top-level nodes get no additionalTags and no context. Both mappers are passed only at this
    // level. toList forces the lazy sequence so that every builder runs before the page is
    // returned.
    val feedComponents = components
        .asSequence()
        .flatMapIndexed { index: Int, component: ComponentNode ->
            component.buildComponents(
                gridConfig = gridConfig,
                componentMapper = componentMapper,
                webViewHtmlDefaultBaseUrl = webViewHtmlDefaultBaseUrl,
                index = index,
                sectionTags = sectionTags ?: emptyList(),
                updatesMapper = updatesMapper,
                placeholderSourceMapper = placeholderSourceMapper,
            )
        }
        .toList()
    // Each selected filter entry becomes FilterItem(key, value); missing sifting info gives no
    // filters and a null filter type.
    return PrinoTiaPage(
        components = feedComponents,
        pageInfo = pageInfo?.mapPageInfo(),
        sectionId = sectionId,
        filters = contentSiftingInfo?.selectedFilters?.map { FilterItem(it.key, it.value) } ?: emptyList(),
        filterType = contentSiftingInfo?.type,
    )
}

/**
 * Fastcast and FastcastUpdate are converted directly; any other subtype goes to the mapper with
 * the given id. With no mapper it becomes null, which is what every default call in this file
 * gets.
 */
fun Updates?.mapUpdates(
    id: String? = null,
    mapper: ((Updates, String?) -> UpdatesData?)? = null,
): UpdatesData? = when (this) {
    is Updates.Fastcast -> UpdatesData.Fastcast(data.topic)
    is Updates.FastcastUpdate -> UpdatesData.FastcastUpdate(data.topic, data.key, data.value)
    null -> null
    else -> mapper?.invoke(this, id)
}

/**
 * Returns null, and the node is dropped, when no size or no content can be derived.
 */
fun InlineWebViewData.buildInlineWebView(
    index: Int,
    webViewHtmlDefaultBaseUrl: String,
    updates: Updates?,
    tags: List<String>,
): ComponentData? {
    val webViewContent = buildInlineWebViewContent(webViewHtmlDefaultBaseUrl) ?: return null
    return ComponentData.Standard(
        ComponentDetail.Standard.InlineWebView(
            id ?: "${hashCode()}$index",
            webViewContent,
            tags,
            updates = updates.mapUpdates(),
        ),
    )
}

/**
 * Null when contentClass does not recognise the content type, so callers must supply their own
 * fallback.
 */
fun Content.toContentRef(): ContentRef? = contentClass()?.let { ContentRef.Typed(it, id) }

/**
 * Url sources never reach the mapper. A non-Url source with a null mapper, or a mapper that
 * returns null, yields null.
 */
fun Placeholder.Source.mapSource(
    mapper: ((Placeholder.Source) -> ComponentDetail.Standard.Placeholder.Source?)?,
): ComponentDetail.Standard.Placeholder.Source? = if (this is Placeholder.Source.Url) {
    mapUrlSource()
} else {
    mapper?.invoke(this)
}

/**
 * Html wins over url. When both exist, the url becomes the base URL for the html. With html
 * "<p>x</p>" and no url, defaultBaseUrl is used. With only a url, a plain Url content is returned.
 */
fun InlineWebViewData.mapInlineWebViewContent(
    webViewSize: ComponentDetail.Standard.InlineWebView.Size,
    defaultBaseUrl: String,
): ComponentDetail.Standard.InlineWebView.Content? {
    val htmlContent = html
    val contentUrl = url
    if (htmlContent != null) {
        return ComponentDetail.Standard.InlineWebView.Content.Html(htmlContent, contentUrl ?: defaultBaseUrl, webViewSize)
    }
    if (contentUrl != null) {
        return ComponentDetail.Standard.InlineWebView.Content.Url(contentUrl, webViewSize)
    }
    return null
}

/**
 * Formats the date eagerly in UTC. An unrecognised format falls back to SHORT_MONTH_DAY_YEAR, and
 * a missing display falls back to Absolute.
 */
fun Date.toDateModel(): DateModel {
    val dateStyle = dateStyleOf(format) ?: DateStyle.SHORT_MONTH_DAY_YEAR
    val formattedDate = formatDate(DateStyle.UTC, dateStyle, value, true)
    val dateDisplay = display?.let { mapDateDisplay(it) } ?: DateDisplay.Absolute
    return DateModel(formattedDate, DateType.Iso, dateDisplay)
}

/**
 * Unlike toDateModel, this keeps the raw value and leaves formatting to later. The style may be
 * null, because there is no default format here.
 */
fun Date.toDateTimestampModel(): DateTimestampModel {
    val dateDisplay = display?.let { mapDateDisplay(it) } ?: DateDisplay.Absolute
    return DateTimestampModel(value, dateDisplay, dateStyleOf(format))
}

fun Duration.toDurationModel(): DurationModel = DurationModel(value)

/**
 * Keys are kept as they are; an entry whose value maps to null is dropped instead of being stored
 * as null.
 */
fun Map<String, EmbeddedData>.mapEmbeddedData(): Map<String, EmbeddedComponent> =
    mapNotNull { (key, value) -> value.mapEmbedded()?.let { key to it } }.toMap()

/**
 * Unknown embedded kinds and videos that are not media playback yield null. Flows recurse through
 * mapFlow back into this function.
 */
fun EmbeddedData.mapEmbedded(): EmbeddedComponent? = when (this) {
    is BadgeEmbeddedData -> mapEmbeddedBadge(badge)
    is DateEmbeddedData -> date.toDateTimestampModel()
    is ButtonEmbeddedData -> mapEmbeddedButton(button)
    is CountEmbeddedData -> count.mapCount()
    is DurationEmbeddedData -> duration.toDurationModel()
    is LabelEmbeddedData -> label.mapLabel()
    is ImageEmbeddedData -> mapImage(image.thumbnail)
    is VideoEmbeddedData -> video.mapVideo()
    is FlowEmbeddedData -> flow.mapFlow()
    else -> null
}

/**
 * For example, ["style:topicList"] becomes ["style:topicList", "decoration:compactGutterSpacing"];
 * any other list is returned as it is.
 */
fun addTopicDecoration(tags: List<String>): List<String> = if (tags.contains("style:topicList")) {
    tags + "decoration:compactGutterSpacing"
} else {
    tags
}

/**
 * Nested items that cannot be mapped are skipped, so the flow can come out shorter than its
 * source.
 */
fun EmbeddedFlow.mapFlow(): FlowModel = FlowModel(
    items.mapNotNull { data -> data.mapEmbedded() },
)

/**
 * The output order is: "NestedInNode" first when it applies, then the allowed parent tags in their
 * original order (duplicates kept), then derived tags. A vertical stack with ["style:takeover",
 * "foo"] gives ["style:takeover", "decoration:noBackground"].
 */
fun buildNestedTags(groupStyle: GroupStyle? = null, tags: List<String>): List<String> = buildList {
    // A grid of any kind qualifies; a stack qualifies only when it equals a horizontal Stack.
    if (groupStyle is GroupStyle.Grid || groupStyle == GroupStyle.Stack(GroupStyle.Orientation.HORIZONTAL)) {
        add("NestedInNode")
    }
    // Only these parent tags are passed down to the children of a node.
    addAll(
        tags.filter { tag ->
            setOf(
                "theme:dark",
                "takeover",
                "theme:lightblue",
                "theme:oscars",
                "style:takeover",
                "style:relatedStories",
                "style:stackedHero",
                "style:headlineList",
                "style:leadCard",
                "style:interestModule",
                "module:impression",
                "style:livePlayerEPG",
                "style:showsModule",
                "style:disclaimer",
                "style:carousel",
            ).contains(tag)
        },
    )
    // Derived tags depend on the parent tags, not on the filtered list, although both source tags
    // pass the filter anyway.
    if (tags.contains("style:takeover")) {
        add("decoration:noBackground")
    }
    if (tags.contains("theme:lightblue")) {
        add("theme:lightblue:child")
    }
}

/**
 * The fourth BannerItem argument is always null here. The image comes only from the image group's
 * thumbnail, and a missing badge stays null.
 */
fun NodeBanner.mapBanner(parentId: String, tags: List<String> = emptyList()): BannerItem {
    val action = actions?.let { mapActions(it) }
    val image = imageGroup?.thumbnail?.let { mapThumbnail(it) }
    val badge = availabilityBadge?.mapBadge()
    return BannerItem(
        action,
        title,
        subtitle,
        null,
        image,
        badge,
        mapBannerStyle(style),
        tags,
        parentId,
    )
}

/**
 * Maps the raw type string to the model class used in ContentRef.Typed. Types not listed give
 * null, and that makes toContentRef return null.
 */
fun Content.contentClass(): Class<*>? = when (parseContentType(type)) {
    ContentType.ARTICLE -> ArticleModel::class.java
    ContentType.GALLERY -> GalleryModel::class.java
    ContentType.PHOTO -> PhotoItem::class.java
    ContentType.SEARCH_RESULT -> SearchResultItem::class.java
    ContentType.SEARCH_SUGGESTION -> SearchSuggestionItem::class.java
    ContentType.VIDEO -> VideoItem::class.java
    ContentType.INTEREST_TAG -> InterestTagItem::class.java
    ContentType.BLOG -> BlogItem::class.java
    ContentType.BLOG_ENTRY -> BlogEntryItem::class.java
    ContentType.COLLECTION -> CollectionItem::class.java
    ContentType.INTERACTIVE -> InteractiveItem::class.java
    ContentType.MEDIA_PLAYBACK -> MediaItem::class.java
    else -> null
}

/**
 * The icon is always treated as a local resource, and no badge value is set.
 */
fun AvailabilityBadge.mapBadge(): BadgeModel = BadgeModel(
    imageSourceType = ImageSourceType.LOCAL_RESOURCE,
    imageIcon = icon,
    value = null,
)

/**
 * A present width with no columns defaults to 12 columns; a null width gives no grid config.
 */
fun ItemWidth?.mapItemWidth(): GridConfig? = if (this != null) {
    GridConfig(
        columns = columns ?: 12f,
        unit = GridConfig.Unit.COLUMNS,
    )
} else {
    null
}

fun Label.mapLabel(): LabelItem = LabelItem(text)

/**
 * A span is kept only when start, end and a mapped style are all present; a range missing any of
 * them is silently dropped.
 */
fun List<FormattedTextSpanStyle>.mapTextSpanStyles(): List<TextSpanRange> = mapNotNull { styleModel ->
    val start = styleModel.start
    val end = styleModel.end
    val style = styleModel.style?.mapTextStyle()
    if (start != null && end != null && style != null) {
        TextSpanRange(style = style, start = start, end = end)
    } else {
        null
    }
}

/**
 * Links without a URI or a length are dropped, and a missing offset means 0. The length is turned
 * into an Int before it is stored.
 */
fun Link.mapLink(): LinkItem? {
    val url = uri ?: return null
    val linkLength = length?.toInt() ?: return null
    return LinkItem(offset ?: 0, linkLength, url)
}

/**
 * Matching ignores case; anything other than these three words, including null, gives null.
 */
fun mapAlignment(value: String?): Alignment? = when (value?.lowercase()) {
    "trailing" -> Alignment.RIGHT
    "leading" -> Alignment.LEFT
    "center" -> Alignment.CENTER
    else -> null
}

fun List<Link>.mapLinks(): List<LinkItem> = mapNotNull { it.mapLink() }

/**
 * The action's id and type become its target, and children are always empty.
 */
fun Action.mapAction(): ActionModel = ActionModel(
    target = ActionTarget(
        id = id,
        type = type,
    ),
    children = listOf(),
    title = title,
    subtitle = subtitle,
    image = image,
)

fun PageInfo.mapPageInfo(): PageInfoModel = PageInfoModel(
    totalCount,
    pageSize,
    pageNumber,
    totalPages,
    nextPageUrl,
    prevPageUrl,
)

/**
 * Returns null, so no ad slot is shown, when no tag gives a provider.
 */
fun buildAdSlot(component: AdSlotComponent, updates: Updates?): ComponentData? {
    // The provider is the non-blank text after the first "adProvider:" tag prefix.
    val adProvider = component.tags.firstNotNullOfOrNull { tag ->
        if (tag.startsWith("adProvider:")) {
            // Since the tag starts with the prefix, indexOf returns 0 and the rest of the tag is
            // taken. For example, "adProvider:xyz" gives "xyz", while a blank remainder moves on
            // to the next tag.
            tag.substring(tag.indexOf("adProvider:") + "adProvider:".length).takeIf { !it.isBlank() }
        } else {
            null
        }
    } ?: return null
    // A fresh random id is made on every call, so the same ad slot gets a different id each time a
    // page is mapped.
    val componentId = UUID.randomUUID().toString()
    return ComponentData.Standard(
        ComponentDetail.Standard.AdSlot(
            componentId,
            adProvider,
            component.data.adUnitId,
            component.data.targeting,
            component.data.format ?: "",
            component.tags,
            updates = updates.mapUpdates(),
        ),
    )
}

fun Count.mapCount(): CountItem = CountItem(value, unit)

/**
 * Only expandable behaviours are kept, with the first flag set to true and the server's expanded
 * state kept; all others give null and are dropped by buildBody.
 */
fun BodyBehaviourSource.mapBehaviour(): ComponentDetail.Standard.Body.Behavior? =
    if (this is ExpandableBodyBehaviour) {
        ExpandableBehaviour(true, expanded)
    } else {
        null
    }

/**
 * Actions whose type is null or blank are left out before mapping, and the control keeps the
 * server's own id.
 */
fun SegmentedControlComponent.buildSegmentedControl(updates: Updates?): ComponentData = ComponentData.Standard(
    ComponentDetail.Standard.SegmentedControl(
        data.id,
        actions = data.actions
            .asSequence()
            .filter { !it.type.isNullOrBlank() }
            .map { it.mapAction() }
            .toList(),
        updates = updates.mapUpdates(),
    ),
)

/**
 * Size is resolved first: without a size there is no content, even when html or a url is present.
 */
fun InlineWebViewData.buildInlineWebViewContent(defaultBaseUrl: String): ComponentDetail.Standard.InlineWebView.Content? {
    val webViewSize = mapInlineWebViewSize() ?: return null
    return mapInlineWebViewContent(webViewSize, defaultBaseUrl)
}

/**
 * Central dispatcher. It returns a sequence because a card list expands to many items and failed
 * builders give none. Card, Node, Flow, ListNode and Heading get the node's tags plus
 * additionalTags; other builders get only their own tags or none. Variant inner nodes are rebuilt
 * with the same index but with no tags, context or mappers. Unmatched types go to componentMapper
 * with additionalTags, or give nothing.
 */
@Suppress("CyclomaticComplexMethod", "LongParameterList")
fun ComponentNode.buildComponents(
    gridConfig: GridConfig?,
    componentMapper: ((ComponentNode, Int, List<String>) -> ComponentData?)?,
    webViewHtmlDefaultBaseUrl: String,
    index: Int,
    sectionTags: List<String> = emptyList(),
    additionalTags: List<String> = emptyList(),
    context: Map<String, String> = emptyMap(),
    updatesMapper: ((Updates, String?) -> UpdatesData?)? = null,
    placeholderSourceMapper: ((Placeholder.Source) -> ComponentDetail.Standard.Placeholder.Source?)? = null,
): Sequence<ComponentData> {
    // On a key clash, section-tag entries win over additional-tag entries, which win over the
    // incoming context, because later maps in the sum take precedence.
    val mergedContext = context + additionalTagsContext(additionalTags) + sectionTagsContext(sectionTags)
    return when (this) {
        is TitleComponent -> sequenceOfNotNull(data.buildTitle(index, updates))

        is BodyComponent -> sequenceOfNotNull(data.buildBody(index, updates, tags, mergedContext))

        is CardComponent -> sequenceOfNotNull(
            data.card.toComponentDataCard(index, tags + additionalTags, mergedContext, updates),
        )

        is AdaptiveCardComponent -> sequenceOfNotNull(data.buildAdaptiveCard(index, updates, tags, mergedContext))

        is VerticalVideoEndCardComponent -> sequenceOfNotNull(
            data.buildVerticalVideoEndCard(index, updates, tags, mergedContext),
        )

        is CardListComponent -> data.cards
            .asSequence()
            .map(Card::toComponentDataCard)
            .filterNotNull()

        is EmptyComponent -> sequenceOfNotNull(data.buildEmpty(index))

        is NodeComponent -> sequenceOfNotNull(
            data.buildNode(
                index,
                gridConfig,
                componentMapper,
                webViewHtmlDefaultBaseUrl,
                updates,
                tags + additionalTags,
                mergedContext,
            ),
        )

        is FlowComponent -> sequenceOfNotNull(
            data.buildFlow(
                index,
                gridConfig,
                componentMapper,
                webViewHtmlDefaultBaseUrl,
                updates,
                tags + additionalTags,
                sectionTags,
                mergedContext,
            ),
        )

        is ListNodeComponent -> sequenceOfNotNull(
            data.buildListNode(
                index,
                gridConfig,
                componentMapper,
                webViewHtmlDefaultBaseUrl,
                updates,
                tags + additionalTags,
                sectionTags,
                mergedContext,
            ),
        )

        is InlineWebViewComponent -> sequenceOfNotNull(
            data.buildInlineWebView(index, webViewHtmlDefaultBaseUrl, updates, tags),
        )

        is ImageComponent -> sequenceOfNotNull(data.buildImage(index, updates, tags))

        is PhotoComponent -> sequenceOfNotNull(data.buildPhoto(index, updates, tags))

        is DekComponent -> sequenceOfNotNull(data.buildDek(index, updates))

        is NoteComponent -> sequenceOfNotNull(data.buildNote(index, updates))

        is PullQuoteComponent -> sequenceOfNotNull(data.buildPullQuote(index, updates))

        is DateComponent -> sequenceOfNotNull(data.buildDate(index, updates, tags))

        is BylineComponent -> sequenceOfNotNull(data.buildByline(updates))

        is VariantComponent -> buildVariantComponents(data, updates) { innerComponent: ComponentNode ->
            innerComponent.buildComponents(
                gridConfig = gridConfig,
                componentMapper = componentMapper,
                webViewHtmlDefaultBaseUrl = webViewHtmlDefaultBaseUrl,
                index = index,
            )
        }

        is AdSlotComponent -> sequenceOfNotNull(buildAdSlot(this, updates))

        is HeadingComponent -> sequenceOfNotNull(data.buildHeading(index, updates, tags + additionalTags))

        is SegmentedControlComponent -> sequenceOfNotNull(buildSegmentedControl(updates))

        is StackCardComponent -> sequenceOfNotNull(
            buildStackCard(data, index, gridConfig, componentMapper, webViewHtmlDefaultBaseUrl, updates),
        )

        is StackComponent -> sequenceOfNotNull(
            buildStackNode(
                data,
                index,
                gridConfig,
                componentMapper,
                webViewHtmlDefaultBaseUrl,
                updates,
                sectionTags,
                additionalTags,
                mergedContext,
            ),
        )

        is CarouselComponent -> sequenceOfNotNull(
            buildCarouselWithItems(data, componentMapper, webViewHtmlDefaultBaseUrl, updates, tags),
        )

        is BadgeComponent -> sequenceOfNotNull(buildBadge(data, index, updates))

        is CaptionComponent -> sequenceOfNotNull(data.buildCaption(index, updates))

        is PlaceholderComponent -> sequenceOfNotNull(
            data.buildPlaceholder(index, updates, tags, updatesMapper, placeholderSourceMapper),
        )

        is ButtonComponent -> sequenceOfNotNull(buildButton(data, index, updates))

        is AdaptivePodcastComponent -> sequenceOfNotNull(
            data.buildAdaptivePodcast(index, updates, tags, mergedContext),
        )

        else -> componentMapper?.let { mapper ->
            sequenceOfNotNull(mapper(this, index, additionalTags))
        } ?: emptySequence()
    }
}

/**
 * A fixed size needs both width and height. If either is missing, the aspect ratio is used, and an
 * unrecognised ratio becomes AspectRatio.Default. With neither, the result is null.
 */
fun InlineWebViewData.mapInlineWebViewSize(): ComponentDetail.Standard.InlineWebView.Size? {
    val width = size?.width
    val height = size?.height
    val ratio = aspectRatio
    if (width != null && height != null) {
        return ComponentDetail.Standard.InlineWebView.Size.Fixed(SizeModel(width, height))
    }
    if (ratio != null) {
        return ComponentDetail.Standard.InlineWebView.Size.Ratio(mapAspectRatio(ratio) ?: AspectRatio.Default)
    }
    return null
}

/**
 * Matching ignores case; null or any other word means no list marker style (NONE).
 */
fun String?.mapListStyle(): ComponentDetail.Standard.ListNode.Style = when (this?.lowercase()) {
    "icon" -> ComponentDetail.Standard.ListNode.Style.ICON
    "number" -> ComponentDetail.Standard.ListNode.Style.NUMBER
    "bullet" -> ComponentDetail.Standard.ListNode.Style.BULLET
    else -> ComponentDetail.Standard.ListNode.Style.NONE
}

/**
 * Every Updates subtype other than Fastcast is lost here, because no mapper is passed. Null
 * content or null actions fall back to None or an empty list.
 */
fun AdaptiveCard.buildAdaptiveCard(
    index: Int,
    updates: Updates?,
    tags: List<String>,
    context: Map<String, String>,
): ComponentData = ComponentData.Standard(
    ComponentDetail.Standard.AdaptiveCard(
        "${hashCode()}$index",
        embeddedData.mapEmbeddedData(),
        mapCardImages(images),
        content?.toContentRef() ?: ContentRef.None,
        actions?.let { mapCardActions(it) } ?: emptyList(),
        tags,
        context,
        updates.mapUpdates(),
    ),
)

/**
 * The when has no else branch, so adding a TextStyle value stops compiling until it is mapped
 * here. SmallCaps maps to the LOWERCASE case style.
 */
fun TextStyle.mapTextStyle(): TextSpanStyle = when (this) {
    TextStyle.Uppercase -> TextSpanStyle.Case(style = CaseStyle.UPPERCASE)

    TextStyle.SmallCaps -> TextSpanStyle.Case(style = CaseStyle.LOWERCASE)

    TextStyle.Underline -> TextSpanStyle.Decoration(style = DecorationStyle.UNDERLINE)

    TextStyle.Bold -> TextSpanStyle.Decoration(style = DecorationStyle.BOLD)

    TextStyle.Italic -> TextSpanStyle.Decoration(style = DecorationStyle.ITALIC)

    TextStyle.Strikethrough -> TextSpanStyle.Decoration(style = DecorationStyle.STRIKE_THROUGH)
}

/**
 * Behaviours, links and styles that cannot be mapped are dropped one by one; the body itself is
 * always built.
 */
fun Body.buildBody(
    index: Int,
    updates: Updates?,
    tags: List<String>,
    context: Map<String, String>,
): ComponentData {
    val componentId = "${hashCode()}$index"
    val bodyBehaviours = behaviours?.mapNotNull { it.mapBehaviour() } ?: emptyList()
    val bodyLinks = links?.mapLinks() ?: emptyList()
    val bodyStyles = styles?.mapTextSpanStyles() ?: emptyList()
    return ComponentData.Standard(
        ComponentDetail.Standard.Body(
            componentId,
            text,
            bodyBehaviours,
            bodyLinks,
            bodyStyles,
            tags,
            context,
            updates.mapUpdates(),
        ),
    )
}

/**
 * A Url source without a url yields null, which drops the placeholder.
 */
fun Placeholder.Source.Url.mapUrlSource(): ComponentDetail.Standard.Placeholder.Source.Url? {
    val sourceUrl = url ?: return null
    return ComponentDetail.Standard.Placeholder.Source.Url(sourceUrl)
}

/**
 * Builds a byline only when it has something to show; otherwise it returns null and the node is
 * skipped.
 */
fun Byline.buildByline(
    updates: Updates?,
    tags: List<String> = emptyList(),
): ComponentData? {
    val contentRef = content?.toContentRef() ?: ContentRef.None
    val bylineTypes = types?.mapNotNull { mapBylineType(it) } ?: emptyList()
    val bylineText = text ?: ""
    val bylineTags = detailTags?.map { tag ->
        BylineTag(
            tag.tag,
            tag.text,
            tag.titleImageUrl,
            tag.linkUrl,
            tag.linkRouteTarget,
        )
    } ?: emptyList()
    // && binds tighter than ||, so this reads as (typed content and at least one type) or
    // non-blank text. Text "By A" alone is enough; a typed reference with no types and no text is
    // dropped.
    return if (contentRef !is ContentRef.None && bylineTypes.isNotEmpty() || bylineText.isNotBlank()) {
        ComponentData.Standard(
            ComponentDetail.Standard.Byline(
                id,
                contentRef,
                bylineTypes,
                bylineText,
                bylineTags,
                tags,
                updates = updates.mapUpdates(),
            ),
        )
    } else {
        null
    }
}

/**
 * Returns null unless the content resolves to a typed reference and its raw type is
 * MEDIA_PLAYBACK. A missing or unknown aspect ratio becomes Default.
 */
fun VideoPlayback.mapVideo(): PlaybackItem? {
    val contentRef = content.toContentRef()
    if (contentRef is ContentRef.Typed && content.type == ContentType.MEDIA_PLAYBACK.type) {
        return PlaybackItem(
            contentRef,
            id,
            aspectRatio?.let { mapAspectRatio(it) } ?: AspectRatio.Default,
        )
    }
    return null
}

/**
 * Text, links and styles come from the nested caption object; missing links or styles become empty
 * lists.
 */
fun CaptionContainer.buildCaption(
    index: Int,
    updates: Updates?,
): ComponentData = ComponentData.Standard(
    ComponentDetail.Standard.Caption(
        "${hashCode()}$index",
        caption.text,
        caption.links?.mapLinks() ?: emptyList(),
        caption.styles?.mapTextSpanStyles() ?: emptyList(),
        updates = updates.mapUpdates(),
    ),
)

fun DateComponentData.buildDate(
    index: Int,
    updates: Updates?,
    tags: List<String>,
): ComponentData {
    val componentId = id ?: "${hashCode()}$index"
    val contentRef = content?.toContentRef() ?: ContentRef.None
    val dateType = type?.let { mapDateType(it) } ?: DateType.Publication
    val dateDisplay = display?.let { mapDateDisplay(it) } ?: DateDisplay.Absolute
    // With no format the style stays null. A format that is present but unrecognised becomes
    // FULL_MONTH_DAY_YEAR_HOUR_MINUTES, not the short default used by toDateModel.
    val dateStyle = format?.let { dateStyleOf(it) ?: DateStyle.FULL_MONTH_DAY_YEAR_HOUR_MINUTES }
    return ComponentData.Standard(
        ComponentDetail.Standard.Date(
            componentId,
            contentRef,
            dateType,
            dateDisplay,
            dateStyle,
            tags,
            updates = updates.mapUpdates(),
        ),
    )
}

/**
 * A missing text becomes "". The dispatcher calls this without tags.
 */
fun Dek.buildDek(
    index: Int,
    updates: Updates?,
    tags: List<String> = emptyList(),
): ComponentData = ComponentData.Standard(
    ComponentDetail.Standard.Dek(
        "${hashCode()}$index",
        text ?: "",
        tags,
        updates = updates.mapUpdates(),
    ),
)
