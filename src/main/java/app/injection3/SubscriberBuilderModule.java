/*
 * createBuilder makes a new DefaultBuilder on every call, never reusing one.
 */
package app.injection3;

public final class SubscriberBuilderModule {
    public final subscriber.Subscriber.Builder createBuilder() {
        return new subscriber.Subscriber.DefaultBuilder();
    }
}
