package prism

import layout.LayoutConfiguration

interface PrismGridConfiguration : LayoutConfiguration

class DefaultPrismGridConfiguration(private val count: Int, private val gap: Float) : PrismGridConfiguration {
    override fun count(): Int = count
    override fun gap(): Float = gap
}
