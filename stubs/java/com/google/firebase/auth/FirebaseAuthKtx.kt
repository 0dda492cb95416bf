// Stand-in for the Kotlin entry point of the Firebase Auth SDK, which no registry serves: the Auth
// instance of the default Firebase app, the same one FirebaseAuth.getInstance() gives.
package com.google.firebase.auth

import com.google.firebase.Firebase

val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.getInstance()
