/*
 * Turns an entity layout response into the layout model: the background colour is copied, the
 * optional player component is mapped through the card mappers, and the remaining components are
 * mapped one by one with their index and extra tags.
 */
package app.feed

import ao.componentOfType

import com.evtetec.api.unison.component.CardComponent
import com.evtetec.api.unison.entity.layout.EntityLayout

import fb.toCardComponentData

import gg.Component

import qw.EntityLayoutModel

import app.mapper.mapComponents

import sy.CardComponentData

fun mapLayout(layout: EntityLayout): EntityLayoutModel =
    buildLayoutModel(layout)

/**
 * Null when the layout has no player component, when it is not a CardComponent, or when the card
 * type is not supported.
 */
private fun findCardItem(layout: EntityLayout): CardComponentData? =
    layout.playerComponent
        ?.let { componentOfType(it, CardComponent::class) }
        ?.let { component ->
            component.data.card.toCardItem(component.updates)
        }

private fun buildLayoutModel(layout: EntityLayout): EntityLayoutModel =
    EntityLayoutModel(
        backgroundColor = layout.backgroundColor,
        playerComponent = findCardItem(layout),
        collectionComponents = layout.mapComponents(feedComponentMapper = ::createCardItem)
    )

private fun createCardItem(component: Component, index: Int, additionalTags: List<String>) =
    toCardComponentData(component, index, additionalTags)
