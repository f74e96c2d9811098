/*
 * Produces a PlayerProvider by passing a PlayerViewModelFactory and a PlayerComponentBuilder to
 * PlayerModule.providePlayerViewModelFactory. Both inputs are held as providers and fetched on
 * each get(). The static provideCoordinator then checks the module's result for null and throws a
 * NullPointerException if it is missing.
 */
package app.factory;

import dagger.internal.Provider;

import viewmodel.PlayerViewModelFactory;
import viewmodel.PlayerScope.PlayerComponentBuilder;

import player.PlayerProvider;

public final class CoordinatorFactory implements dagger.internal.Factory {
    /**
     * Source of the PlayerComponentBuilder, which goes to the module as the second argument.
     */
    public final Provider<PlayerComponentBuilder> callbacks;
    public final PlayerModule module;
    /**
     * Source of the PlayerViewModelFactory, which goes to the module as the first argument.
     */
    public final Provider<PlayerViewModelFactory> owner;

    public CoordinatorFactory(PlayerModule module2, Provider<PlayerViewModelFactory> provider, Provider<PlayerComponentBuilder> provider2) {
        this.module = module2;
        this.owner = provider;
        this.callbacks = provider2;
    }

    public static CoordinatorFactory create(PlayerModule module2, Provider<PlayerViewModelFactory> provider, Provider<PlayerComponentBuilder> provider2) {
        CoordinatorFactory coordinatorFactory = new CoordinatorFactory(module2, provider, provider2);
        return coordinatorFactory;
    }

    public static PlayerProvider provideCoordinator(PlayerModule module2, PlayerViewModelFactory playerViewModelFactory, PlayerComponentBuilder activityComponent) {
        PlayerProvider eventInfoProvider = (PlayerProvider) dagger.internal.Preconditions.checkNotNullFromProvides(module2.providePlayerViewModelFactory(playerViewModelFactory, activityComponent));
        return eventInfoProvider;
    }

    @Override
    public PlayerProvider get() {
        // The view model factory is fetched and passed before the component builder, matching the
        // order of the module method's parameters.
        return provideCoordinator(this.module, (PlayerViewModelFactory) this.owner.get(), (PlayerComponentBuilder) this.callbacks.get());
    }
}
