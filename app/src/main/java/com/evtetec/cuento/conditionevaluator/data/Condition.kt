package com.evtetec.cuento.conditionevaluator.data

/** A condition a variant of a component is shown under. */
interface Condition
