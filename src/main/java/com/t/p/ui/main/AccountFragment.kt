/*
 * Shows the account page: login state, device usage and subscription details. It re-renders
 * whenever the login repository emits new login info. On view creation it subscribes to those
 * updates, renders the stored status at once and asks the sync scheduler to refresh subscription
 * state. The click handler sends the login link to the login screen and the premium entry to the
 * subscribe page. Logout goes to an API call whose callbacks show or hide a loading indicator; on
 * success, local login data is cleared and the host activity navigates to login.
 */
package com.t.p.ui.main

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ads.EventReporter
import app.ads.LoginRepository
import app.ads.SyncJobScheduler
import app.api.VpnApi
import app.ui.binding.FragmentAccountBinding
import app.views.TimeFormatter
import app.views.ViewUtils
import app.views.hide
import app.views.show
import com.t.p.helper.AppPreferences
import com.t.p.models.LoginInfo
import com.t.p.ui.login.LoginActivity
import com.vast.vpn.pro.R
import base.BaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import java.util.concurrent.TimeUnit

class AccountFragment : BaseFragment<FragmentAccountBinding>(R.layout.fragment_account) {

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentAccountBinding =
        FragmentAccountBinding::inflate
    

    /**
     * The buttons share this handler because updateUi registers the fragment itself as their
     * listener. Views are told apart by comparing them against the binding's fields.
     */
    override fun onClick(view: View) {
        super.onClick(view)
        if (view == binding.accountLogin) {
            launchActivity(Intent(context, LoginActivity::class.java))
        } else if (view == binding.premiumPlanValue) {
            context?.run { ViewUtils.openSubscribePage(this, "me_sub") }
        } else if (view == binding.btnLogout) {
            showLoading(true, R.string.logout_loading_toast_msg)
            // logout takes four callbacks. Only the first inspects the response; each of the other
            // three just hides the loading indicator.
            VpnApi.getInstance().logout({ response ->
                if (response.isLogoutSuccess) {
                    showLoading(false, R.string.logout_success_toast_msg)
                    ViewUtils.clearLoginData()
                    (activity as MainActivity).logoutNavigateToLogin()
                    // Keeps the loading state visible for about four seconds before hiding it: the
                    // loop counts 4 down to 1 and waits one second on each pass.
                    GlobalScope.launch(Dispatchers.Main) {
                        val totalSeconds = TimeUnit.SECONDS.toSeconds(4)
                        Logger.d("totalSeconds: $totalSeconds")
                        for (i in totalSeconds downTo 1) {
                            delay(1000)
                        }
                        hideLoading()
                    }
                } else {
                    hideLoading()
                    ViewUtils.showToast("Logout error: ${response.parsedData()}")
                }
            }, { hideLoading() }, { hideLoading() }) { hideLoading() }
        }
    }



    override fun onDestroy() {
        super.onDestroy()
    }

    override val pageName: String
        get() = "account_page"


    override fun onResume() {
        super.onResume()
        EventReporter.getInstance().setCurrentScreen(activity, this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeLoginInfo()
        // Renders the stored status right away, so the page is filled before the observer delivers
        // anything.
        updateUi(AppPreferences.getInstance().loginStatus)
        // context is null while the fragment is detached, and then the refresh is skipped.
        context?.let { SyncJobScheduler.getInstance(it).fetchSubscriptionState() }

    }
    private fun observeLoginInfo() {
        LoginRepository.getInstance().observeLoginInfo(this) { loginInfo ->
                Logger.tag("BaseFragment").d("AccountFragment_initObserve!")
                updateUi(loginInfo)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateUi(loginInfo: LoginInfo) {
        val userInfo = loginInfo.userProfile
        // Only whether a session id exists is logged, never its value.
        Logger.d("LoginStatus_updateUI: ${loginInfo.loginStatus},sessionId:${if (loginInfo.sessionId != null) "***" else null}" +
                ",userId: ${userInfo?.baseInfo?.userId}")
        Logger.d("LoginStatus_updateUI: ${loginInfo.userSubscribeAllInfo?.subscription?.subscriptionId}")
        Logger.d("LoginStatus_updateUI_UserName: ${userInfo?.baseInfo?.userName}")
        var showBindInfo = false
        // Both tests are needed: a null name passes the empty-string test alone, so the null check
        // is what excludes it.
        if (userInfo?.baseInfo?.userName != "" && userInfo?.baseInfo?.userName != null) {
            //接口返回 非空
            showBindInfo = true
            userInfo.baseInfo?.userName?.run {
                binding.accountName.show().text = this
                binding.devicesLayout.show()
                // Shows online devices over the limit, e.g. 2/5. A missing deviceInfo prints
                // null/null.
                binding.deviceIdTV.text = "${userInfo.deviceInfo?.online}/${userInfo.deviceInfo?.limit}"
                binding.accountLogin.hide()
                binding.btnLogout.show()
                binding.btnLogout.setOnClickListener(this@AccountFragment)
            }
        }
        if(!showBindInfo){
            //非Bind
            binding.accountLogin.show()
            binding.accountLogin.setOnClickListener(this)
            binding.accountName.hide()
            binding.devicesLayout.hide()
            binding.btnLogout.hide()
        }

        // Set only when a subscription object exists. An absent userSubscribeAllInfo or
        // subscription leaves it false.
        var show = false
        loginInfo.userSubscribeAllInfo?.run {
            this.subscription?.run subscription@{
                binding.premiumPlanValue.hide()
                binding.expiredDayLayout.show()
                // With no expiry time this assigns null, which the TextView shows as empty.
                binding.expireDayTv.text = expiryTimeMillis?.run {
                    TimeFormatter.format(binding.expiredDayLayout.context, this)
                }
                binding.myPlanText.show()
                show = true
                binding.myPlanText.run {
                    // The plan name needs both subscriptionId and startTimeMillis. If either is
                    // null, the text is null and shows empty.
                    text = this@subscription.subscriptionId?.let { subscriptionId ->
                        this@subscription.startTimeMillis?.let { startTimeMillis ->
                            this@subscription.getSubscriptionName(context, subscriptionId, startTimeMillis)
                        }
                    }
                }
                binding.myPlanText.setOnClickListener(this@AccountFragment)
            }
        }
        // Also hides devicesLayout for a logged-in user, so device usage is visible only together
        // with a subscription.
        if(!show){
            //非vip
            binding.myPlanText.hide()
            binding.expiredDayLayout.hide()
            binding.devicesLayout.hide()
            binding.premiumPlanValue.show()
            binding.premiumPlanValue.setOnClickListener(this)
        }
    }

}
