/*
 * Exposes Moshi's raw-type lookup as a static method for Java callers.
 */
package app.util.reflect

import com.squareup.moshi.Types
import java.lang.reflect.Type

object TypeUtils {
    @JvmStatic
    fun getRawType(type: Type): Class<*> = Types.getRawType(type)
}
