/*
 * Holds the layout context of an entity screen and decides which page-name provider it exposes.
 * The nested builder is a ViewModel that collects the fields through chained setters, and build
 * turns its current values into a new immutable context.
 */
package entity

import androidx.lifecycle.ViewModel
import identifiers.LayoutIdentifier
import navigation.Destination
import navigation.PageNameProvider
import navigation.PageNameProviderOwner
import ui.ViewState

data class EntityLayoutContext(
    val reference: Destination.Reference?,
    val viewState: ViewState?,
    val tabSelected: String?,
    val layoutIdentifier: LayoutIdentifier?,
    val pageNameProviderOverride: PageNameProviderOwner?,
) : PageNameProviderOwner {
    /**
     * The override wins even when a reference is set; with neither, the provider is None;
     * otherwise Dynamic passes the reference to the function it is given.
     */
    override val pageNameProvider: PageNameProvider = when {
        pageNameProviderOverride != null -> pageNameProviderOverride.pageNameProvider
        reference == null -> PageNameProvider.None
        else -> PageNameProvider.Dynamic {
            it(reference)
        }
    }

    class EntityLayoutContextBuilder : ViewModel() {

        /**
         * Volatile makes a write from one thread visible to a later build call on another.
         */
        @Volatile
        private var reference: Destination.Reference? = null

        @Volatile
        private var tabSelected: String? = null

        @Volatile
        private var viewState: ViewState? = null

        @Volatile
        private var layoutIdentifier: LayoutIdentifier? = null

        @Volatile
        private var pageNameProviderOverride: PageNameProviderOwner? = null

        /**
         * Each call makes a fresh snapshot of the current values, and any field never set is null.
         */
        fun build() = EntityLayoutContext(
            reference,
            viewState,
            tabSelected,
            layoutIdentifier,
            pageNameProviderOverride
        )

        fun setLayoutIdentifier(layoutIdentifier: LayoutIdentifier) = apply {
            this.layoutIdentifier = layoutIdentifier
        }

        fun setPageNameProviderOverride(pageNameProviderOverride: PageNameProviderOwner?) = apply {
            this.pageNameProviderOverride = pageNameProviderOverride
        }

        fun setReference(reference: Destination.Reference?) = apply {
            this.reference = reference
        }

        fun setTabSelected(tabSelected: String?) = apply {
            this.tabSelected = tabSelected
        }

        /**
         * Takes a non-null state, so this setter cannot clear a state that is already stored.
         */
        fun setViewState(viewState: ViewState) = apply {
            this.viewState = viewState
        }
    }
}
