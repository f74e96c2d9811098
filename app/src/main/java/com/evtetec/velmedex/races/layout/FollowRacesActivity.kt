package com.evtetec.velmedex.races.layout

import android.content.Context
import android.content.Intent
import com.evtetec.cuento.entity.EntityLayoutActivity

/** The page of races to follow. */
class FollowRacesActivity : EntityLayoutActivity()

fun followRacesIntent(context: Context): Intent =
    EntityLayoutActivity.intent(context, FollowRacesActivity::class.java, null)
