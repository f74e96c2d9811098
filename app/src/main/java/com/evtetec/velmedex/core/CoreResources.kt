package com.evtetec.velmedex.core

import com.evtetec.velmedex.R

/** The string ids the shared code reads. */
object CoreStrings {
    @JvmField val deeplink_scheme = R.string.deeplink_scheme
}

/** The string-array ids the shared code reads. */
object CoreArrays {
    @JvmField val deeplink_internal_list = R.array.deeplink_internal_list
}
