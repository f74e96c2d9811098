package com.evtetec.prism.card

import androidx.compose.runtime.Immutable
import com.evtetec.prism.card.AspectRatio
import com.evtetec.model.core.ComponentId
import com.evtetec.model.core.ComponentImage
import com.evtetec.model.core.ContentReference2
import com.evtetec.model.core.EntityScope
import com.evtetec.model.core.Icon
import com.evtetec.model.core.Link
import com.evtetec.model.prism.PrismContentConfiguration
import com.evtetec.widget.styleabletext.TextStyle

@Immutable
sealed class ComponentDetail {

   @Immutable
   sealed class Standard : ComponentDetail() {

      /**
       * The out projection lets components mix ComponentData of any ComponentDetail subtype.
       */
      data class ListNode(
         override val id: String,
         val style: Style,
         val components: List<ComponentData<out ComponentDetail>>,
         val title: String?,
         val icons: List<Icon> = emptyList(),
         override val tags: List<String> = emptyList(),
         val context: Map<String, String> = emptyMap(),
      ) : Standard() {
         /**
          * Adding a constant breaks every exhaustive `when` over Style.
          */
         enum class Style {
            NONE,
            BULLET,
            NUMBER,
            ICON
         }
      }

      /** Holds a group of [components] with an optional [header] and [footer]. */
      data class Node(
         override val id: String,
         val components: List<ComponentData<out ComponentDetail>>,
         val header: ComponentImage?,
         val footer: ComponentImage?,
         val prismContentConfiguration: PrismContentConfiguration,
         val backgroundColorId: String? = null,
         val updates: ComponentId.Updates? = null,
         override val tags: List<String> = emptyList(),
         val context: Map<String, String> = emptyMap(),
      ) : Standard()

      /**
       * Abstract rather than sealed, so subclasses may be declared anywhere, and a `when` over
       * Standard can only match this type, not each of its subclasses.
       */
      abstract class Placeholder2 : Standard()

      data class Note(
         override val id: String,
         val text: String,
         val title: String,
         val links: List<Link> = emptyList(),
         val styles: List<TextStyle> = emptyList(),
         override val tags: List<String> = emptyList(),
         val context: Map<String, String> = emptyMap(),
      ) : Standard()

      @Immutable
      data class Photo(
         override val id: String,
         override val content: ContentReference2<EntityScope>,
         val aspectRatio: AspectRatio,
         override val tags: List<String> = emptyList(),
         val context: Map<String, String> = emptyMap(),
      ) : Standard(), CardAction2
   }
}
