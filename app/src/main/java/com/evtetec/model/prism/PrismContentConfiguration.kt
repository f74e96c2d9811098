package com.evtetec.model.prism

/** How a node or group lays out its components. */
data class PrismContentConfiguration(
    val groupStyle: GroupStyle = GroupStyle.List,
    val itemWidth: ItemWidth? = null,
)

/** A group's arrangement: a list, a grid or a line in one direction. */
sealed class GroupStyle {
    enum class Orientation { VERTICAL, HORIZONTAL }

    object List : GroupStyle()
    data class Grid(val columns: Int = 2) : GroupStyle()
    data class Linear(val orientation: Orientation) : GroupStyle()
}

/** The width of an item in a carousel or horizontal group. */
data class ItemWidth(val width: Float, val itemWidthUnit: ItemWidthUnit) {
    enum class ItemWidthUnit { DP, PERCENT }
}
