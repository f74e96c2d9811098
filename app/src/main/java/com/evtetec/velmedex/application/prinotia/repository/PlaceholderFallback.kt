package com.evtetec.velmedex.application.prinotia.repository

import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.velmedex.cfa.model.mapping.toCardFeed

/** A placeholder whose content failed to load: its section, under its header and footer, with no cards. */
internal fun fallbackPlaceholderCard(
    placeholderComponentData: ComponentData.PlaceholderComponentData<out ComponentDetail.Content2.PlaceholderDetail>,
): ComponentData<out ComponentDetail> = placeholderComponentData.toCardFeed(null)
