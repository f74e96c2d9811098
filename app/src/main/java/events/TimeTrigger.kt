package events

/** Told to the courier when a feed's list is first shown. */
class TimeTrigger
