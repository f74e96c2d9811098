/*
 * Wraps an InMemoryKillSwitch, the type ServiceFactory yields, as a flags.KillSwitch through
 * FeedNetworkModule.bindKillSwitch.
 */
package app.injection3;

public abstract class StoreModule implements dagger.internal.Factory<flags.KillSwitch> {
    public static flags.KillSwitch provideStore(FeedNetworkModule feedNetworkModule, killswitch.InMemoryKillSwitch inMemoryStorage) {
        return (flags.KillSwitch) dagger.internal.Preconditions.checkNotNullFromProvides(feedNetworkModule.bindKillSwitch(inMemoryStorage));
    }
}
