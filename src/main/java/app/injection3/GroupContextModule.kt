/*
 * Provides a Courier for the feed scope, built on an MviComponent's cache, with group contexts
 * made by a freshly created GroupContext.Builder.
 */
package app.injection3

import courier.ContextCourier
import com.evtetec.courier.Courier
import dagger.Module
import dagger.Provides
import mvi.MviComponent
import telemetry.GroupContext

@Module
class GroupContextModule {

    @Provides
    fun createGroupContextBuilder(): GroupContext.Builder = GroupContext.Builder()

    @Provides
    @PrinoTia.Scope
    fun createCourier(
        entityLayoutMviComponent: MviComponent,
        abcGroupContextBuilder: GroupContext.Builder
    ): Courier {
        return ContextCourier(
            mCache = entityLayoutMviComponent.cache,
            mContextInjector = abcGroupContextBuilder::build,
        )
    }
}
