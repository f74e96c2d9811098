package com.evtetec.prism.card

import androidx.compose.runtime.Immutable
import com.evtetec.model.core.ComponentImage
import com.evtetec.model.prism.PrismContentConfiguration

@Immutable
public sealed class ComponentDetail {

    /**
     * [State] is the sealed base of the [ComponentDetail] variants that carry an id, tags and a context.
     */
    @Immutable
    public sealed class State : ComponentDetail() {

        /**
         * [GroupPlaceholder] holds a group's configuration, optional header and footer, and its url.
         */
        public data class GroupPlaceholder(
            override val id: String,
            public val prismContentConfiguration: PrismContentConfiguration,
            public val header: ComponentImage?,
            public val footer: ComponentImage?,
            public val url: String,
            override val tags: List<String> = emptyList(),
            private val context: Map<String, String> = emptyMap(),
        ) : State() {

            /**
             * [Error] holds a group's configuration with its optional header and footer.
             */
            public data class Error(
                override val id: String,
                private val prismContentConfiguration: PrismContentConfiguration,
                public val header: ComponentImage?,
                private val footer: ComponentImage?,
                override val tags: List<String> = emptyList(),
                private val context: Map<String, String> = emptyMap(),
            ) : State()
        }

        /**
         * [Placeholder] contains only an id, [tags] and a context.
         */
        public data class Placeholder(
            override val id: String,
            override val tags: List<String> = emptyList(),
            private val context: Map<String, String> = emptyMap(),
        ) : State()
    }
}
