/*
 * Builds attribute sets that read the first app configuration among a chain's contexts and yield
 * its pairs, or none when there is no configuration.
 */
package appattributes

import app.injection.AppConfig
import attributes.Attribute
import contexts.ContextChain

/** The app's name and version, from the app configuration among the chain's contexts. */
fun applicationAttributes(contexts: (ContextChain) -> Sequence<*>): Set<Any> = setOf(Attribute { chain ->
    contexts(chain).filterIsInstance<AppConfig>().firstOrNull()
        ?.let { sequenceOf("app_name" to it.appName, "app_version" to it.appVersion, "app_id" to it.appId) }
        ?: emptySequence()
})

/**
 * Yields a single platform pair, or an empty sequence when the chain has no app configuration.
 */
fun platformAttributes(contexts: (ContextChain) -> Sequence<*>): Set<Any> = setOf(Attribute { chain ->
    contexts(chain).filterIsInstance<AppConfig>().firstOrNull()?.let { sequenceOf("platform" to it.platform) } ?: emptySequence()
})
