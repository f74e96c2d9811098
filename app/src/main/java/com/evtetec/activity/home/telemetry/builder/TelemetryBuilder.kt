package com.evtetec.activity.home.telemetry.builder

/** The View-based home's name for the builder telemetry reads the view state from. */
typealias TelemetryBuilder = homeevents.ViewStateBuilder.Builder
