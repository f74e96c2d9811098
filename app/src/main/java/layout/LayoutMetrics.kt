package layout

/** Measurements of the current layout, filled in as screens lay out. */
class LayoutMetrics
