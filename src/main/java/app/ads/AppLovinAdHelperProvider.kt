package app.ads

import android.content.Context

/**
 * Each call gives the shared AppLovinAdHelper, built from the given context on first use.
 */
internal object AppLovinAdHelperProvider : (Context) -> AppLovinAdHelper {
    override fun invoke(p1: Context): AppLovinAdHelper = AppLovinAdHelper.getInstance(p1)
}
