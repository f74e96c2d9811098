package com.evtetec.prism.card

import androidx.compose.runtime.Immutable
import com.evtetec.model.core.ContentReference
import com.evtetec.model.core.Interaction
import com.evtetec.model.core.ProjectionSection
import com.evtetec.practical.Alignment
import com.evtetec.practical.Axis
import com.evtetec.practical.ContentPosition
import com.evtetec.practical.Distribution

/**
 * The private constructor means only classes declared inside this one can extend it directly, so
 * the set of top-level detail kinds stays fixed here.
 */
@Immutable
abstract class ComponentDetail private constructor() {

  /**
   * An item that can exist anywhere in a feed.
   */
  @Immutable
  sealed class Standard : ComponentDetail() {

    /**
     * Every Standard item must supply an id; none of the subclasses give it a default.
     */
    abstract val id: String

    /**
     * Most subclasses default this to an empty list, but Recommendation requires callers to pass
     * it.
     */
    abstract val tags: List<String>

    /**
     * Abstract rather than sealed, so a `when` over Standard covers every subclass of it with one
     * Placeholder branch.
     */
    abstract class Placeholder : Standard()

    /**
     * A recommendation item with a [primaryText], an optional [secondaryText], its [content]
     * and [interactions].
     */
    data class Recommendation(
      override val id: String,
      override val content: ContentReference<*>,
      val primaryText: String,
      val secondaryText: String?,
      val interactions: List<Interaction>,
      override val tags: List<String>,
      val context: Map<String, String>,
    ) : Standard(), CardAction

    /**
     * Allows nesting of an arranged stack of content items.
     */
    data class Stack(
      override val id: String,
      override val tags: List<String> = emptyList(),
      val axis: Axis = Axis.VERTICAL,
      val alignment: Alignment = Alignment.LEFT,
      val content: List<Content>,
      val context: Map<String, String> = emptyMap(),
    ) : Standard() {

      /**
       * The component is any ComponentDetail, so a Stack can hold another Stack.
       */
      @Immutable
      data class Content(
        val position: ContentPosition,
        val distribution: Distribution,
        val component: ComponentData<out ComponentDetail>,
      )
    }

    /**
     * Simple text that represents a title.
     */
    data class Title(
      override val id: String,
      val text: String,
      override val tags: List<String> = emptyList(),
      val context: Map<String, String> = emptyMap(),
    ) : Standard()

    /**
     * A segmented control that displays a set of [actions].
     */
    data class SegmentedControl(
      override val id: String,
      override val tags: List<String> = emptyList(),
      val actions: List<ProjectionSection>,
      val context: Map<String, String> = emptyMap(),
    ) : Standard()

    /**
     * A pull quote is a paragraph and an attribution that can be displayed.
     */
    data class PullQuote(
      override val id: String,
      val text: String,
      val attribution: String,
      val title: String,
      override val tags: List<String> = emptyList(),
      val attributionImageUrl: String,
      val context: Map<String, String> = emptyMap(),
    ) : Standard()
  }
}
