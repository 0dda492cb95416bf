// Stand-in for the Firebase Auth SDK, which no registry serves: the outcome of a sign-in.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
