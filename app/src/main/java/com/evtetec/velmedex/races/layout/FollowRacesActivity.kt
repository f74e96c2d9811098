/*
 * Shows the follow-races page as an entity layout screen, whose content comes from the module's
 * follow-races layout repository.
 */
package com.evtetec.velmedex.races.layout

import android.content.Context
import android.content.Intent
import com.evtetec.cuento.entity.EntityLayoutActivity
import com.evtetec.velmedex.entity.layout.EntityLayoutModule

/** The page of races to follow. */
class FollowRacesActivity : EntityLayoutActivity() {
    override fun layoutRepository(layouts: EntityLayoutModule) = layouts.followRacesLayoutRepository
}

/**
 * Starts that screen with no entity id.
 */
fun followRacesIntent(context: Context): Intent =
    EntityLayoutActivity.intent(context, FollowRacesActivity::class.java, null)
