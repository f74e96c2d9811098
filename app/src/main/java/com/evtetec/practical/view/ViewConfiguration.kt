package com.evtetec.practical.view

import com.evtetec.practical.Padding

/** How a view is drawn: the colour key of its [background] and its [padding]. */
data class ViewConfiguration(val background: String? = null, val padding: Padding? = null)
