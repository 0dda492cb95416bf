// Stand-in for the part of Facebook Login that can't run here: the Facebook app or web login that
// LoginManager's login intent (FacebookActivity) opens, and the Graph API's "/me" answer about
// the user. Given that intent and the user's access token, it answers with the result Intent that
// the served facebook-login library reads in LoginManager: the token carries the requested
// permissions, and the user's id and name are the token's "sub" and "name" claims (the token must
// be JWT-shaped, as the Firebase Auth stand-in reads it so). The user's profile is put where the
// library looks for it before asking the Graph API.
package signin;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.internal.ProfileInformationCache;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;

public final class FacebookLoginStandIn {
    private FacebookLoginStandIn() {
    }

    /** The result Intent of the Facebook login for this login intent, logged in with accessToken. */
    public static Intent logIn(Intent loginIntent, String accessToken) throws JSONException {
        Bundle extra = loginIntent.getBundleExtra(LoginFragment.REQUEST_KEY);
        extra.setClassLoader(LoginClient.Request.class.getClassLoader());
        LoginClient.Request request = extra.getParcelable(LoginFragment.EXTRA_REQUEST);
        JSONObject claims = new JSONObject(new String(
                Base64.getUrlDecoder().decode(accessToken.split("\\.")[1]), StandardCharsets.UTF_8));
        String userId = claims.getString("sub");
        long now = System.currentTimeMillis();
        AccessToken token = new AccessToken(accessToken, request.getApplicationId(), userId,
                request.getPermissions(), null, null, AccessTokenSource.WEB_VIEW,
                new Date(now + 60 * 24 * 3600 * 1000L), new Date(now), new Date(now + 90 * 24 * 3600 * 1000L));
        ProfileInformationCache.putProfileInformation(accessToken,
                new JSONObject().put("id", userId).put("name", claims.optString("name")));
        Bundle result = new Bundle();
        result.putParcelable(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token));
        return new Intent().putExtras(result);
    }
}
