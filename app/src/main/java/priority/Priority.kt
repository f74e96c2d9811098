package priority

/** How soon the dispatcher sends an event: HIGH ones go out at once. */
enum class Priority { LOW, NORMAL, HIGH }
