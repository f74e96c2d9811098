// Stand-in for the analytics SDK's event categories and receiver name (package mparticle, not served by
// any registry).
package mparticle

typealias MParticleReceiver = com.evtetec.telx.mparticle.MParticleReceiver

sealed class Tracking {
    enum class Category { NAVIGATION, LOCATION, SEARCH, TRANSACTION, USER_CONTENT, USER_PREFERENCE, SOCIAL, OTHER }
}
