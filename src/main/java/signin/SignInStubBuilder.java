/*
 * Builder that SignIn installs for INTERNAL_API; buildClient hands extras to a_2.a, reads
 * SignInClientImpl.MARKER and ends in an exception instead of returning a client.
 */
package signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

import signinclient.SignInClientImpl;

public final class SignInStubBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object extras,
                                        GoogleApiClient.ConnectionCallbacks connectedListener,
                                        GoogleApiClient.OnConnectionFailedListener failedListener) {
        // Runs before the throw below, so any exception a_2.a raises reaches the caller in place
        // of the NullPointerException.
        android.support.v4.media.a_2.a(extras);
        int marker = SignInClientImpl.MARKER;
        // Always fails with a NullPointerException.
        throw null;
    }
}
