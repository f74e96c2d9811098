/*
 * Builds the result stream for one layout: an Initialize result first, then authorization, popup
 * and component results merged together. Group component data is split so that each card reaches
 * the factory on its own.
 */
package com.evtetec.cuento.entity.layout.viewmodel

import com.evtetec.cuento.entity.layout.LayoutIdentifier
import com.evtetec.cuento.entity.layout.view.PopupView
import com.evtetec.model.entity.layout.Layout
import com.evtetec.model.entity.layout.LayoutCollection
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import io.reactivex.Observable
import io.reactivex.ObservableSource

internal class ResultInitializer(
        private val layoutIdentifier: LayoutIdentifier,
        private val factory: EntityLayoutResultFactory,
        private val popupView: PopupView?
) {
    operator fun invoke(data: Triple<Layout.Type, ComponentData<*>?, List<LayoutCollection>>): ObservableSource<out EntityLayoutResult> {
        val layoutType = data.first
        val newComponentData = data.second
        val collections = data.third

        // If the ComponentData is a 'group', each of the individual components in the group is processed
        val cards = when (val detail =
                newComponentData?.detail) {
            is ComponentDetail.Content2.Group -> detail.cards.asSequence()
            else -> if (newComponentData != null) sequenceOf(newComponentData) else emptySequence()
        }

        // Initialize still receives the whole group, not its separate cards.
        val initialResult = Observable.just<EntityLayoutResult>(EntityLayoutResult.Initialize(layoutIdentifier, layoutType, newComponentData, collections, factory.popupData(popupView)))

        val authorizationObservable = factory.authorizationResults()

        val popupsObservable = factory.popupResults(layoutIdentifier, popupView)
        // A group of three cards leads to three componentResults calls. A null factory result adds
        // nothing for that card, and null component data leads to no calls.
        val componentDataObservable = Observable.fromIterable(cards.asIterable())
                .flatMap { factory.componentResults(it) ?: Observable.empty() }

        // concatWith always makes Initialize the first emission; merge then interleaves the other
        // three sources in whatever order they emit.
        return initialResult.concatWith(Observable.merge(authorizationObservable, popupsObservable, componentDataObservable))
    }
}
