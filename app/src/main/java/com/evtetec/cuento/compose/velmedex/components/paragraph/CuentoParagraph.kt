/*
 * Draws a paragraph of text that can have a leading and a trailing badge icon. The LabelData
 * overload works out the color, text style and span styling from providers, then passes them to
 * the lower-level overload. That overload lays out a plain text block, or a Row with icons when
 * either badge has a non-empty name. Span styling becomes an AnnotatedString, and each icon looks
 * up its drawable by badge name and the current dark-theme setting.
 */
package com.evtetec.cuento.compose.velmedex.components.paragraph

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.evtetec.cuento.compose.velmedex.components.providers.VelmeDexColorProvider
import com.evtetec.cuento.compose.components.CuentoText
import com.evtetec.cuento.compose.theme.components.CuentoTextStyle
import com.evtetec.model.core.Badge2
import com.evtetec.model.core.ColorPair
import com.evtetec.model.core.LabelData
import com.evtetec.model.core.StyleSpan
import com.evtetec.practical.provider.TextStyleProvider
import com.evtetec.prism.cards.ui.helper.ImageResourceIdProvider

@Composable
fun CuentoParagraph(
  paragraph: LabelData,
  modifier: Modifier = Modifier,
  textStyleProvider: TextStyleProvider,
  imageResourceIdProvider: ImageResourceIdProvider,
  iconPadding: Dp = 0.dp,
  minHeight: Dp = 0.dp,
) {
  // A paragraph without a colorPair uses defaultColors, and VelmeDexColorProvider decides which
  // entry of the pair applies.
  val textColor = VelmeDexColorProvider.colorOf(paragraph.colorPair ?: defaultColors)
  CuentoParagraph(
    text = paragraph.text,
    modifier = modifier.heightIn(min = minHeight),
    color = textColor,
    style = CuentoTextStyle(textStyleProvider.textStyle(paragraph.styleKey)),
    styling = paragraph.styling ?: emptyList(),
    leadingBadge = paragraph.leadingBadge,
    trailingBadge = paragraph.trailingBadge,
    iconPadding = iconPadding,
    imageResourceIdProvider = imageResourceIdProvider,
  )
}

@Composable
fun CuentoParagraph(
  text: String,
  modifier: Modifier = Modifier,
  color: Color = Color.Unspecified,
  style: CuentoTextStyle,
  styling: List<StyleSpan> = listOf(),
  leadingBadge: Badge2? = null,
  trailingBadge: Badge2? = null,
  iconPadding: Dp = 0.dp,
  imageResourceIdProvider: ImageResourceIdProvider,
) {
  val iconText = leadingBadge?.name
  val trailingText = trailingBadge?.name

  // A row with icons is only laid out when either badge has a name
  if (!iconText.isNullOrEmpty() || !trailingText.isNullOrEmpty()) {
    Row(
      modifier = modifier,
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.Top,
    ) {

      // A non-null badge is passed on even when it was the other badge whose name opened the Row;
      // ParagraphIcon then draws nothing if this badge's name is null.
      leadingBadge?.let { badge ->
        ParagraphIcon(
          badge = badge,
          imageResourceIdProvider = imageResourceIdProvider
        )
      }

      CuentoText(
        text = text.applyStyling(styling),
        style = style,
        color = color,
        modifier = Modifier
          .align(alignment = Alignment.CenterVertically)
          .padding(
            start = if (!iconText.isNullOrEmpty()) iconPadding else 0.dp,
            end = if (!trailingText.isNullOrEmpty()) iconPadding else 0.dp
          )
          .testTag("paragraphTextWithIcon")
      )

      trailingBadge?.let { badge ->
        ParagraphIcon(
          badge = badge,
          imageResourceIdProvider = imageResourceIdProvider,
          testTag = "paragraphTrailingIcon"
        )
      }
    }
  } else {
    // With no badge names, the caller's modifier goes straight onto the text, tagged
    // "paragraphText" for tests.
    CuentoText(
      text = text.applyStyling(styling),
      style = style,
      color = color,
      modifier = modifier.testTag("paragraphText")
    )
  }
}

@Composable
fun RowScope.ParagraphIcon(
  badge: Badge2,
  imageResourceIdProvider: ImageResourceIdProvider,
  testTag: String = "paragraphLeadingIcon",
) {
  // A null name yields a null resourceId, so no Icon is emitted and that slot in the row stays
  // empty.
  val resourceId = badge.name?.let {
    imageResourceIdProvider.resourceIdFor(
      it,
      isSystemInDarkTheme()
    )
  }
  if (resourceId != null) {
    Icon(
      painter = painterResource(resourceId),
      contentDescription = null,
      modifier = Modifier
        .align(alignment = Alignment.CenterVertically)
        .testTag(testTag),
      tint = badge.colorPair?.let { colorPair ->
        VelmeDexColorProvider.colorOf(
          colorPair
        )
      } ?: Color.Unspecified
    )
  }
}

@Composable
fun String.applyStyling(styling: List<StyleSpan>): AnnotatedString {
  return buildAnnotatedString {
    append(this@applyStyling)
    // Each span styles the half-open range [start, start + length), so start 4 and length 3 colors
    // characters 4 to 6; later spans are added after earlier ones.
    styling.forEach { span ->
      addStyle(span.toSpanStyle(), span.start, span.start + span.length)
    }
  }
}

/**
 * Only the color is taken from a StyleSpan, and a span without a colorPair leaves the paragraph's
 * own text color showing through.
 */
@Composable
private fun StyleSpan.toSpanStyle(): SpanStyle = SpanStyle(
  color = colorPair?.let { VelmeDexColorProvider.colorOf(it) } ?: Color.Unspecified
)

private val defaultColors = ColorPair("#000000", "#FFFFFF")
