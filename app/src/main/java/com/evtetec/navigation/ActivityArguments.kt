package com.evtetec.navigation

/** The screens the app navigates to, with what each needs. */
sealed class ActivityArguments {
    data object Account : ActivityArguments()

    data class Paywall(val variant: Variant) : ActivityArguments() {
        enum class Variant { Annual, Monthly }
    }
}
