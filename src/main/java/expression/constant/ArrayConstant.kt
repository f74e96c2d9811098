/*
 * Array constant whose type comes from a lambda returning the stored type.
 */
package expression.constant

import types.VideoFlagGroup

class ArrayConstant(
    value: List<ConstantValue<*>>,
    val type: VideoFlagGroup
) : ArrayValue(value, { type })
