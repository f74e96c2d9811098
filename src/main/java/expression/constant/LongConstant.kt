/*
 * Long constant printed as Kotlin source, such as 5.toLong(), and typed as the module's built-in
 * Long.
 */
package expression.constant

import types.SimpleType

import descriptors.ModuleDescriptor

class LongConstant(value: Long) : IntegerValueConstant<Long>(value) {

    override fun toString(): String = value.toString() + ".toLong()"

    override fun getType(module: ModuleDescriptor): SimpleType = module.builtIns.longType
}
