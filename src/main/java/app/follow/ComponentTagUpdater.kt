package app.follow

import tagging.TagsComponent

import components.CardComponentData

import contracts.ComponentUpdater

/**
 * This is an implementation of [ComponentUpdater]
 * when a selection is made on a given component, a function
 * to update the Tags in the incoming component, to do that we need
 * to transform the received [CardComponentData] into a [TagsComponent]
 * and once this is done change the tags value
 *
 * If The component does not implement [TagsComponent] it should return
 * null.
 */
class ComponentTagUpdater : ComponentUpdater {
    override fun updateSelectionTags(
        componentData: CardComponentData,
        selectionTags: List<String>,
    ): CardComponentData? {
        val component = componentData.component

        // update component if the component is TagsComponent and componentData is Loaded
        if (componentData is CardComponentData.Loaded && component is TagsComponent) {
            return componentData.copy(
                component.copy(
                    selectionTags = selectionTags,
                ),
            )
        }

        // Null means nothing was updated. Callers never get back partially updated data.
        return null
    }
}
