package com.evtetec.common

import android.content.res.Resources

/** The resources shared by the app's screens. */
class CommonResources(val resources: Resources)
