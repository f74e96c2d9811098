package com.evtetec.model.landing

import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import io.reactivex.Single

/** The browse landing: its heading and its cards. */
data class Landing(val heading: String?, val components: List<ComponentData<out ComponentDetail>>)

interface LandingRepository {
    fun fetchBrowseLanding(): Single<Landing>
}
