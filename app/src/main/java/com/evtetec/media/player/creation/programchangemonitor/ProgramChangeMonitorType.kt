package com.evtetec.media.player.creation.programchangemonitor

/** How a live player learns of the next program: from the stream's asset info, by the schedule, or not at all. */
enum class ProgramChangeMonitorType { ASSET_INFO, SCHEDULE, NONE }
