/*
 * String constant printed wrapped in double quotes and typed as the module's built-in String.
 */
package expression.constant

import types.SimpleType

import descriptors.ModuleDescriptor

class StringConstant(value: String) : ConstantValue<String>(value) {

    override fun toString(): String = "\"$value\""


    override fun getType(module: ModuleDescriptor): SimpleType = module.builtIns.stringType
}
