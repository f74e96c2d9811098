package dispatch

/** The analytics receiver the search handlers send to. */
typealias EventReceiver = com.evtetec.telx.mparticle.MParticleReceiver
