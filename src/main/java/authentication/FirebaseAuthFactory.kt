package authentication

import com.google.firebase.Firebase
import com.google.firebase.auth.FirebaseAuth

object FirebaseAuthFactory {
    /** The Auth instance of the default Firebase app, as Firebase.auth gives it. */
    @Suppress("UNUSED_PARAMETER")
    fun getAuth(firebase: Firebase): FirebaseAuth = FirebaseAuth.getInstance()
}
