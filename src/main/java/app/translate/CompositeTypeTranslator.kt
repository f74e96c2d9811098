/*
 * Combines a list of TypeTranslator instances into one, so callers query a single translator and
 * get each inner translator's contribution in list order. The get methods build a new list holding
 * the inner results one after another. The collect methods let each inner translator append to the
 * caller's collection in turn. transformProperty threads the property through the translators,
 * each seeing the previous result. With an empty list, the get methods return empty lists, the
 * collect methods leave the collection untouched, and transformProperty returns the property
 * unchanged.
 */
package app.translate

import descriptors.ClassDescriptor
import javaresolve.LazyJavaResolverContext
import naming.Name
import properties.PropertyDescriptor
import utils.CollectionUtils

class CompositeTypeTranslator(private val inner: List<TypeTranslator>) : TypeTranslator {
    override fun getFunctions(thisDescriptor: ClassDescriptor, c: LazyJavaResolverContext): List<Any> {
        // Built fresh on each call; earlier translators' functions come first.
        val result = mutableListOf<Any>()
        for (translator in inner) {
            CollectionUtils.addAll(result, translator.getFunctions(thisDescriptor, c))
        }
        return result
    }

    override fun transformProperty(
        thisDescriptor: ClassDescriptor,
        propertyDescriptor: PropertyDescriptor,
        c: LazyJavaResolverContext
    ): PropertyDescriptor {
        // With translators A then B, the result is B applied to A's output. Reordering the list
        // can therefore change the returned property.
        var result: PropertyDescriptor = propertyDescriptor
        for (translator in inner) {
            result = translator.transformProperty(thisDescriptor, result, c)
        }
        return result
    }

    override fun collectFunctions(
        thisDescriptor: ClassDescriptor,
        name: Name,
        result: MutableCollection<Any>,
        c: LazyJavaResolverContext
    ) {
        // Every inner translator writes into the same caller-owned collection, in list order.
        for (translator in inner) {
            translator.collectFunctions(thisDescriptor, name, result, c)
        }
    }

    override fun getConstructors(thisDescriptor: ClassDescriptor, c: LazyJavaResolverContext): List<Any> {
        // Concatenated in list order, exactly as getFunctions does.
        val result = mutableListOf<Any>()
        for (translator in inner) {
            CollectionUtils.addAll(result, translator.getConstructors(thisDescriptor, c))
        }
        return result
    }

    override fun collectConstructors(
        thisDescriptor: ClassDescriptor,
        name: Name,
        result: MutableList<Any>,
        c: LazyJavaResolverContext
    ) {
        for (translator in inner) {
            translator.collectConstructors(thisDescriptor, name, result, c)
        }
    }

    override fun collectNestedClasses(
        thisDescriptor: ClassDescriptor,
        name: Name,
        result: MutableCollection<Any>,
        c: LazyJavaResolverContext
    ) {
        for (translator in inner) {
            translator.collectNestedClasses(thisDescriptor, name, result, c)
        }
    }

    /**
     * Nested classifiers are gathered the same way, one translator after another.
     */
    override fun getNestedClassifiers(thisDescriptor: ClassDescriptor, c: LazyJavaResolverContext): List<Any> {
        val result = mutableListOf<Any>()
        for (translator in inner) {
            CollectionUtils.addAll(result, translator.getNestedClassifiers(thisDescriptor, c))
        }
        return result
    }

    override fun collectSupertypes(
        thisDescriptor: ClassDescriptor,
        result: MutableList<Any>,
        c: LazyJavaResolverContext
    ) {
        // The supertypes from every translator land in the caller's list in list order.
        for (translator in inner) {
            translator.collectSupertypes(thisDescriptor, result, c)
        }
    }
}
