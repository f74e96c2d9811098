package com.evtetec.model.velmedex

/** A followable interest as a card's detail: the interest-tag card of the feed. */
typealias VelmeDexContent = InterestTagComponentDetail
