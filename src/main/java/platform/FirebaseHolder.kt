package platform

/** The entry point of the Firebase SDKs, which FirebaseAuthFactory takes the Auth instance from. */
typealias FirebaseHolder = com.google.firebase.Firebase
