package com.evtetec.model.prism

/** How a node or group lays out its components. */
interface PrismContentConfiguration {
    val groupStyle: GroupStyle
    val itemWidth: ItemWidth?
}

/** A node's layout as the feed gives it. */
data class ComponentLayout(
    override val groupStyle: GroupStyle,
    override val itemWidth: ItemWidth?,
) : PrismContentConfiguration

/** A group's arrangement: a list, a grid or a line in one direction. */
sealed class GroupStyle {
    enum class Type { LIST, GRID, LINEAR }
    enum class Orientation { VERTICAL, HORIZONTAL }

    abstract val type: Type
    abstract val orientation: Orientation

    object List : GroupStyle() {
        override val type = Type.LIST
        override val orientation = Orientation.VERTICAL
    }

    data class Grid(override val orientation: Orientation = Orientation.VERTICAL) : GroupStyle() {
        override val type = Type.GRID
    }

    data class Linear(override val orientation: Orientation) : GroupStyle() {
        override val type = Type.LINEAR
    }

    /** One component a screen, paged vertically (the vertical video feed). */
    object Pager : GroupStyle() {
        override val type = Type.LIST
        override val orientation = Orientation.VERTICAL
    }
}

/** The width of an item in a carousel or horizontal group. */
data class ItemWidth(val width: Float, val itemWidthUnit: ItemWidthUnit) {
    enum class ItemWidthUnit { COLUMNS, PERCENTAGE }
}
