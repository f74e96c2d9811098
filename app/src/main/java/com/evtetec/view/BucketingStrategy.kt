package com.evtetec.view

/** Rounds a dimension to one of a few values, so images of near sizes share one URL. */
abstract class BucketingStrategy {
    abstract fun bucket(dimension: Int): Int
}

sealed class BucketingStrategies : BucketingStrategy() {
    /** The smallest size at least the dimension; the largest size when none is. */
    class FixedSizes(sizes: List<Int>) : BucketingStrategies() {
        private val sizes = sizes.sorted()

        override fun bucket(dimension: Int): Int = sizes.firstOrNull { it >= dimension } ?: sizes.last()
    }
}
