/*
 * Builds a feed presenter from two inputs: follow status, read through the application's follow
 * repository with the fragment's context, and a refresh policy derived from device info.
 */
package app.injection3

import prinotia.PrinoTiaPresenter
import prinotia.ScreenFragment
import dagger.Module
import dagger.Provides
import follow.FollowStatusProvider
import follow.toRefreshPolicy
import app.injection.ApplicationComponent

@Module
class PrinoTiaPresenterModule {

    @Provides
    fun createFeedPresenter(
        serviceSubcomponent: ApplicationComponent,
        fragment: ScreenFragment,
    ): PrinoTiaPresenter {
        // requireContext throws if the fragment is not attached, so this binding must be resolved
        // after attach.
        val feedDependencies = FollowStatusProvider(serviceSubcomponent.followRepository, fragment.requireContext())

        return PrinoTiaPresenter(
            feedDependencies,
            serviceSubcomponent.deviceInfo.toRefreshPolicy()
        )
    }
}
