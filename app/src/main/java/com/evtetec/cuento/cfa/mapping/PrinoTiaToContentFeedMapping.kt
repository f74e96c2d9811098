/*
 * Converts a parsed feed response and its component envelopes into the app's ComponentData and
 * ComponentDetail models, which are then gathered into one ComponentCard. toPrinoTia is the entry
 * point. It calls toComponentDataSequence on each top-level envelope, and that function dispatches
 * on the envelope's concrete type to a per-type converter. Container types (Node, Flow and
 * ListNode) call toComponentDataSequence again on their children, so nested layouts become nested
 * detail models, and the item width, the extra mapper and the web view base URL are passed down
 * each level. Where the payload carries no id, ids are built from the object's hash code followed
 * by its position index.
 */
package com.evtetec.cuento.cfa.mapping

import android.net.Uri
import com.evtetec.api.unison.component.AdSlotComponent
import com.evtetec.api.unison.component.BadgeComponent
import com.evtetec.api.unison.component.Body
import com.evtetec.api.unison.component.BodyBehavior
import com.evtetec.api.unison.component.BodyComponent
import com.evtetec.api.unison.component.Byline
import com.evtetec.api.unison.component.BylineComponent
import com.evtetec.api.unison.component.CaptionComponent
import com.evtetec.api.unison.component.CaptionContainer
import com.evtetec.api.unison.component.CardComponent
import com.evtetec.api.unison.component.CardListComponent
import com.evtetec.api.unison.component.CarouselComponent
import com.evtetec.api.unison.component.ComponentEnvelope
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
import com.evtetec.api.unison.component.PullQuote
import com.evtetec.api.unison.component.PullQuoteComponent
import com.evtetec.api.unison.component.Segment
import com.evtetec.api.unison.component.SegmentedControlComponent
import com.evtetec.api.unison.component.StackCardComponent
import com.evtetec.api.unison.component.StackComponent
import com.evtetec.api.unison.component.Title
import com.evtetec.api.unison.component.TitleComponent
import com.evtetec.api.unison.component.VariantComponent
import com.evtetec.api.unison.entity.layout.EntityLayout
import com.evtetec.api.unison.raw.Content
import com.evtetec.api.unison.raw.FormattedTextSpanStyle
import com.evtetec.api.unison.raw.Link
import com.evtetec.api.unison.raw.TextFormatStyle
import com.evtetec.api.unison.raw.prinotia.AvailabilityBadge
import com.evtetec.api.unison.raw.prinotia.Card
import com.evtetec.api.unison.raw.prinotia.PageInfo
import com.evtetec.extension.collections.sequenceOfNotNull
import com.evtetec.helper.app.DatePattern
import com.evtetec.helper.app.DatePatterns
import com.evtetec.model.article.ArticleModelType
import com.evtetec.model.core.AspectRatio
import com.evtetec.model.core.AvailabilityBadgeModel
import com.evtetec.model.core.AvailabilityBadgeType
import com.evtetec.model.core.ComponentId
import com.evtetec.model.core.ComponentImage
import com.evtetec.model.core.ContentModel
import com.evtetec.model.core.ContentReference
import com.evtetec.model.core.ContentReference2
import com.evtetec.model.core.DateSemantic
import com.evtetec.model.core.DateType
import com.evtetec.model.core.DetailTagModel
import com.evtetec.model.core.EntityScope
import com.evtetec.model.core.GalleryContent2
import com.evtetec.model.core.HeadlineLevel
import com.evtetec.model.core.InterestTagModel
import com.evtetec.model.core.LinkRef
import com.evtetec.model.core.PageInfoModel
import com.evtetec.model.core.ProjectionSection
import com.evtetec.model.core.ProjectionSectionId
import com.evtetec.model.core.QueryParameter
import com.evtetec.model.core.SearchResultModel
import com.evtetec.model.core.SearchSuggestionModel
import com.evtetec.model.core.SizeModel
import com.evtetec.model.entity.blog.BlogEntryModel
import com.evtetec.model.entity.blog.BlogModel
import com.evtetec.model.entity.readinglist.ReadingListModel
import com.evtetec.model.entity.series.SeriesModel
import com.evtetec.model.media.Video2
import com.evtetec.model.prism.ComponentLayout
import com.evtetec.model.prism.GroupStyle
import com.evtetec.model.prism.ItemWidth
import com.evtetec.prism.card.CardContentType
import com.evtetec.prism.card.CardContentTypeParser
import com.evtetec.prism.card.ComponentCard
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.prism.card.ExpandableBody
import com.evtetec.widget.styleabletext.Case
import com.evtetec.widget.styleabletext.TextSpanStyle
import com.evtetec.widget.styleabletext.TextStyle
import com.evtetec.widget.styleabletext.TypefaceStyle
import java.util.UUID

/**
 * Returns null, and so yields no ad slot, unless some tag names a provider. The remaining payload
 * fields are copied through, and a missing ad type becomes an empty style string.
 */
private fun AdSlotComponent.toAdSlotData(): ComponentData<out ComponentDetail>? {
    // The provider is the non-blank value after the first "adProvider:" tag prefix
    val adProvider = tags.firstNotNullOfOrNull { tag ->
        when {
            // The prefix is 11 characters long, so "adProvider:xyz" yields "xyz". A bare
            // "adProvider:" leaves a blank value, which becomes null, so firstNotNullOfOrNull
            // moves on to the next tag.
            tag.startsWith("adProvider:") -> tag.substring(tag.indexOf("adProvider:") + 11).ifBlank { null }
            else -> null
        }
    } ?: return null

    // A new random UUID is made on every call, so mapping the same slot twice gives two different
    // ids.
    return ComponentDetail.Standard.AdSlot(
        id = UUID.randomUUID().toString(),
        provider = adProvider,
        adSystem = data.adSystem,
        parameters = data.targets,
        adStyle = data.adType ?: "",
        tags = tags
    ).let { ComponentData.Detail(it) }
}

/**
 * Each segment becomes one ProjectionSection action, in the order the segments arrive. The
 * control's id is taken from the payload as it stands.
 */
fun SegmentedControlComponent.toSegmentedControlData(): ComponentData<out ComponentDetail> =
    ComponentDetail.Standard.SegmentedControl(
        id = data.id,
        actions = data.segments.map(Segment::toSegmentTab)
    ).let { ComponentData.Detail(it) }

private fun Segment.toSegmentTab(): ProjectionSection {
    val title = items.title
    val label = items.label
    val icon = items.icon
    val index = items.index
    val id = items.id
    // Arguments are positional. The section id pairs the segment's id with its index, and the
    // second argument is always an empty list.
    return ProjectionSection(
        ProjectionSectionId(value = id, index = index),
        emptyList(),
        title,
        label,
        icon
    )
}

/**
 * Only ExpandableBodyBehaviour produces a result, and it always starts expanded with the payload's
 * visible line count. Any other behaviour returns null, and toBodyData drops it through
 * mapNotNull.
 */
fun BodyBehavior.toExpandableBody(): ComponentDetail.Standard.Body.Behavior? {
    if (this !is ExpandableBodyBehaviour) return null
    return ExpandableBody(initiallyExpanded = true, visibleLines = visibleLines)
}

/**
 * When the payload id is missing, the id is the hash code with the index appended; for example,
 * hash 4711 at index 2 gives "47112". The web view is dropped when no size or content can be
 * worked out.
 */
private fun InlineWebViewData.toInlineWebViewData(webViewDefaultHtmlUrl: String, index: Int, tags: List<String>): ComponentData<out ComponentDetail>? {
    // Sizing is resolved before content, so a payload with HTML but no size or ratio still gives
    // null.
    val webViewStyle = toWebViewStyle(webViewDefaultHtmlUrl) ?: return null

    return ComponentDetail.Standard.WebView(
        id = id ?: "${this.hashCode()}$index",
        content = webViewStyle,
        tags = tags
    ).let { ComponentData.Detail(it) }
}

private fun InlineWebViewData.toWebViewStyle(webViewHtmlDefaultBaseUrl: String): ComponentDetail.Standard.WebView.Content? {
    val sizeConfiguration = toWebViewSize() ?: return null
    return toWebViewConfig(sizeConfiguration, webViewHtmlDefaultBaseUrl)
}

private fun InlineWebViewData.toWebViewSize(): ComponentDetail.Standard.WebView.SizeConfiguration? {
    val width = size?.width
    val height = size?.height
    val ratio = ratio
    // An explicit width and height take precedence over a ratio. A ratio that toAspectRatio cannot
    // turn into a value falls back to AspectRatio.Default rather than dropping the view.
    return if (width != null && height != null) {
        ComponentDetail.Standard.WebView.SizeConfiguration.Size(
            SizeModel(width = width, height = height)
        )
    } else if (ratio != null) {
        ComponentDetail.Standard.WebView.SizeConfiguration.Ratio(ratio = ratio.toAspectRatio() ?: AspectRatio.Default)
    } else {
        null
    }
}

private fun InlineWebViewData.toWebViewConfig(
    sizeConfiguration: ComponentDetail.Standard.WebView.SizeConfiguration,
    webViewHtmlDefaultBaseUrl: String
): ComponentDetail.Standard.WebView.Content? {
    val html = html
    val url = url

    // Inline HTML wins over a URL. When both are present, the URL becomes the HTML's base URL;
    // with HTML alone, the supplied default base URL is used. With neither, the result is null.
    if (html != null) {
        return ComponentDetail.Standard.WebView.Content.Html(
            html = html,
            baseUrl = url ?: webViewHtmlDefaultBaseUrl,
            sizeConfiguration = sizeConfiguration
        )
    }

    if (url != null) {
        return ComponentDetail.Standard.WebView.Content.Url(
            url = url,
            sizeConfiguration = sizeConfiguration
        )
    }

    return null
}

/**
 * Central dispatcher that turns one envelope into zero or more detail models. Most branches give
 * at most one element, while card lists and variants can give several. index is the envelope's
 * position among its siblings and feeds the generated ids. Of the branches here, only the
 * CardComponent one reads additionalTags and context, merging additionalTags after the envelope's
 * own tags.
 */
fun ComponentEnvelope<*>.toComponentDataSequence(
    itemWidth: ItemWidth?,
    additionalComponentMapper: ((ComponentEnvelope<*>, Int) -> ComponentData<out ComponentDetail>?)?,
    webViewHtmlDefaultBaseUrl: String,
    index: Int,
    additionalTags: List<String> = emptyList(),
    context: Map<String, String> = emptyMap()
): Sequence<ComponentData<out ComponentDetail>> = when (this) {
    is TitleComponent -> sequenceOfNotNull(data.toTitleData(index))
    is BodyComponent -> sequenceOfNotNull(data.toBodyData(tags = tags, index))
    is CardComponent -> sequenceOfNotNull(
        data.card.toCardData(
            tags = tags + additionalTags,
            context = context
        )
    )

    is CardListComponent -> data.cards.asSequence().map(Card::toComponentDataCard)
        .filterNotNull()

    is EmptyComponent -> sequenceOfNotNull(data.toEmptyData(index))

    is NodeComponent -> sequenceOfNotNull(
        data.toNodeData(
            itemWidth,
            additionalComponentMapper,
            webViewHtmlDefaultBaseUrl,
            tags,
            index
        )
    )

    is FlowComponent -> sequenceOfNotNull(
        data.toFlowData(
            itemWidth,
            additionalComponentMapper,
            webViewHtmlDefaultBaseUrl,
            tags,
            index
        )
    )

    is ListNodeComponent -> sequenceOfNotNull(
        data.toListNodeData(
            itemWidth,
            additionalComponentMapper,
            webViewHtmlDefaultBaseUrl,
            tags,
            index
        )
    )

    is InlineWebViewComponent -> sequenceOfNotNull(
        data.toInlineWebViewData(
            webViewDefaultHtmlUrl = webViewHtmlDefaultBaseUrl,
            index = index,
            tags = tags
        )
    )

    is ImageComponent -> sequenceOfNotNull(data.toImageData(index, tags))
    is PhotoComponent -> sequenceOfNotNull(data.toPhotoData(index, tags))
    is DekComponent -> sequenceOfNotNull(data.toDekData(index))
    is NoteComponent -> sequenceOfNotNull(data.toNoteData(index))
    is PullQuoteComponent -> sequenceOfNotNull(data.toPullQuoteData(index))
    is DateComponent -> sequenceOfNotNull(data.toDateData(index, tags))
    is BylineComponent -> sequenceOfNotNull(data.toBylineData())
    is VariantComponent -> data.toVariantSequence {
        // Variant children are mapped with only item width, mapper, base URL and index. They
        // receive the defaults for additionalTags and context, and the variant's own tags are not
        // passed on.
        it.toComponentDataSequence(
            itemWidth = itemWidth,
            additionalComponentMapper = additionalComponentMapper,
            webViewHtmlDefaultBaseUrl = webViewHtmlDefaultBaseUrl,
            index = index
        )
    }

    is CaptionComponent -> sequenceOfNotNull(data.toCaptionData(index))

    is AdSlotComponent -> sequenceOfNotNull(toAdSlotData())
    is HeadingComponent -> sequenceOfNotNull(data.toHeadingData(index, tags))
    is SegmentedControlComponent -> sequenceOfNotNull(toSegmentedControlData())
    is StackCardComponent -> sequenceOfNotNull(data.toStackCardData(itemWidth, additionalComponentMapper, webViewHtmlDefaultBaseUrl, index))
    is StackComponent -> sequenceOfNotNull(data.toStackData(itemWidth, additionalComponentMapper, webViewHtmlDefaultBaseUrl, index))
    is CarouselComponent -> sequenceOfNotNull(
        data.toCarouselData(
            additionalComponentMapper,
            webViewHtmlDefaultBaseUrl,
            tags
        )
    )
    is BadgeComponent -> sequenceOfNotNull(data.toBadgeData(index))
    else -> {
        // Unknown envelope types are handed to the caller's mapper along with the index. With no
        // mapper, they produce an empty sequence and vanish from the output.
        additionalComponentMapper?.let { sequenceOfNotNull(it(this, index)) } ?: emptySequence()
    }
}

/**
 * The id is the payload's hash code followed by the index. The same pattern is used for empty,
 * dek, note, caption, heading and image data, none of which reads an id from the payload.
 */
private fun Title.toTitleData(index: Int) =
    ComponentDetail.Standard.Title(
        id = "${hashCode()}$index",
        text = text
    ).let { ComponentData.Detail(it) }

private fun Empty.toEmptyData(index: Int) =
    ComponentDetail.Standard.Empty(
        id = "${hashCode()}$index",
        title = title
    ).let { ComponentData.Detail(it) }

/**
 * Missing behaviours, links or styles become empty lists. Links and styles that lack required
 * fields are filtered out by toLinkRefs and toTextSpanStyles.
 */
fun Body.toBodyData(tags: List<String>, index: Int): ComponentData<out ComponentDetail> =
    ComponentDetail.Standard.Body(
        id = "${hashCode()}$index",
        text = text,
        behaviors = behaviours?.mapNotNull { it.toExpandableBody() } ?: emptyList(),
        links = links?.toLinkRefs().orEmpty(),
        styles = styles?.toTextSpanStyles().orEmpty(),
        tags = tags
    ).let { ComponentData.Detail(it) }

/**
 * The group style is worked out once from the attributes and used both for the layout
 * configuration and for tagging children. The lambda's index parameter shadows the outer index, so
 * the child ids and the context "Index" use the child's position, while the node's own fallback id
 * uses the outer index.
 */
private fun Node.toNodeData(itemWidth: ItemWidth?, additionalComponentMapper: ((ComponentEnvelope<*>, Int) -> ComponentData<out ComponentDetail>?)?, webViewHtmlDefaultBaseUrl: String, tags: List<String>, index: Int): ComponentData<out ComponentDetail> {
    val prismGroupStyle = attributes?.groupType.toGroupStyle(attributes?.orientation)

    return ComponentDetail.Standard.Nav(
        id = id ?: "${hashCode()}$index",
        components = components.flatMapIndexed { index, content ->
            content.toComponentDataSequence(
                itemWidth,
                additionalComponentMapper,
                index = index,
                webViewHtmlDefaultBaseUrl = webViewHtmlDefaultBaseUrl,
                // Children of grid or horizontal linear groups are marked as nested
                additionalTags = when {
                    // Children of a grid, or of a linear group with horizontal orientation, get
                    // the "NestedInNode" tag. All other group styles add no tag.
                    prismGroupStyle is GroupStyle.Grid -> listOf("NestedInNode")
                    prismGroupStyle == GroupStyle.Linear(GroupStyle.Orientation.HORIZONTAL) -> listOf("NestedInNode")
                    else -> emptyList()
                },
                context = mapOf(
                    "GroupType" to prismGroupStyle.type.name,
                    "GroupOrientation" to prismGroupStyle.orientation.name,
                    "Index" to index.toString(),
                    "ParentChildCount" to components.size.toString(),
                )
            )
        },
        header = header?.toBanner(),
        footer = footer?.toBanner(),
        prismContentConfiguration = ComponentLayout(
            groupStyle = prismGroupStyle,
            itemWidth = attributes?.itemWidth?.toItemWidthModel() ?: itemWidth
        ),
        updates = updates?.let {
            // The update descriptor is copied field by field from the payload. It stays null when
            // the node carries no updates.
            ComponentId.Update(
                updateId = it.payload.updateId,
                deletes = it.payload.deletes,
                ids = it.payload.ids
            )
        },
        tags = tags
    ).let { ComponentData.Detail(it) }
}

/**
 * Arguments are positional. The fourth value is always null, and the actions, thumbnail and badge
 * are each null when their source field is missing.
 */
private fun NodeBanner.toBanner(): ComponentImage = ComponentImage(
    actions?.toProjectionSection(),
    title,
    subtitle,
    null,
    imageGroup?.thumbnail?.toImageEntity(),
    availabilityBadge?.toAvailabilityBadge(),
    tags
)

/**
 * Children are mapped with their own positions as index and get no additional tags or context. The
 * accessibility traversal text is stored as the list's title.
 */
private fun ListNode.toListNodeData(itemWidth: ItemWidth?, additionalComponentMapper: ((ComponentEnvelope<*>, Int) -> ComponentData<out ComponentDetail>?)?, webViewHtmlDefaultBaseUrl: String, tags: List<String>, index: Int): ComponentData<out ComponentDetail> =
    ComponentDetail.Standard.ListNode(
        id = id ?: "${hashCode()}$index",
        style = style.toListNodeStyle(),
        components = items.flatMapIndexed { index, content ->
            content.toComponentDataSequence(
                itemWidth,
                additionalComponentMapper,
                webViewHtmlDefaultBaseUrl,
                index
            )
        },
        title = accessibilityTraversal,
        tags = tags
    ).let { ComponentData.Detail(it) }

/**
 * Matching ignores case, so "Bullet" and "BULLET" both map to BULLET. Null or unknown values fall
 * back to NONE.
 */
private fun String?.toListNodeStyle(): ComponentDetail.Standard.ListNode.Style =
    when (this?.lowercase()) {
        "bullet" -> ComponentDetail.Standard.ListNode.Style.BULLET
        "number" -> ComponentDetail.Standard.ListNode.Style.NUMBER
        "icon" -> ComponentDetail.Standard.ListNode.Style.ICON
        else -> ComponentDetail.Standard.ListNode.Style.NONE
    }

/**
 * Unlike Node, a flow only passes width, mapper and base URL down to its children. It adds no
 * nesting tags or context, and it has no layout configuration of its own.
 */
private fun Flow.toFlowData(itemWidth: ItemWidth?, additionalComponentMapper: ((ComponentEnvelope<*>, Int) -> ComponentData<out ComponentDetail>?)?, webViewHtmlDefaultBaseUrl: String, tags: List<String>, index: Int): ComponentData<out ComponentDetail> =
    ComponentDetail.Standard.Flow(
        id = id ?: "${hashCode()}$index",
        components = components.flatMapIndexed { index, content ->
            content.toComponentDataSequence(
                itemWidth,
                additionalComponentMapper,
                index = index,
                webViewHtmlDefaultBaseUrl = webViewHtmlDefaultBaseUrl,
            )
        },
        tags = tags
    ).let { ComponentData.Detail(it) }

/**
 * The tap action exists only when the payload holds a tap URL, which is parsed with Uri.parse. The
 * caption is the description's text, or null.
 */
private fun ImageData.toImageData(index: Int, tags: List<String>): ComponentData<out ComponentDetail> =
    ComponentDetail.Standard.Image(
        id = "${hashCode()}$index",
        image = photo.toPhotoEntity(),
        tags = tags,
        tapAction = actions?.tap?.url?.let(Uri::parse),
        caption = description?.text
    ).let { ComponentData.Detail(it) }

/**
 * A photo is produced only when the content resolves to a typed reference and its raw type string
 * matches the PHOTO card type. In every other case the component is dropped.
 */
private fun PhotoData.toPhotoData(index: Int, tags: List<String>): ComponentData<out ComponentDetail>? {
    val contentReference = content.toContentReference()
    return if (
        contentReference is ContentReference.Typed &&
        content.type == CardContentType.PHOTO.type
    ) {
        ComponentDetail.Standard.Photo(
            id = id ?: "${hashCode()}$index",
            content = contentReference as ContentReference2<EntityScope>,
            aspectRatio = ratio.toAspectRatio() ?: AspectRatio.Default,
            tags = tags
        ).let { ComponentData.Detail(it) }
    } else {
        null
    }
}

/**
 * A missing content reference becomes ContentReference.Empty. Contributors that toContribution
 * cannot convert are skipped, and detail tags are copied field by field.
 */
private fun Byline.toBylineData(): ComponentData<out ComponentDetail>? {
    val contentReference = content?.toContentReference() ?: ContentReference.Empty
    val contributions = contributors?.mapNotNull { it.toContribution() }.orEmpty()
    val overrideText = overrideText.orEmpty()
    val detailTags = detailTags?.map {
        DetailTagModel(
            detailUrl = it.detailUrl,
            iconUrl = it.iconUrl,
            text = it.text,
            backgroundColor = it.backgroundColor,
            textColor = it.textColor
        )
    }.orEmpty()

    // The byline is dropped when the content reference or the contributions are missing and there
    // is no override text. For example, a typed content with no contributors and override "" gives
    // null, while the same input with override "Staff" is kept.
    if (
        (contentReference is ContentReference.Empty || contributions.isEmpty()) &&
        overrideText.isBlank()
    ) {
        return null
    }

    return ComponentDetail.Standard.Byline(
        id = id,
        content = contentReference,
        contributions = contributions,
        override = overrideText,
        detailsTag = detailTags
    ).let { ComponentData.Detail(it) }
}

/**
 * Type defaults to Publication and semantics to Absolute. The format stays null when the payload
 * has no pattern.
 */
private fun DateComponentData.toDateData(index: Int, tags: List<String>): ComponentData<out ComponentDetail> =
    ComponentDetail.Standard.Date(
        id = id ?: "${hashCode()}$index",
        content = content?.toContentReference() ?: ContentReference.Empty,
        type = type?.toDateType() ?: DateType.Publication,
        semantics = semantic?.toDateSemantic() ?: DateSemantic.Absolute,
        format = pattern?.let {
            // A pattern that DatePatterns.fromPattern does not recognise (it returns null) falls
            // back to the full month, day, year, hour and minutes pattern instead of leaving the
            // format unset.
            DatePatterns.fromPattern(it)
                ?: DatePattern.FULL_MONTH_DAY_YEAR_HOUR_MINUTES
        },
        tags = tags
    ).let { ComponentData.Detail(it) }

/**
 * Missing text becomes an empty string, so a dek is always produced.
 */
private fun Dek.toDekData(index: Int): ComponentData<out ComponentDetail> =
    ComponentDetail.Standard.Dek(
        id = "${hashCode()}$index",
        text = text.orEmpty()
    ).let { ComponentData.Detail(it) }

/**
 * The note's title is filled from the footer field. Text, links and styles default to empty
 * values.
 */
private fun Note.toNoteData(index: Int): ComponentData<out ComponentDetail> =
    ComponentDetail.Standard.Note(
        id = "${hashCode()}$index",
        text = text.orEmpty(),
        title = footer.orEmpty(),
        links = links?.toLinkRefs().orEmpty(),
        styles = styles?.toTextSpanStyles().orEmpty()
    ).let { ComponentData.Detail(it) }

/**
 * Missing title, quote and headshot URL become empty strings. Attribution is passed through, null
 * included.
 */
private fun PullQuote.toPullQuoteData(index: Int): ComponentData<out ComponentDetail> =
    ComponentDetail.Standard.PullQuote(
        id = id ?: "${hashCode()}$index",
        attribution = attribution,
        title = title.orEmpty(),
        text = quote.orEmpty(),
        attributionImageUrl = headshot?.imageUrl.orEmpty()

    ).let { ComponentData.Detail(it) }

/**
 * The caption's text is used as it stands, while missing links and styles become empty lists.
 */
private fun CaptionContainer.toCaptionData(index: Int): ComponentData<out ComponentDetail> {
    return ComponentDetail.Standard.CaptionComponent(
        id = "${this.hashCode()}$index",
        text = caption.text,
        links = caption.links?.toLinkRefs().orEmpty(),
        styles = caption.styles?.toTextSpanStyles().orEmpty()
    ).let { ComponentData.Detail(it) }
}

/**
 * Every badge is built as a LOCAL_RESOURCE that points at the payload's resource name, and its
 * third value is always null.
 */
fun AvailabilityBadge.toAvailabilityBadge(): AvailabilityBadgeModel =
    AvailabilityBadgeModel(
        AvailabilityBadgeType.LOCAL_RESOURCE,
        resourceName,
        null
    )

/**
 * The when covers each TextFormatStyle value, so every style maps to either a case style or a
 * typeface style.
 */
fun TextFormatStyle.toTextStyle(): TextStyle = when (this) {
    TextFormatStyle.Uppercase -> TextStyle.CaseStyle(case = Case.UPPERCASE)
    TextFormatStyle.SmallCaps -> TextStyle.CaseStyle(case = Case.LOWERCASE)
    TextFormatStyle.Underline -> TextStyle.TypefaceStyleValue(typefaceStyle = TypefaceStyle.UNDERLINE)
    TextFormatStyle.Bold -> TextStyle.TypefaceStyleValue(typefaceStyle = TypefaceStyle.BOLD)
    TextFormatStyle.Italic -> TextStyle.TypefaceStyleValue(typefaceStyle = TypefaceStyle.ITALIC)
    TextFormatStyle.Strikethrough -> TextStyle.TypefaceStyleValue(typefaceStyle = TypefaceStyle.STRIKE_THROUGH)
}

/**
 * A span is kept only when it has a start, an end and a style. A span missing any of these is
 * skipped, and the kept spans stay in input order.
 */
fun List<FormattedTextSpanStyle>.toTextSpanStyles(): List<TextSpanStyle> {
    val textSpanStyles = mutableListOf<TextSpanStyle>()
    forEach {
        val start = it.start
        val end = it.end
        val textStyle = it.style?.toTextStyle()
        if (start != null && end != null && textStyle != null) {
            textSpanStyles.add(TextSpanStyle(textStyle, start, end))
        }
    }

    return textSpanStyles
}

/**
 * Links without a URI or an offset are dropped, and the order of the rest is kept.
 */
fun List<Link>.toLinkRefs(): List<LinkRef> = this.mapNotNull { it.toLinkRef() }

/**
 * The arguments go to LinkRef as length, then offset, then URL. For example, offset 5 with no
 * length gives LinkRef(0, 5, url).
 */
private fun Link.toLinkRef(): LinkRef? {
    val url = this.uri ?: return null
    val index = this.offset?.toInt() ?: return null
    val length = this.length?.toInt() ?: 0

    return LinkRef(length, index, url)
}

/**
 * Paging fields are copied one to one, positionally, into the model.
 */
fun PageInfo.toPageInfo() = PageInfoModel(
    this.offset,
    this.limit,
    this.total,
    this.nextUri,
    this.nextPage,
    this.previousUri
)

/**
 * Returns null when the content's type has no model class, so callers treat the content as
 * unreferenced.
 */
fun Content.toContentReference(): ContentReference2<*>? {
    val contentClass = this.getContentClass() ?: return null
    return ContentReference.Typed(contentType = contentClass, id = id)
}

/**
 * The raw type string is parsed into a CardContentType, and each supported type is mapped to its
 * model class. Any card type not listed returns null.
 */
fun Content.getContentClass(): Class<out ContentModel>? {
    val contentClass: CardContentType =
        CardContentTypeParser.parse(contentType = this.type)
    val contentClassType = when (contentClass) {
        CardContentType.ARTICLE -> ArticleModelType::class.java

        CardContentType.GALLERY -> GalleryContent2::class.java

        CardContentType.PHOTO -> EntityScope::class.java

        CardContentType.SEARCH_RESULT -> SearchResultModel::class.java

        CardContentType.SEARCH_SUGGESTION -> SearchSuggestionModel::class.java

        CardContentType.VIDEO -> Video2::class.java

        CardContentType.READING_LIST -> ReadingListModel::class.java

        CardContentType.SERIES -> SeriesModel::class.java

        CardContentType.INTEREST_TAG -> InterestTagModel::class.java

        CardContentType.BLOG -> BlogModel::class.java

        CardContentType.BLOG_ENTRY -> BlogEntryModel::class.java

        else -> return null
    }
    return contentClassType
}

/**
 * A null input gives null. A present width with no value defaults to 12, and the unit is always
 * COLUMNS.
 */
fun com.evtetec.api.unison.raw.prinotia.ItemWidth?.toItemWidth(): ItemWidth? =
    this?.let {
        ItemWidth(
            width = it.width ?: 12.0f,
            itemWidthUnit = ItemWidth.ItemWidthUnit.COLUMNS
        )
    }

/**
 * When toHeadlineLevel gives null, the level falls back to Headline.
 */
private fun Heading.toHeadingData(index: Int, tags: List<String>): ComponentData<out ComponentDetail> =
    ComponentDetail.Standard.Heading(
        id = "${hashCode()}$index",
        text = text,
        level = level.toHeadlineLevel() ?: HeadlineLevel.Headline,
        links = links?.toLinkRefs().orEmpty(),
        tags = tags
    ).let { ComponentData.Detail(it) }

/**
 * The section is optional. It supplies the empty-state title and the item width for every
 * top-level component, which nested nodes may override with their own attributes.
 */
fun PrinoTiaResponse.toPrinoTia(
    section: EntityLayout.Section? = null,
    additionalComponentMapper: ((ComponentEnvelope<*>, Int) -> ComponentData<out ComponentDetail>?)?,
    webViewHtmlDefaultBaseUrl: String
): ComponentCard {
    val title: String? = section?.title
    // A section without item width attributes leaves width null, and that null is passed to every
    // top-level component.
    val width: ItemWidth? = section?.attributes?.itemWidth?.toItemWidth()

    // Top-level components are flattened in order, using their position in the response as index,
    // and collected into a list. The filter, sort and view option fields each become an empty list
    // when sifting info is missing.
    return ComponentCard(
        components = components.asSequence().flatMapIndexed { index: Int, component: ComponentEnvelope<*> ->
            component.toComponentDataSequence(
                itemWidth = width,
                additionalComponentMapper = additionalComponentMapper,
                index = index,
                webViewHtmlDefaultBaseUrl = webViewHtmlDefaultBaseUrl
            )
        }
            .toList(),
        pageInfo = this.pageInfo?.toPageInfo(),
        emptyTitle = title,
        queryParameters = this.contentSiftingInfo?.selectedFilters?.map { QueryParameter(it.key, it.value) }.orEmpty(),
        sectionId = this.contentSiftingInfo?.sectionId,
        filters = this.contentSiftingInfo?.filters?.map { it.toFilterItem() }.orEmpty(),
        sorts = this.contentSiftingInfo?.sorts?.map { it.toFilterItem() }.orEmpty(),
        viewOptions = this.contentSiftingInfo?.viewOptions?.map { it.toViewOption() }.orEmpty(),
        selectedViewOptions = this.contentSiftingInfo?.selectedViewOptions
            ?.map { com.evtetec.model.core.SelectedViewOption(viewOptionId(it.key, it.value), it.key, it.value) }.orEmpty()
    )
}
