package com.evtetec.resource

import androidx.annotation.DrawableRes

/** A resource by its id. */
sealed class ResourceReference {
    data class Id(@DrawableRes val id: Int) : ResourceReference()
}
