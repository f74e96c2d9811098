/*
 * Builds a WebSocketClient through FeedNetworkModule from inputs including the
 * ServerDetailsRepository that RepositoryModule yields and the KillSwitch that StoreModule yields.
 */
package app.injection3;

import okhttp3.OkHttpClient;

public abstract class ClientModule implements dagger.internal.Factory<websocket.WebSocketClient> {
    public static websocket.WebSocketClient provideClient(FeedNetworkModule feedNetworkModule, app.injection2.AppComponent application, serverdetails.ServerDetailsRepository mediaSources, OkHttpClient prinoTiaApi, network.NetworkComponent analyticsFactory, flags.KillSwitch attributionApi) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(feedNetworkModule.provideWebSocketClient(application, mediaSources, prinoTiaApi, analyticsFactory, attributionApi));
    }
}
