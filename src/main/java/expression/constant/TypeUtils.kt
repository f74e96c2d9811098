/*
 * Lists the module's built-in Int, Long, Byte and Short types, in that order.
 */
package expression.constant

import types.SimpleType

import descriptors.ModuleDescriptor

fun ModuleDescriptor.getCommonTypes(): Collection<SimpleType> =
    listOf(builtIns.intType, builtIns.longType, builtIns.byteType, builtIns.shortType)
