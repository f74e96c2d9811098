package com.evtetec.media.player.configuration

/** Feature settings of the media stack, by feature key. */
interface ConfigurationManager {
    val features: Map<String, Any>
}
