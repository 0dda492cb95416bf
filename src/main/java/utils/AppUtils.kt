package utils

import android.content.Context
import android.content.res.Resources
import app.views.ViewUtils
import com.t.p.models.remoteconfig.H5IconInfo
import com.t.p.models.remoteconfig.ShortCutAppInfo
import com.t.p.helper.AppPreferences
import reporting.ApiErrorLogger

/** The install referrer that the attribution callback stored ("" until it has come). */
fun getInstallReferrer(context: Context): String = AppPreferences.getInstance().installReferrer

/** The mobile country code of the SIM's network, "" when there is none. */
fun getMcc(): String = Resources.getSystem().configuration.mcc.let { if (it == 0) "" else it.toString() }

/** Stores when the current connection came up. */
fun saveLastConnectTime(context: Context, time: Long) = AppPreferences.getInstance().setConnectTime(time)

/** Logs this text as an error through the API error log. */
fun String.logRemote() = ApiErrorLogger.log(ApiErrorLogger, this)

/** Whether the country ad is shown before connecting; checkVpn skips it while connected. */
fun shouldShowCountryAdBeforeConnect(context: Context, checkVpn: Boolean): Boolean =
    ViewUtils.needCountryAdHint(context, needCountryDialog = true, checkVpn = checkVpn)

/** The shortcut that the icon opens for the install referrer, null without an icon. */
fun pickShortCutAppInfo(iconInfo: H5IconInfo?): ShortCutAppInfo? = ViewUtils.shortcutForReferrer("", iconInfo)

/** An amount of traffic for display, in bytes ("1.5 MB") or, with useBitSize, in bits ("12.0 Mb"). */
fun formatTraffic(bytes: Long, useBitSize: Boolean, resources: Resources): String =
    if (useBitSize) ViewUtils.formatSpeed(bytes * 8, false, resources).replace('B', 'b')
    else ViewUtils.formatSpeed(bytes, false, resources)
