package com.evtetec.activity.home

import android.content.Context
import android.content.Intent
import com.evtetec.home.HomeActivity

/** Opens home on [initialTab] (by name), or on its default tab when null. */
fun homeIntent(context: Context, initialTab: String?): Intent =
    Intent(context, HomeActivity::class.java).putExtra(HomeActivity.ARGUMENT_TAB_NAME, initialTab)
