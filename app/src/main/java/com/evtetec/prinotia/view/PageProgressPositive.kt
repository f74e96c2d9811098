/*
 * Predicate that is true for page progress above zero, so zero and negative values fail.
 */
package com.evtetec.prinotia.view

val PageProgressPositive = { value: Int -> value > 0 }
