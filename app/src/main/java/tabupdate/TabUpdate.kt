package tabupdate

import io.reactivex.Observable
import tab.Tab

/** A change to one of the tabs, such as a new badge. */
data class TabUpdate(val tabName: String)

interface TabUpdateRepository {
    fun tabUpdates(tabs: List<Tab>): Observable<TabUpdate>
}

/** No tab updates are configured: the stream ends at once. */
class NoTabUpdateRepository : TabUpdateRepository {
    override fun tabUpdates(tabs: List<Tab>): Observable<TabUpdate> = Observable.empty()
}
