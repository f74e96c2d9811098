package com.evtetec.prism.cards.ui.helper

import android.content.Context

/** The app's drawable of a badge name (`<name>_dark` first in the dark theme); null where the app has none. */
class DrawableResourceIdProvider(private val context: Context) : ImageResourceIdProvider {
    override fun resourceIdFor(name: String, darkTheme: Boolean): Int? {
        val names = if (darkTheme) listOf("${name}_dark", name) else listOf(name)
        return names.map { context.resources.getIdentifier(it, "drawable", context.packageName) }.firstOrNull { it != 0 }
    }
}
