/*
 * Builds a ServerDetailsRepository through FeedNetworkModule from an app.injection2.AppComponent
 * and MediaSourceDetails; ClientModule.provideClient takes this repository type as an input.
 */
package app.injection3;

public abstract class RepositoryModule implements dagger.internal.Factory<serverdetails.ServerDetailsRepository> {
    public static serverdetails.ServerDetailsRepository provideRepository(FeedNetworkModule feedNetworkModule, app.injection2.AppComponent application, media.MediaSourceDetails mediaSourceDetails) {
        return (serverdetails.ServerDetailsRepository) dagger.internal.Preconditions.checkNotNullFromProvides(feedNetworkModule.provideWebSocketServerDetailsRepository(application, mediaSourceDetails));
    }
}
