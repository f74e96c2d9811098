/*
 * Dagger module that creates the UnificationGroup by calling create on its injected factory.
 */
package app.injection3

import app.personalization.UnificationGroup
import dagger.Module
import dagger.Provides

@Module
class PersonalizationModule {

    @Provides
    fun providePersonalization(factory: UnificationGroup.Factory): UnificationGroup {
        return factory.create()
    }
}
