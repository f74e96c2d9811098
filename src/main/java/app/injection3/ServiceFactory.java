/*
 * Yields the killswitch.InMemoryKillSwitch from FeedNetworkModule.provideKillSwitch with no other
 * input. StoreModule.provideStore turns that in-memory switch into a flags.KillSwitch, which
 * ClientModule passes on when building the WebSocketClient.
 */
package app.injection3;

public final class ServiceFactory implements dagger.internal.Factory<killswitch.InMemoryKillSwitch> {
    public final FeedNetworkModule module;

    public ServiceFactory(FeedNetworkModule feedNetworkModule) {
        this.module = feedNetworkModule;
    }

    @Override
    public killswitch.InMemoryKillSwitch get() {
        return provideService(this.module);
    }

    public static killswitch.InMemoryKillSwitch provideService(FeedNetworkModule feedNetworkModule) {
        return (killswitch.InMemoryKillSwitch) dagger.internal.Preconditions.checkNotNullFromProvides(feedNetworkModule.provideKillSwitch());
    }

    public static ServiceFactory create(FeedNetworkModule feedNetworkModule) {
        return new ServiceFactory(feedNetworkModule);
    }
}
