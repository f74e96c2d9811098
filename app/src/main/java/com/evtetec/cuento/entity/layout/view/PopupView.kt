package com.evtetec.cuento.entity.layout.view

/** A popup an entity page may show over its layout; the pages built show none. */
interface PopupView
