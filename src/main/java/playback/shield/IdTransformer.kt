package playback.shield

import transform.TextTransformService

/**
 * transformId only delegates to transformText, so ids and free text go through the same
 * transformation.
 */
object IdTransformer {
    /**
     * Transforms the given Id using the [TextTransformService].
     * @param id The raw Id to be transformed.
     * @return The transformed Id wrapped as a String.
     */
    fun transformId(id: String): String =
        transformText(id)

    /**
     * Transforms the given text using the [TextTransformService].
     * @param text The raw text to be transformed.
     * @return The transformed text wrapped as a String.
     */
    fun transformText(text: String): String {
        val transformer = TextTransformService.instance.transformer
        // The transformer is fetched from the shared instance on each call, with text encoded as
        // UTF-8.
        return transformer.transform(text, Charsets.UTF_8).result.toString()
    }
}
