package com.evtetec.practical

/** Where a stack aligns its content. */
enum class Alignment { LEFT, TOP, RIGHT, BOTTOM, CENTER }

/** The direction a stack arranges its content in. */
enum class Axis { VERTICAL, HORIZONTAL }

/** Where one item of a stack sits. */
enum class ContentPosition { START, CENTER, END }

/** How one item of a stack shares the space. */
enum class Distribution { FILL, WRAP }
