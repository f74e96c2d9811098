/*
 * Maps a JavaClass model to its ClassDescriptor by one of three routes. A source class with a
 * qualified name comes from the resolver cache. A nested class is looked up by name in its
 * resolved outer class's inner-classes scope. Any other class is searched in the first package
 * fragment of its parent package. A failed step returns null.
 */
package app.translate

import descriptors.ClassDescriptor
import descriptors.DeclarationDescriptor
import javacache.JavaResolverCache
import javamodel.JavaClass
import javamodel.SourceKind
import javapackages.LazyJavaPackageFragment
import javaresolve.PackageFragmentProvider
import lookup.LookupLocation
import naming.FqName
import scopes.MemberScope
import utils.ComponentsUtils

class JavaClassResolver(
    val packageFragmentProvider: PackageFragmentProvider,
    private val javaResolverCache: JavaResolverCache
) {
    fun resolveClass(javaClass: JavaClass): ClassDescriptor? {
        val fqName: FqName? = javaClass.fqName
        // For a source class with a name, the cache result is returned even when null, and no
        // other route is tried.
        if (fqName != null && javaClass.sourceKind == SourceKind.SOURCE) {
            return javaResolverCache.findClass(fqName)
        }

        val outerClass = javaClass.outerClass
        if (outerClass != null) {
            // The recursion climbs outer classes until it reaches a source or top-level class. A
            // null at any level makes the whole result null.
            val outerDescriptor = resolveClass(outerClass)
            val outerScope: MemberScope? = outerDescriptor?.innerClassesScope
            val descriptor: DeclarationDescriptor? =
                outerScope?.findClassifier(
                    name = javaClass.name,
                    location = LookupLocation.FROM_JAVA_LOADER
                )

            return if (descriptor is ClassDescriptor) descriptor else null
        }

        if (fqName == null) return null

        // We need only top level classes here, because of second check just above
        val packageFragments = packageFragmentProvider.getPackageFragments(fqName.parent())
        // Only the first fragment returned for the package is consulted.
        val javaPackageFragment = ComponentsUtils.firstOrNull(packageFragments) as LazyJavaPackageFragment?
        if (javaPackageFragment != null) {
            return javaPackageFragment.findClassByJavaClass(javaClass)
        }

        return null
    }
}
