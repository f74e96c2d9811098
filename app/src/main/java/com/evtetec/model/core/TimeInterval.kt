/*
 * Pairs a length with its unit; toMillis converts through TimeUnit.
 */
package com.evtetec.model.core

import java.util.concurrent.TimeUnit

data class TimeInterval(val duration: Long, val unit: TimeUnit) {
    fun toMillis(): Long = unit.toMillis(duration)
}
