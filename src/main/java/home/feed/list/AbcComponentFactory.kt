/*
 * Builds a Courier that pairs a layout component's courier with an AbcGroupContext builder.
 */
package home.feed.list

import courier.ContextualCourier
import com.evtetec.courier.Courier
import layout.EntityLayoutMviComponent
import telemetry.AbcGroupContext

class AbcComponentFactory {

    fun createComponent(
        entityLayoutMviComponent: EntityLayoutMviComponent,
        abcGroupContextBuilder: AbcGroupContext.Builder,
    ): Courier {
        // The builder's build is passed as a function reference rather than being called here, so
        // the courier keeps this builder.
        return ContextualCourier(
            entityLayoutMviComponent.courier(),
            abcGroupContextBuilder::build,
        )
    }

    fun createContextBuilder(): AbcGroupContext.Builder {
        return AbcGroupContext.Builder()
    }
}
