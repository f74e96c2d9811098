/*
 * Null constant, typed as the module's built-in nullable Nothing type.
 */
package expression.constant

import types.SimpleType

import descriptors.ModuleDescriptor

class NullConstant : ConstantValue<Any?>(null) {

    override fun getType(module: ModuleDescriptor): SimpleType = module.builtIns.nullableNothingType
}
