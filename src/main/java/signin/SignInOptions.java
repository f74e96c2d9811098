/*
 * Options type for SignIn.API whose instances all hold identical state, with every field false or
 * null; equals and hashCode depend on no field, so all instances compare equal and share one hash.
 */
package signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;

/**
 * The class representing the options specific to the {@link SignIn#API}.
 */
public final class SignInOptions implements Api.ApiOptions {
    public static final SignInOptions DEFAULT = new SignInOptions(false, false, null, false, null, null, false, null, null, null);
    public final boolean forceCodeForRefreshToken;
    public final boolean showDialog;
    public final String accountName;
    public final boolean requestIdToken;
    public final boolean requestServerAuthCode;
    public final String serverClientId;
    public final String hostedDomain;
    public final Long firstLong;
    public final Long secondLong;

    // The arguments are not stored; every field keeps its default value.
    public SignInOptions(boolean forceCodeForRefreshToken, boolean showDialog, String accountName,
                         boolean requestIdToken, String serverClientId, String hostedDomain,
                         boolean requestServerAuthCode, Long firstLong, Long secondLong, SignInParams params) {
        this.forceCodeForRefreshToken = false;
        this.showDialog = false;
        this.accountName = null;
        this.requestIdToken = false;
        this.requestServerAuthCode = false;
        this.serverClientId = null;
        this.hostedDomain = null;
        this.firstLong = null;
        this.secondLong = null;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        // Anything that is not a SignInOptions, null included, is unequal, because instanceof is
        // false for null.
        if (!(o instanceof SignInOptions)) {
            return false;
        }

        boolean otherForceCode = ((SignInOptions) o).forceCodeForRefreshToken;

        // Every term compares null with null, which Objects.equal treats as equal, so any two
        // SignInOptions instances are equal.
        return Objects.equal(null, null) && Objects.equal(null, null)
                && Objects.equal(null, null) && Objects.equal(null, null)
                && Objects.equal(null, null);
    }

    @Override
    public final int hashCode() {
        // Constant arguments give every instance the same hash, which keeps hashCode consistent
        // with equals above.
        return Objects.hashCode(false, false, null, false, false, null, null, null, null);
    }
}
