package cards.compose.lists

import androidx.compose.runtime.Composable
import card.CardComponentData
import com.evtetec.prism.card.LocalComponentRegistry
import model.ComponentInfoProvider

/** What an inner list shows for an item when its caller gives nothing else: the registry's binder of the component. */
class ListLayoutDefaults {
    fun contentFactory(): @Composable (Int, ComponentInfoProvider) -> Unit = { _, item ->
        LocalComponentRegistry.current.Render(item.component)
    }

    companion object {
        val instance = ListLayoutDefaults()
    }
}

/** What a list item is: the kind of its component's detail. */
class ComponentDescriptor(private val name: String) {
    fun name(): String = name
}

internal fun CardComponentData.descriptor(): ComponentDescriptor = ComponentDescriptor(detail.detailClass().simpleName)
