package com.t.p.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.core.view.GravityCompat
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.ads.AppLovinAdHelper
import app.ads.EventReporter
import app.ads.RemoteConfigHelper
import app.ui.binding.MainBinding
import app.views.ViewUtils
import app.views.hide
import base.BaseActivity
import com.t.p.XApplication
import com.t.p.ui.AboutActivity
import com.t.p.ui.dialog.RatingDialog
import com.t.p.ui.login.LoginActivity
import com.vast.vpn.pro.R
import popup.dialog.VpnDisconnectedDialog

/**
 * The main screen: a drawer (account, subscribe, rate, share, about) beside the pages of the
 * navigation graph, which starts at the main page.
 */
class MainActivity : BaseActivity<MainBinding>(R.layout.activity_main) {

    private lateinit var navController: NavController

    override fun getBindingInflater(): (LayoutInflater) -> MainBinding = MainBinding::inflate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.beforeShowAdView.root.hide()
        val navHost = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navController = navHost.navController
        // The graph is an xml resource (Debian's aapt 1 knows no navigation resource folder).
        navController.setGraph(R.xml.nav_graph)
        setupDrawer()
        // The interstitial and rewarded ads that the main screens show are made on this activity.
        AppLovinAdHelper.getInstance(this).loadIsAd("f766ef28d77e9993", this)
        AppLovinAdHelper.getInstance(this).loadRwAd("e6cef2d34de6dc0a", this)
        showDisconnectedDialogIfAsked(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        showDisconnectedDialogIfAsked(intent)
    }

    private fun setupDrawer() {
        val toolbar = binding.appBarLayoutRoot.toolbar
        toolbar.title = getString(R.string.app_name)
        toolbar.navigationIcon = DrawerArrowDrawable(toolbar.context)
        toolbar.setNavigationOnClickListener { binding.drawerLayout.openDrawer(GravityCompat.START) }
        binding.navView.setNavigationItemSelectedListener { item ->
            EventReporter.getInstance().reportMenuClick(item.itemId)
            binding.drawerLayout.closeDrawer(GravityCompat.START)
            when (item.itemId) {
                R.id.nav_account -> if (navController.currentDestination?.id != R.id.nav_account) {
                    navController.navigate(R.id.nav_account)
                }
                R.id.activity_subscribe -> ViewUtils.openSubscribePage(this, "menu_sub")
                R.id.dialog_rating -> RatingDialog().showWithSource(supportFragmentManager, "menu")
                R.id.share_me -> shareApp()
                R.id.activity_about -> launchActivity(Intent(this, AboutActivity::class.java))
            }
            true
        }
    }

    private fun shareApp() {
        val text = "https://play.google.com/store/apps/details?id=$packageName"
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        launchActivity(Intent.createChooser(send, getString(R.string.share)))
    }

    /**
     * The background-disconnect notification opens the app with vast_notification_interrupt: the
     * dialog offers to connect again.
     */
    private fun showDisconnectedDialogIfAsked(intent: Intent) {
        if (!intent.getBooleanExtra("vast_notification_interrupt", false)) return
        intent.removeExtra("vast_notification_interrupt")
        VpnDisconnectedDialog().apply {
            onConfirmCallback = {
                XApplication.vpnFsm.toggleVpnSwitch(true, true, reason = "VpnDisconnectedDialog")
            }
        }.showForReason(supportFragmentManager, "notification")
    }

    /** True where the app must not connect: in China, while remote config limits use there. */
    fun isLimitedCountry(): Boolean =
        RemoteConfigHelper.getInstance().isLimitCountryChinaUseEnabled() && ViewUtils.checkChinaCountry()

    /** After a logout: back to the main page, and the login screen on top. */
    fun logoutNavigateToLogin() {
        navController.popBackStack(R.id.nav_main, false)
        launchActivity(Intent(this, LoginActivity::class.java))
    }
}
