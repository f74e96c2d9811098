package tracking

import com.evtetec.telx.mparticle.MParticleReceiver
import com.evtetec.telx.newrelicdirect.NewRelicDirectReceiver

/** The receivers of the bus: the analytics receiver first, then the performance one. */
fun primaryTracker(): Any = MParticleReceiver()

fun defaultTrackers(): Set<Any> = setOf(NewRelicDirectReceiver())

/** Receivers of optional SDKs; this build ships none. */
fun extraTrackers(): Set<Any> = emptySet()
