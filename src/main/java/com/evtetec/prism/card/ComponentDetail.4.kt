package com.evtetec.prism.card

import android.net.Uri
import androidx.compose.runtime.Immutable
import com.evtetec.model.core.AvailabilityBadge
import com.evtetec.model.core.DurationBadge
import com.evtetec.model.core.MetadataTag
import com.evtetec.model.core.ModelEntity
import com.evtetec.model.core.ProjectionSection

/**
 * Compose takes this as a promise, not a check, that no instance changes after construction, so
 * every subtype must keep only read-only properties.
 */
@Immutable
sealed class ComponentDetail {

  abstract val id: String

  abstract val tags: List<String>

  @Immutable
  sealed class Standard : ComponentDetail() {

    // Only id and adSystem are required; the rest have defaults.
    data class AdSlot(
      override val id: String,
      val adSystem: String,
      val pathSuffix: String? = null,
      val parameters: Map<String, String> = emptyMap(),
      val adStyle: String = "",
      override val tags: List<String> = emptyList(),
      val context: Map<String, String> = emptyMap(),
    ) : Standard()
    // Left abstract rather than sealed, so its subclasses may live outside this package while a
    // when over Standard stays exhaustive.
    abstract class Placeholder : Standard()
  }

  @Immutable
  sealed class Content2 : ComponentDetail() {

    /**
     * No field has a default, so every field must be given at construction.
     */
    data class Regular(
      override val id: String,
      val primaryText: String,
      val availabilityIndicator: String,
      val type: CardContentType,
      val detailTags: List<String>,
      val tapAction: Uri,
      val mediaBadge: MediaBadge,
      val cardStyle: CardStyle,
      val thumbnail: ModelEntity?,
      val metadataTags: List<MetadataTag>,
      val displayProgress: Boolean,
      val purchaseBadge: Boolean,
      val titleLogoUrl: String,
      val availabilityBadge: AvailabilityBadge?,
      val action: ProjectionSection?,
      val exclusive: Boolean,
      val deviceAspectRatio: AspectRatio,
      val premium: Boolean,
      val inlineInteractive: Boolean,
      val overflowMenu: Boolean,
      val continueReading: Boolean,
      val followButton: Boolean,
      val inlinePlayable: Boolean,
      val autoplay: Boolean,
      val tapToPlayInline: Boolean,
      val durationBadge: DurationBadge?,
      val stateBadge: StateBadge,
      override val tags: List<String>,
      val context: Map<String, String>,
    ) : Content2()
  }
}
