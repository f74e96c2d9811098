/*
 * The outcomes the welcome screen's result factory yields, each handled by the activity.
 */
package com.evtetec.velmedex.welcomescreen.viewmodel

sealed class WelcomeScreenResult {
    data object Loading : WelcomeScreenResult()
    data object Skipped : WelcomeScreenResult()
    data object Retry : WelcomeScreenResult()
    data object Dismiss : WelcomeScreenResult()
}
