package com.evtetec.prism.cards.compose.helper

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import com.evtetec.practical.Padding
import com.evtetec.practical.provider.ColorProvider
import com.evtetec.practical.toPaddingValues

/** The width of a group laid out in a row: the feed's width, scrolled by the row. */
fun Modifier.horizontalGroupModifier(): Modifier = fillMaxWidth()

/** The colour [colorProvider] gives the key [background] behind the content; none for no key or an unknown one. */
fun Modifier.withBackground(background: String?, colorProvider: ColorProvider): Modifier =
    background?.let(colorProvider::getColor)?.let { background(it) } ?: this

/** Pads the content by [padding]; as it is where none is given. */
fun Modifier.withPadding(padding: Padding?): Modifier = padding?.let { padding(it.toPaddingValues()) } ?: this
