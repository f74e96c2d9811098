package com.evtetec.activity.home.view

/** How the home screen lays out on this device. */
data class HomeConfiguration(val isTablet: Boolean)
