package com.evtetec.media.datasource.source

import com.evtetec.media.common.utils.toMapCopy

/**
 * Base class of all request params which are turned into query params in the request.
 *
 * @property pathId The Mediaitem id.
 * @property type The type of request.
 * @property headers Map that allows constant headers to be added to the params.
 */
open class MediaItemParams(val pathId: String? = null, open val type: String? = null, private val headers: Map<String, String> = emptyMap()) {

    /**
     * Map used to build query params for paywall requests.
     */
    private val parameters: MutableMap<String, Any?> = mutableMapOf()

    /**
     * Property that should filter out parameters that are present but don't contain any assigned value.
     */
    private val filterEmpty: Boolean = true

    /**
     * Converts the parameters returned by [getParameters] into a map.
     */
    val parameterMap: Map<String, Any?>
        get() = getParameters().toMapCopy()


    /**
     * Converts the parameters into a Sequence.
     */
    val rawParameters: Sequence<Pair<String, String>>
        get() = filterAndMapParams {
            // When isFilterEmpty() is true, entries whose value is null or whose toString() is
            // empty are dropped before this mapping, so {"a" to 1, "b" to null, "c" to ""} yields
            // only ("a", "1"). When it is false, a null value is emitted as the string "null". The
            // sequence is rebuilt from getParameters() on every access.
            return@filterAndMapParams it.key to it.value.toString()
        }

    /**
     * Return the parameters map for query params.
     * @return Map used to build query params for paywall requests.
     */
    protected open fun getParameters(): Map<String, Any?> = parameters

    /**
     * Return true if parameters should be filtered out that are missing values.
     * @return Boolean
     */
    protected open fun isFilterEmpty(): Boolean = filterEmpty

    /**
     * Used to filter out parameters that don't have values defined and are not required.
     * @return Sequence
     */
    private fun filterAndMapParams(mapParam: (Map.Entry<String, Any?>) -> Pair<String, String>) = getParameters()
        .asSequence()
        .filter { (!isFilterEmpty()) || (it.value != null && it.value.toString().isNotEmpty()) }
        .map { mapParam(it) }

}
