package com.evtetec.prism.card.personalization

/** The follow state, under the name the entity page's change mappers use. */
typealias Follow = FollowState
