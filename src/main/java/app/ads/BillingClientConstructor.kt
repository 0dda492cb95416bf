package app.ads

import android.content.Context

/**
 * Each call builds a new AppLovinAdHelper from the given context. Nothing is cached between calls.
 */
internal object BillingClientConstructor : (Context) -> AppLovinAdHelper {
    override fun invoke(p1: Context): AppLovinAdHelper = AppLovinAdHelper(p1)
}
