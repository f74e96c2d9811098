package com.evtetec.prism.cards.ui.helper

import androidx.annotation.DrawableRes

/** The drawable a badge or icon name stands for, in the light or dark theme; null for none. */
interface ImageResourceIdProvider {
    @DrawableRes
    fun resourceIdFor(name: String, darkTheme: Boolean): Int?

    /** The drawable of [name] in the light theme. */
    @DrawableRes
    fun getImageResourceId(name: String): Int? = resourceIdFor(name, darkTheme = false)
}
