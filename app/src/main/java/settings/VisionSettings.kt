package settings

import config.VisionConfig
import state.VisionState

/** The analytics library's settings: where its config server is, and the configuration it last loaded. */
object VisionSettings {
    private val configStore = ConfigStore()

    /** The config server: the API host the app initialised the library with. */
    fun getBaseUrl(): String? = VisionState.apiHost.takeIf { it.isNotEmpty() }?.trimEnd('/')

    fun getConfigId(): String = VisionState.appId

    fun getConfigStore(): ConfigStore = configStore

    fun getMediaConfig(): VisionConfig = configStore.current

    /** The loaded configuration; until one loads, the defaults. */
    class ConfigStore {
        @Volatile
        var current: VisionConfig = VisionConfig()
            private set

        @Volatile
        var isLoaded: Boolean = false
            private set

        fun isDisabled(): Boolean = current.disabled

        /** Keeps the configuration and lets the events that waited for it through. */
        fun update(config: VisionConfig) {
            current = config
            isLoaded = true
            VisionState.config.onLoaded()
        }
    }
}
