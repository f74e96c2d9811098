/*
 * Dagger module that builds the SessionComponent by passing the activity and the
 * ApplicationComponent's appConfig to the injected SessionComponent.Factory.
 */
package app.injection3

import androidx.appcompat.app.AppCompatActivity
import app.injection.ApplicationComponent
import app.injection.SessionComponent
import dagger.Module
import dagger.Provides

@Module
class ActivityComponentModule {

    @Provides
    fun provideActivityComponent(activity: AppCompatActivity, factory: SessionComponent.Factory, serviceSubcomponent: ApplicationComponent): SessionComponent {
        return factory.create(activity, serviceSubcomponent.appConfig)
    }
}
