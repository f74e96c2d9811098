package com.evtetec.navigation

/** The screens the app navigates to, with what each needs. */
sealed class ActivityArguments {
    data object Account : ActivityArguments()

    data class Browser(val url: String) : ActivityArguments()

    data class Home(val initialTab: String? = null) : ActivityArguments()

    data object LocationSettings : ActivityArguments()

    data class Paywall(val variant: Variant) : ActivityArguments() {
        enum class Variant { Annual, Monthly }
    }

    data object WelcomeScreen : ActivityArguments()
}
