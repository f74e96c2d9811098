/*
 * Api client contract notified with a SignInResult and on connection.
 */
package signin;

import com.google.android.gms.common.api.Api;

import signinclient.SignInResult;

public interface SignInListener extends Api.Client {
    void onResult(SignInResult result);
    void onConnected();
}
