// Stand-in for the Firebase Auth SDK, which no registry serves: signing in reads the credential's
// token as a JSON Web Token and makes the user from its claims ("sub" or "user_id" as uid, "name",
// "email"); the token itself is the user's ID token. A token that is not a JWT with a subject can't
// be read here, and that sign-in fails. The returned tasks are already complete.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class FirebaseAuth {
    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public static FirebaseAuth getInstance(FirebaseApp app) {
        return getInstance();
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        JsonObject claims;
        try {
            String[] parts = credential.token.split("\\.");
            claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return Tasks.forException(new FirebaseException(
                    "The " + credential.getProvider() + " token is not a JSON Web Token"));
        }
        String uid = claim(claims, "sub") != null ? claim(claims, "sub") : claim(claims, "user_id");
        if (uid == null) {
            return Tasks.forException(new FirebaseException(
                    "The " + credential.getProvider() + " token names no subject"));
        }
        FirebaseUser user = new FirebaseUser(uid, claim(claims, "name"), claim(claims, "email"), credential.token);
        currentUser = user;
        return Tasks.<AuthResult>forResult(() -> user);
    }

    private static String claim(JsonObject claims, String name) {
        JsonElement value = claims.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
