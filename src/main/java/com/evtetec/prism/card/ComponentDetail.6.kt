package com.evtetec.prism.card

import android.net.Uri

import androidx.compose.runtime.Immutable

import com.evtetec.helper.app.DatePattern
import com.evtetec.model.core.ContentReference
import com.evtetec.model.core.DateSemantic
import com.evtetec.model.core.DateType
import com.evtetec.model.core.HeadlineLevel
import com.evtetec.model.core.Link
import com.evtetec.model.core.ModelEntity

@Immutable
public sealed class ComponentDetail {

    /** Identifier of the component */
    public abstract val id: String

    /** List of tags associated with the component */
    public abstract val tags: List<String>

    // region Standard Components
    @Immutable
    public sealed class Standard : ComponentDetail() {

        // Open base for standard components declared outside this sealed hierarchy
        public abstract class Custom : Standard()

        // The only component here that is also a CardAction, which is why content is an override.
        public data class Date(
            override val id: String,
            override val content: ContentReference<*>,
            val type: DateType,
            val semantics: DateSemantic,
            val format: DatePattern?,
            override val tags: List<String> = listOf(),
            val context: Map<String, String> = mapOf()
        ) : Standard(), CardAction

        // Equality includes tags and context, so instances differing only there are not equal.
        public data class Dek(
            override val id: String,
            val text: String,
            override val tags: List<String> = listOf(),
            val context: Map<String, String> = mapOf()
        ) : Standard()

        public data class Empty(
            override val id: String,
            val title: String,
            override val tags: List<String> = listOf(),
            val context: Map<String, String> = mapOf()
        ) : Standard()

        // Components can nest without limit, and data-class equality walks every nested entry.
        public data class Flow(
            override val id: String,
            val components: List<ComponentData<ComponentDetail>>,
            override val tags: List<String> = listOf(),
            val context: Map<String, String> = mapOf()
        ) : Standard()

        public data class Heading(
            override val id: String,
            val text: String?,
            val level: HeadlineLevel = HeadlineLevel.Headline,
            val links: List<Link> = listOf(),
            override val tags: List<String> = listOf(),
            val context: Map<String, String> = mapOf()
        ) : Standard()

        public data class Image(
            override val id: String,
            val image: ModelEntity,
            override val tags: List<String> = listOf(),
            val tapAction: Uri? = null,
            val caption: String? = null,
            val context: Map<String, String> = mapOf()
        ) : Standard()

    }
    // endregion
}
