package layout

/** How a list lays out its items: columns and the gap between them. */
interface LayoutConfiguration {
    fun count(): Int
    fun gap(): Float
}
