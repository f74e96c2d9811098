/*
 * Short constant printed as Kotlin source, such as 7.toShort(), and typed as the module's built-in
 * Short.
 */
package expression.constant

import types.SimpleType

import descriptors.ModuleDescriptor

class ShortConstant(value: Short) : IntegerValueConstant<Short>(value) {

    override fun toString(): String = value.toString() + ".toShort()"

    override fun getType(module: ModuleDescriptor): SimpleType = module.builtIns.shortType
}
