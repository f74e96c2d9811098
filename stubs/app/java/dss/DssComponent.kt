// Stand-in for the media-service SDK's entry point (dss, not served by any registry): creating it keeps
// the configuration it was given and starts nothing.
package dss

import android.app.Application
import dssconfig.DssConfig

interface DssComponent {
    val config: DssConfig
}

class DssComponentFactory private constructor() {
    fun create(application: Application, config: DssConfig): DssComponent = object : DssComponent {
        override val config = config
    }

    companion object {
        fun create() = DssComponentFactory()
    }
}
