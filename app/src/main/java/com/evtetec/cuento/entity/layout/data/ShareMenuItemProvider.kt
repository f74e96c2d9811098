package com.evtetec.cuento.entity.layout.data

import com.evtetec.prism.card.ComponentData
import com.evtetec.share.ShareMenuItem

/** The share item of a page's hero, or null when the page has nothing to share. */
typealias ShareMenuItemProvider = (ComponentData<*>) -> ShareMenuItem?
