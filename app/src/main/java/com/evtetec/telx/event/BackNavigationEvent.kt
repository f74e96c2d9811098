package com.evtetec.telx.event

/** Back navigation returned to a page, so its page name is current again. */
data object BackNavigationEvent
