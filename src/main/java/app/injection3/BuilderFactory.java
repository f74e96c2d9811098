/*
 * Yields a Subscriber.Builder from SubscriberBuilderModule.createBuilder, which constructs a new
 * DefaultBuilder on each call, so every get() returns a distinct builder and the not-null check
 * here cannot fail.
 */
package app.injection3;

public final class BuilderFactory implements dagger.internal.Factory<subscriber.Subscriber.Builder> {
    public final SubscriberBuilderModule module;

    public BuilderFactory(SubscriberBuilderModule subscriberBuilderModule) {
        this.module = subscriberBuilderModule;
    }

    @Override
    public subscriber.Subscriber.Builder get() {
        return provideBuilder(this.module);
    }

    public static subscriber.Subscriber.Builder provideBuilder(SubscriberBuilderModule subscriberBuilderModule) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(subscriberBuilderModule.createBuilder());
    }

    public static BuilderFactory create(SubscriberBuilderModule subscriberBuilderModule) {
        return new BuilderFactory(subscriberBuilderModule);
    }
}
