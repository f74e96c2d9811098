package com.evtetec.velmedex.application.injection

/** The telemetry role under the name other areas import. */
typealias TelemetrySubcomponent = app.injection.TelemetrySubComponent
