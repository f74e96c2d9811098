package com.evtetec.practical

/** Where a stack aligns its content. */
enum class Alignment { LEFT, TOP, RIGHT, BOTTOM, CENTER }

/** The direction a stack arranges its content in. */
enum class Axis { VERTICAL, HORIZONTAL }

/** Where one item of a stack sits. */
interface ContentPosition

/** How one item of a stack shares the space. */
interface Distribution
