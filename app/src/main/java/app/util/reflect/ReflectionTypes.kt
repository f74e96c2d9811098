/*
 * Adds getRawClass to every Type by delegating to TypeUtils.getRawType.
 */
package app.util.reflect

import java.lang.reflect.Type

fun Type.getRawClass(): Class<*> = TypeUtils.getRawType(this)
