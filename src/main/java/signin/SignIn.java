/*
 * API and INTERNAL_API each pair a name with a distinct client key and builder
 * (SignInClientBuilder, SignInStubBuilder), alongside profile and email scopes.
 */
package signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

/**
 * Entry points for the sign-in APIs.
 */
public abstract class SignIn {
    public static final Api.ClientKey apiClientKey = new Api.ClientKey();
    public static final Api.ClientKey internalClientKey = new Api.ClientKey();
    public static final Api.AbstractClientBuilder clientBuilder = new SignInClientBuilder();
    public static final Api.AbstractClientBuilder internalClientBuilder = new SignInStubBuilder();
    public static final Scope profileScope = new Scope("profile");
    public static final Scope emailScope = new Scope("email");
    /**
     * Declared after the keys and builders because static initialization runs in text order, so
     * both are set before these constructors read them.
     */
    public static final Api API = new Api("SignIn.API", clientBuilder, apiClientKey);
    public static final Api INTERNAL_API = new Api("SignIn.INTERNAL_API", internalClientBuilder, internalClientKey);
}
