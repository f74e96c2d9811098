/*
 * Client builder behind SignIn.API: buildClient creates a SignInClientImpl on the given context
 * and looper, deriving its options from the ClientSettings and wiring both connection listeners.
 */
package signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

import signinclient.SignInClientImpl;

public final class SignInClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object extras,
                                        GoogleApiClient.ConnectionCallbacks connectedListener,
                                        GoogleApiClient.OnConnectionFailedListener failedListener) {
        // extras must be null or a SignInOptions, otherwise this cast throws ClassCastException
        // before any client is built.
        SignInOptions signInOptions = (SignInOptions) extras;

        return new SignInClientImpl(context, looper, true, clientSettings,
                SignInClientImpl.buildOptions(clientSettings), connectedListener, failedListener);
    }
}
