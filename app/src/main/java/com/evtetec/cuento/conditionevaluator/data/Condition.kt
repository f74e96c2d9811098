package com.evtetec.cuento.conditionevaluator.data

/** The condition a variant of a component is shown under: the condition evaluator's one. */
typealias Condition = com.evtetec.cuento.conditionevaluator.Condition
