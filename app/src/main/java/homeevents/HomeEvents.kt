package homeevents

import tab.Tab

/** Telemetry events of the home screen, posted on the courier. */
data class TabSelected(val tab: Tab)

data class TabReselected(val tab: Tab)

data object TabsLoaded

/** Telemetry's view of the home screen: the last view state published. */
class ViewStateBuilder {
    class Builder {
        @Volatile
        var viewState: Any? = null
            private set

        fun publish(viewState: Any) {
            this.viewState = viewState
        }
    }
}
