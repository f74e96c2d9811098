package appconfig

import com.evtetec.velmedex.R
import images.ImageResourceIdProvider

/** Looks drawables up by name in the app's R; 0 when there is none. */
class AppImageResourceIdProvider : ImageResourceIdProvider {
    override fun getResourceId(name: String): Int =
        runCatching { R.drawable::class.java.getField(name).getInt(null) }.getOrDefault(0)
}
