package navigation

import runtime.UriRuntime

/** The runtimes links open in. */
sealed interface AppUriRuntime : UriRuntime {
    /** Links open inside the app. */
    data object Default : AppUriRuntime
}
