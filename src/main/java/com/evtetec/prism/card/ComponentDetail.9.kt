package com.evtetec.prism.card

import androidx.compose.runtime.Immutable
import com.evtetec.cuento.conditionevaluator.data.Condition
import com.evtetec.prism.card.AspectRatio
import com.evtetec.model.core.Dimensions

/**
 * Used to represent any component that is not inherently special to Prism.
 */
@Immutable
public sealed class ComponentDetail {

    /**
     * Represents a component that is not notably special to the Prism model - aka a "standard" component.
     */
    @Immutable
    public sealed class Standard : ComponentDetail() {
        /**
         * Represents a variant of a component, picked from conditional variants.
         * @param id Static id for the conditional type
         * @param defaultVariantId Default value to show when no valid conditional variants are passed
         * @param components All possible conditional variants to show
         * @param tags Developer metadata
         * @param context Developer metadata pass through
         */
        public data class Variant(
            override val id: String,
            val defaultVariantId: String,
            val components: List<Conditional<out ComponentDetail>>,
            override val tags: List<String> = listOf(),
            val context: Map<String, String> = mapOf(),
        ) : Standard() {
            /**
             * A single variant together with the condition under which it applies
             * @param id Static id for the individual variant
             * @param data Data to support the variant if shown
             * @param condition The condition to evaluate for this variant
             */
            public data class Conditional<DetailType : ComponentDetail>(
                val id: String,
                val data: ComponentData<DetailType>,
                val condition: Condition,
            )
        }

        /**
         * Represents a webview to show in the card.
         *
         * @param id A unique identifier
         * @param content The content to show in the web view
         * @param tags Developer metadata
         * @param context Developer metadata pass through
         */
        public data class WebView(
            override val id: String,
            val content: Content,
            override val tags: List<String> = listOf(),
            val context: Map<String, String> = mapOf(),
        ) : Standard() {
            /**
             * Either a html string or url string and a size configuration that must be present
             *
             */
            public sealed class Content {
                /**
                 * Html to show in the webview
                 *
                 * @param html The html string to show
                 * @param baseUrl The base url to resolve relative paths
                 * @param sizeConfiguration The size configuration to use for the web view.
                 */
                public data class Html(
                    val html: String,
                    val baseUrl: String,
                    val sizeConfiguration: SizeConfiguration,
                ) : Content()

                /**
                 * Url to show in the webview
                 *
                 * @param url The url to show
                 * @param sizeConfiguration The size configuration to use for the web view.
                 */
                public data class Url(
                    val url: String,
                    val sizeConfiguration: SizeConfiguration,
                ) : Content()
            }

            /**
             * How to make decisions about the size of the web view.
             */
            public sealed class SizeConfiguration {
                /**
                 * This will proportionally scale the web view to the width of the parent.
                 *
                 * The web view will be constrained to the width of the parent and the height will be scaled by the ratio.
                 *
                 * @param ratio to apply to the width to determine the height
                 */
                public data class Ratio(val ratio: AspectRatio) : SizeConfiguration()

                /**
                 * This will set the size of the web view to the given size.
                 *
                 * @param size The size of the web view
                 */
                public data class Size(val size: Dimensions) : SizeConfiguration()
            }
        }
    }
}
