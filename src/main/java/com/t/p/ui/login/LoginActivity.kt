/*
 * Signs the user in with Google or Facebook through Firebase Auth, then logs in to the app's
 * server with the provider token. Google runs from startGoogleSignIn through onActivityResult into
 * firebaseAuthWithGoogle. Facebook runs from a hidden SDK button whose result onActivityResult
 * forwards to callbackManager, reaching handleFacebookAccessToken. On Firebase success both paths
 * call loginWithOurServer with type 1 or 2, which wraps the VpnApi login in a loading indicator.
 * The three lateinit clients are set in onCreate and are only read later from clicks and
 * callbacks.
 */
package com.t.p.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import base.BaseActivity
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.Firebase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.auth
import com.google.firebase.auth.GoogleAuthProvider
import com.t.p.helper.AppPreferences
import com.t.p.models.LoginInfo
import com.t.p.ui.WebViewActivity
import com.vast.vpn.pro.R
import concurrency.AppScope
import app.ui.binding.LoginActivityBinding
import reporting.ApiErrorLogger
import logging.Logger
import app.ads.EventReporter
import app.ads.LoginRepository
import app.ads.ToastHelper
import app.api.VpnApi
import app.views.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

class LoginActivity : BaseActivity<LoginActivityBinding>(R.layout.activity_login) {

    override fun getBindingInflater(): (LayoutInflater) -> LoginActivityBinding = ActivityLoginInflater

    companion object {
        private const val TAG = "LoginActivity"
        /**
         * Request code that onActivityResult uses to tell the Google result apart from Facebook's.
         */
        private const val SIGN_IN_GOOGLE_REQUEST_CODE = 123
        private const val FACEBOOK_PERMISSION_PUBLIC_PROFILE = "public_profile"
        private const val FACEBOOK_PERMISSION_EMAIL = "email"
        private const val PRIVACY_POLICY_URL =
            "https://www.privacypolicies.com/live/00000000-0000-0000-0000-000000000000"
    }

    // For Google Login
    private lateinit var googleSignInClient: GoogleSignInClient

    // Facebook login
    private lateinit var callbackManager: CallbackManager

    private lateinit var auth: FirebaseAuth

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with this activity as owner; only updates whose loginStatus is true reach
        // updateUi.
        LoginRepository.getInstance()
            .observeLoginInfo(this) { loginInfo -> onLoginInfoChanged(loginInfo) }

        // For Google Login
        setupGoogleSignIn()

        // For Facebook login
        setupFacebookLogin()

        // Initialize Firebase Auth
        auth = Firebase.auth

        // Term
        setupTermText()
    }

    // For Google Login
    private fun setupGoogleSignIn() {
        // Configure Google Sign In
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()

        // The ID token requested in these options is what firebaseAuthWithGoogle later exchanges
        // for a Firebase credential.
        googleSignInClient = GoogleSignIn.getClient(this, gso)
    }

    // For Facebook login
    private fun setupFacebookLogin() {
        // Must exist before registerCallback, and onActivityResult forwards every non-Google
        // result to it.
        callbackManager = CallbackManager.Factory.create()

        // Asks for the email and public_profile permissions; onClick triggers this button when
        // btnSignUpFacebook is tapped.
        binding.facebookBtn.setReadPermissions(FACEBOOK_PERMISSION_EMAIL, FACEBOOK_PERMISSION_PUBLIC_PROFILE)
        binding.facebookBtn.registerCallback(
            callbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    Logger.forTag(TAG).info("facebook:onSuccess:$loginResult")
                    // Only a successful login continues to Firebase; cancel and error just log.
                    handleFacebookAccessToken(loginResult.accessToken)
                }

                override fun onCancel() {
                    Logger.forTag(TAG).info("facebook:onCancel")
                }

                override fun onError(error: FacebookException) {
                    Logger.forTag(TAG).error(error, "facebook:onError: $error")
                }
            },
        )
    }

    private fun setupTermText() {
        val content = getString(R.string.signin_signup_term, PRIVACY_POLICY_URL)
        ViewUtils.setClickableText(binding.termText, content) { url: String ->
            Logger.forTag(TAG).info("Click Url: $url")
            WebViewActivity.launch(this@LoginActivity, url = url)
        }
        // onClick depends on these registrations, so the buttons do nothing if this setup is
        // skipped.
        binding.closeBtn.setOnClickListener(this)
        binding.btnSignUpGoogle.setOnClickListener(this)
        binding.btnSignUpFacebook.setOnClickListener(this)
    }

    private fun onLoginInfoChanged(loginInfo: LoginInfo) {
        // A null or false loginStatus is ignored.
        if (loginInfo.loginStatus == true) {
            updateUi(loginInfo)
        }
    }

    private fun updateUi(loginInfo: LoginInfo?) {
        Logger.forTag(TAG).info("Update UI.")
        if (loginInfo == null) {
            ToastHelper.instance.showToast(this, "請選擇下列方式登入！")
        }
    }

    override fun onStart() {
        super.onStart()
        auth.currentUser
    }

    override fun onResume() {
        super.onResume()
        // Paired with reportPageDuration in onPause, which reports the visit under login_page.
        EventReporter.getInstance().markPageOpen()
    }

    override fun onPause() {
        super.onPause()
        EventReporter.getInstance().reportPageDuration("login_page")
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    // For Google Login
    private fun startGoogleSignIn() {
        val signInIntent = googleSignInClient.signInIntent
        try {
            // If the launch throws, control goes to onActivityResult with RESULT_CANCELED and null
            // data, which returns at the null check, so the failure stays silent.
            startActivityForResult(signInIntent, SIGN_IN_GOOGLE_REQUEST_CODE)
        } catch (e: Exception) {
            onActivityResult(SIGN_IN_GOOGLE_REQUEST_CODE, Activity.RESULT_CANCELED, null)
        }
    }

    // For Google Login
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == SIGN_IN_GOOGLE_REQUEST_CODE) {
            // Null data, as from a failed launch, ends the Google flow without logging.
            if (data == null)
                return

            // getResult throws ApiException when sign-in failed; the catch below only logs it.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // Google Sign In was successful, authenticate with Firebase
                val account = task.getResult(ApiException::class.java)!!
                Logger.forTag(TAG).info("firebaseAuthWithGoogle:%s", account.id)
                firebaseAuthWithGoogle(account.idToken!!)
            } catch (e: ApiException) {
                // Google Sign In failed
                Logger.forTag(TAG).error(e, "Google sign in failed: $e")
            }
        } else {
            // Pass the activity result back to the Facebook SDK
            callbackManager.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onClick(view: View) {
        if (view == binding.closeBtn) {
            finish()
        } else if (view == binding.btnSignUpGoogle) {
            // Sign-in starts only when no session ID is stored; null and empty both count as
            // logged out.
            val sessionId = AppPreferences.getInstance().loginStatus.sessionId
            if (sessionId.isNullOrEmpty()) {
                startGoogleSignIn()
            } else {
                Logger.forTag(TAG).info("Already Login!")
            }
        } else if (view == binding.btnSignUpFacebook) {
            val sessionId = AppPreferences.getInstance().loginStatus.sessionId
            if (sessionId.isNullOrEmpty()) {
                // Clicks the SDK's own login button so the registered Facebook callback handles
                // the result.
                binding.facebookBtn.performClick()
            } else {
                Logger.forTag(TAG).info("Already Login!")
            }
        }
    }

    // For Google Login
    private fun firebaseAuthWithGoogle(idToken: String) {
        // The second argument is the access token, unused here; only the ID token builds the
        // credential.
        val credential = GoogleAuthProvider.getCredential(idToken, null)
        // The listener is tied to this activity, so it is removed when the activity stops.
        auth.signInWithCredential(credential)
            .addOnCompleteListener(this) { task: Task<AuthResult> ->
                if (task.isSuccessful) {
                    // Sign in success
                    Logger.forTag(TAG).info("signInWithCredential:success")
                    // Reads the Firebase user now signed in; its display name gates the server
                    // login.
                    val user = auth.getCurrentUser()
                    Logger.forTag(TAG).info("Google Name: " + user?.displayName)
                    // Login type 1: Google
                    loginWithOurServer(1, idToken, user)
                } else {
                    // Failure is only reported through ApiErrorLogger; unlike the Facebook path,
                    // no toast is shown.
                    ApiErrorLogger.log(this@LoginActivity, "signInWithCredential:failure: " + task.exception)
                }
            }
    }

    // For Facebook login
    private fun handleFacebookAccessToken(token: AccessToken) {
        Logger.forTag(TAG).info("handleFacebookAccessToken:$token")

        // The Facebook access token string feeds the Firebase credential and, on success, is also
        // the token sent to the server.
        val credential = FacebookAuthProvider.getCredential(token.token)
        auth.signInWithCredential(credential)
            .addOnCompleteListener(this) { task: Task<AuthResult> ->
                if (task.isSuccessful) {
                    // Sign in success
                    Logger.forTag(TAG).info("signInWithCredential:success")
                    val user = auth.getCurrentUser()
                    Logger.forTag(TAG).info("Facebook Name: " + user?.displayName)
                    // Login type 2: Facebook
                    loginWithOurServer(2, token.token, user)
                } else {
                    // If sign in fails, display a message to the user.
                    ApiErrorLogger.log(this@LoginActivity, "signInWithCredential:failure" + task.exception)
                    Toast.makeText(baseContext, "Authentication failed.", Toast.LENGTH_SHORT).show()
                }
            }
    }

    /**
     * Logs in to the app server with the provider token, type 1 for Google or 2 for Facebook, and
     * drives the loading indicator from the result.
     */
    private fun loginWithOurServer(loginType: Int, token: String, user: FirebaseUser?) {
        // Loading!
        showLoading(true, R.string.login_loading_toast_msg)

        // Without a Firebase user that has a display name, the server call is skipped and the
        // indicator hidden.
        if (user == null || user.displayName == null) {
            hideLoading()
            return
        }
        // The first callback is the success path; each of the three others only hides the loading
        // indicator.
        VpnApi.getInstance().login(
            token,
            loginType,
            {
                // Switches the indicator to the success message before the delayed hide.
                showLoading(false, R.string.login_success_toast_msg)

                // Keep the loading indicator for a few more seconds
                AppScope.instance.launch(Dispatchers.IO) {
                    // Converting 4 seconds to seconds still gives 4, so the loop below waits four
                    // one-second steps before hideLoading.
                    var totalSeconds = TimeUnit.SECONDS.toSeconds(4L)
                    Logger.forTag(TAG).info("totalSeconds: $totalSeconds")
                    for (seconds in 1..totalSeconds) {
                        delay(1000)
                    }
                    hideLoading()
                }
                // Runs right after launching the coroutine, so the activity finishes while the
                // delayed hide is still pending.
                finish()
            },
            {
                hideLoading()
            },
            {
                hideLoading()
            },
            {
                hideLoading()
            }
        )
    }
}
