// Stand-in for the part of Google Play services that Google Sign-In hands over to and that can't
// run here: the account picker that GoogleSignInClient's sign-in intent opens. Given that intent
// and the ID token Google would issue for the chosen account (a JSON Web Token: "sub", "email",
// "name", "given_name", "family_name", "exp" are read from it), it answers with the result Intent
// that the served play-services-auth library reads in GoogleSignIn.getSignedInAccountFromIntent.
// The account carries the ID token and email only when the sign-in options asked for them.
package signin;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;

public final class GoogleSignInStandIn {
    private GoogleSignInStandIn() {
    }

    /** The result Intent of the account picker for this sign-in intent, signed in with idToken. */
    public static Intent signIn(Intent signInIntent, String idToken) throws JSONException {
        Bundle config = signInIntent.getBundleExtra("config");
        config.setClassLoader(SignInConfiguration.class.getClassLoader());
        GoogleSignInOptions options = ((SignInConfiguration) config.getParcelable("config")).zba();
        JSONObject claims = new JSONObject(new String(
                Base64.getUrlDecoder().decode(idToken.split("\\.")[1]), StandardCharsets.UTF_8));
        boolean emailRequested = options.getScopes().contains(new Scope("email"));
        GoogleSignInAccount account = GoogleSignInAccount.zaa(
                claims.getString("sub"),
                options.isIdTokenRequested() ? idToken : null,
                emailRequested ? claims.optString("email", null) : null,
                claims.optString("name", null),
                claims.optString("given_name", null),
                claims.optString("family_name", null),
                null,
                claims.optLong("exp", System.currentTimeMillis() / 1000 + 3600),
                claims.getString("sub"),
                new HashSet<>(options.getScopes()));
        return new Intent()
                .putExtra("googleSignInAccount", account)
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
    }
}
