package app.views

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import app.ads.ClickableLinks
import app.ads.LoginRepository
import app.ads.RemoteConfigHelper
import app.ads.ToastHelper
import com.t.p.XApplication
import com.t.p.helper.AppPreferences
import com.t.p.models.LoginInfo
import com.t.p.models.remoteconfig.H5IconInfo
import com.t.p.models.remoteconfig.RemoteFloatingButtonConfig
import com.t.p.models.remoteconfig.ShortCutAppInfo
import com.t.p.ui.FreeTrailActivity
import com.t.p.ui.PromotionDiscountActivity
import com.t.p.ui.WebViewActivity
import com.t.p.ui.dialog.RatingDialog
import reporting.ApiErrorLogger
import vpn.VpnState
import java.util.Locale

/**
 * The app's helpers for state that screens and services ask about (subscription, login, network,
 * SIM countries) and for opening pages (store, feedback, subscription, shortcuts).
 */
object ViewUtils {

    private const val PROMOTION_PRODUCT_ID = "vpn_7d_free_promo"

    // ---- Subscription and login ----

    /**
     * True while the stored subscription is one the backend says is in force. Nothing else marks
     * a user as subscribed.
     */
    fun isUserSubscribed(): Boolean =
        AppPreferences.getInstance().loginStatus.userSubscribeAllInfo?.subscription?.available == true

    fun isSubscribed(): Boolean = isUserSubscribed()

    fun isProUser(): Boolean = isUserSubscribed()

    fun isPro(): Boolean = isUserSubscribed()

    fun isVip(): Boolean = isUserSubscribed()

    /** The subscription state the VPN settings are given: true when subscribed. */
    fun subscriptionState(): Boolean = isUserSubscribed()

    /** True when a backend login is stored (its session and user id). */
    fun isLoggedIn(): Boolean {
        val preferences = AppPreferences.getInstance()
        return !preferences.sessionId.isNullOrEmpty() && !preferences.userId.isNullOrEmpty()
    }

    /**
     * Drops the stored session and user data and publishes the logged-out state; the stored
     * subscription is kept, as it belongs to the store account, not to the login.
     */
    fun clearLoginData() {
        AppPreferences.getInstance().clearUserData()
        LoginRepository.getInstance().updateLoginInfo(LoginInfo(loginStatus = false))
    }

    /** True during the first 24 hours after the app's first start. */
    fun isNew(): Boolean {
        val firstStart = AppPreferences.getInstance().appFirstStart
        return firstStart == 0L || System.currentTimeMillis() - firstStart < 24 * 60 * 60 * 1000L
    }

    fun onVpnStopped() {
        AppPreferences.getInstance().setLastVpnConnectStatus(false)
    }

    /**
     * "1" while the VPN is connected, "0" otherwise; null before the app has set up its VPN
     * connection (early in start-up, or outside the main process).
     */
    fun getSwitchStatus(context: Context): String? = try {
        if (XApplication.vpnFsm.state == VpnState.Connected) "1" else "0"
    } catch (e: UninitializedPropertyAccessException) {
        null
    }

    // ---- Device ----

    /** This install's id, made on first use and kept in the preferences. */
    fun getDeviceUuid(context: Context): String = AppPreferences.getInstance().getUid()

    /** The system's id of this device for the app (ANDROID_ID), or this install's id without one. */
    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            ?.takeIf { it.isNotEmpty() } ?: getDeviceUuid(context)

    fun toHexString(value: Int): String = Integer.toHexString(value)

    // ---- Network and countries ----

    /** The capabilities of the active network, null when there is none. */
    private fun activeNetworkCapabilities(context: Context): NetworkCapabilities? {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.getNetworkCapabilities(manager.activeNetwork)
    }

    fun isNetworkAvailable(context: Context): Boolean =
        activeNetworkCapabilities(context)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    /** True when the active network has been checked by the system to reach the internet. */
    fun hasValidConnection(context: Context): Boolean =
        activeNetworkCapabilities(context)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) == true

    /** The kind of the active network: "wifi", "mobile", "ethernet", "vpn", "other" or "none". */
    fun getNetwork(context: Context): String {
        val capabilities = activeNetworkCapabilities(context) ?: return "none"
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> "vpn"
            else -> "other"
        }
    }

    /**
     * The country code (lower case, e.g. "us") of the SIM card ("sim_card") or of the mobile
     * network the device is on ("sim_network"); "" when there is none.
     */
    fun getSimCode(context: Context, type: String): String {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return ""
        val code = if (type == "sim_card") telephony.simCountryIso else telephony.networkCountryIso
        return code?.lowercase(Locale.ROOT) ?: ""
    }

    /**
     * The countries the device is in by the given source ("sim_card" or "sim_network"), as upper
     * case codes; with withLocale the country of the device's locale is added. Empty when nothing
     * is known.
     */
    fun getStringArray(context: Context, type: String, withLocale: Boolean): Array<String> {
        val codes = mutableListOf(getSimCode(context, type))
        if (withLocale) codes.add(Locale.getDefault().country)
        return codes.filter { it.isNotEmpty() }.map { it.uppercase(Locale.ROOT) }.distinct().toTypedArray()
    }

    /** True when the SIM, the mobile network or the device's external address is in China. */
    fun checkChinaCountry(): Boolean {
        val context = XApplication.instance
        val countries = getStringArray(context, "sim_card", false) + getStringArray(context, "sim_network", false)
        return countries.any { it.equals("CN", ignoreCase = true) } ||
            AppPreferences.getInstance().selfExternalCountry.equals("CN", ignoreCase = true)
    }

    /**
     * True when remote config's country ad rules ask for the ad hint here: a rule must match the
     * install network, a country of the mobile network (or locale) and the minutes since the app's
     * first start. With checkVpn, never while the VPN is connected.
     */
    fun needCountryAdHint(context: Context, needCountryDialog: Boolean, checkVpn: Boolean): Boolean {
        if (!needCountryDialog) return false
        if (checkVpn && XApplication.vpnFsm.state == VpnState.Connected) return false
        val config = RemoteConfigHelper.getInstance().getCountryAdConfig()
        if (!config.enable) return false
        val network = AppPreferences.getInstance().installNetwork
        val countries = getStringArray(context, "sim_network", true)
        val firstStart = AppPreferences.getInstance().appFirstStart
        val minutes = if (firstStart == 0L) -1 else ((System.currentTimeMillis() - firstStart) / 60000L).toInt()
        return config.contracts.any { it.isAllowAd(network, countries, minutes) }
    }

    /**
     * True when remote config's rules say not to open a page after connecting: a rule must match
     * the install network and a country of the mobile network (or locale).
     */
    fun skipLaunchH5(context: Context): Boolean {
        val config = RemoteConfigHelper.getInstance().getSkipLaunchH5Config()
        if (!config.enable) return false
        val network = AppPreferences.getInstance().installNetwork
        val countries = getStringArray(context, "sim_network", true)
        return config.contracts.any { it.isMatchH5Config(network, countries) }
    }

    // ---- Text ----

    /**
     * Shows the HTML text with its links clickable; a tapped link is handed to onLinkClick instead
     * of being opened.
     */
    fun setClickableText(textView: TextView, html: String, onLinkClick: (String) -> Unit) {
        val spannable = SpannableString(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY))
        ClickableLinks.getInstance().replaceUrlSpans(spannable, onLinkClick)
        textView.text = spannable
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /** A rate in bytes as text, e.g. 1536 gives "1.5 KB", with "/s" when perSecond. */
    fun formatSpeed(bytes: Long, perSecond: Boolean, resources: Resources): String {
        val locale = resources.configuration.locales[0]
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        var value = bytes.coerceAtLeast(0L).toDouble()
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        val number = if (unit == 0) value.toLong().toString() else String.format(locale, "%.1f", value)
        return "$number ${units[unit]}" + if (perSecond) "/s" else ""
    }

    fun showToast(message: String) {
        ToastHelper.instance.showToast(XApplication.instance, message)
    }

    fun logError(message: String) {
        ApiErrorLogger.log(this, message)
    }

    // ---- Pages ----

    /**
     * The subscription offer: the promotion page when the backend's product list holds the
     * promotion product, the free-trial page otherwise. source tells where it was opened from.
     */
    fun openSubscribePage(context: Context, source: String) {
        val hasPromotion = AppPreferences.getInstance().subscribeItems.any { it.productId == PROMOTION_PRODUCT_ID }
        val page = if (hasPromotion) PromotionDiscountActivity::class.java else FreeTrailActivity::class.java
        context.startActivity(Intent(context, page).putExtra("source", source).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Tells the user that what they picked needs a subscription, by opening the offer. */
    fun showHint(context: Context, source: String) = openSubscribePage(context, source)

    /** The rating dialog, opened from the activity. */
    fun rateApp(activity: AppCompatActivity) {
        RatingDialog().showWithSource(activity.supportFragmentManager, "about")
    }

    /** The app's page in the store app, or on the store's web site when there is no store app. */
    fun openStore(context: Context) {
        val packageName = context.packageName
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(market)
        } catch (e: ActivityNotFoundException) {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    /** A new e-mail about the app, in the user's mail app. */
    fun openFeedback(context: Context) {
        val appName = context.applicationInfo.loadLabel(context.packageManager).toString()
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_SUBJECT, "$appName feedback")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            logError("openFeedback: no mail app")
        }
    }

    // ---- Shortcuts ----

    /**
     * The page a promoted H5 icon opens for this install: the link for the install network
     * (selectedReferrer when one is chosen) or the default link. Null without an icon or link.
     */
    fun shortcutForReferrer(selectedReferrer: String, h5IconInfo: H5IconInfo?): ShortCutAppInfo? {
        h5IconInfo ?: return null
        val referrer = selectedReferrer.ifEmpty { AppPreferences.getInstance().installNetwork }
        val link = h5IconInfo.linkByReferrer[referrer] ?: h5IconInfo.defaultLink
        if (link.isBlank()) return null
        return ShortCutAppInfo(
            autoLaunch = h5IconInfo.autoLaunch,
            name = h5IconInfo.name,
            imgUrl = h5IconInfo.imgUrl,
            link = link,
            pkg = h5IconInfo.pkg,
            openLogic = h5IconInfo.openLogic
        )
    }

    /** An icon of the game feed as a shortcut; null when it has no link to open. */
    fun toShortCutAppInfo(iconInfo: H5IconInfo): ShortCutAppInfo? = shortcutForReferrer("", iconInfo)

    /** The floating button's shortcut for the connection state, null when the button is off. */
    fun floatingShortcut(
        isConnected: Boolean,
        h5IconInfo: RemoteFloatingButtonConfig.FloatingButtonInfo?
    ): ShortCutAppInfo? {
        if (h5IconInfo == null || !h5IconInfo.enable) return null
        return if (isConnected) h5IconInfo.connected else h5IconInfo.disconnected
    }

    /**
     * Opens the shortcut's link: in its app when pkg names one, else in whatever opens it; in the
     * app's own web page when nothing does.
     */
    fun openShortcut(context: Context, info: ShortCutAppInfo) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(info.link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (info.pkg.isNotEmpty()) intent.setPackage(info.pkg)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            WebViewActivity.launch(context, info.name, info.link)
        }
    }
}
