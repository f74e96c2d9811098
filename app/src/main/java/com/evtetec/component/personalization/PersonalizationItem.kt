package com.evtetec.component.personalization

/** What a personalization toast tells of: the item personalized (the feed's view turns it into the toast's message). */
interface PersonalizationItem

/** What became of an item's personalization (the feed's view turns it into the toast's message). */
interface PersonalizationStatus
