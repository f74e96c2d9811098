package com.evtetec.extensions

import android.os.Build

/** The device's API level. */
fun sdkVersion(): Int = Build.VERSION.SDK_INT
