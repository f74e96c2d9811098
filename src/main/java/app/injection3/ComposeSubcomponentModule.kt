/*
 * Dagger module that gets the ActivityComponent by handing the current AppCompatActivity to the
 * injected ActivityComponent.Builder, whose activity call returns the component itself.
 */
package app.injection3

import androidx.appcompat.app.AppCompatActivity
import app.components.ActivityComponent
import dagger.Module
import dagger.Provides

@Module
class ComposeSubcomponentModule {

    @Provides
    fun provideComposeSubcomponent(activity: AppCompatActivity, factory: ActivityComponent.Builder): ActivityComponent {
        return factory.activity(activity)
    }
}
