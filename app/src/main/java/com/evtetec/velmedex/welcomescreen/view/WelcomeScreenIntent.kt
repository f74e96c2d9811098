package com.evtetec.velmedex.welcomescreen.view

/** What the welcome screen asks for: load, try again, close, or skip onboarding. */
sealed class WelcomeScreenIntent {
    data object Initialize : WelcomeScreenIntent()
    data object Retry : WelcomeScreenIntent()
    data object Dismiss : WelcomeScreenIntent()
    data object Skip : WelcomeScreenIntent()
}
