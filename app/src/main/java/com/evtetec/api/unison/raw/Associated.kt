package com.evtetec.api.unison.raw

/**
 * The entities a response carries beside its components, for the entity stores registered with
 * the associated-entity store registry; the host sends none, so it holds nothing yet.
 */
class Associated
