package com.evtetec.extensions

import android.net.Uri

/** The URI with each given query parameter set, replacing any value it had. */
fun Uri.withQueryParameters(parameters: Map<String, String>): Uri {
    val builder = buildUpon().clearQuery()
    queryParameterNames.filterNot(parameters::containsKey).forEach { name ->
        getQueryParameters(name).forEach { builder.appendQueryParameter(name, it) }
    }
    parameters.forEach { (name, value) -> builder.appendQueryParameter(name, value) }
    return builder.build()
}

/** The action a card's link names: the link without its query. */
fun String.toActionUri(): Uri = Uri.parse(this).buildUpon().clearQuery().build()
