package com.evtetec.prism.cards.ui.helper

import com.evtetec.prism.card.ComponentDetail

private const val SEPARATOR = " \u2022 "

/** A card's metadata tags in one line. */
fun ComponentDetail.Content2.Regular.metadataTagsText(): String = metadataTags.mapNotNull { it.text }.joinToString(SEPARATOR)

/** A card's detail tags in one line. */
fun ComponentDetail.Content2.Regular.detailTagsText(): String = detailTags.joinToString(SEPARATOR)

/** As for a regular card. */
fun ComponentDetail.Card.Enhanced.detailTagsText(): String = detailTags.joinToString(SEPARATOR)
