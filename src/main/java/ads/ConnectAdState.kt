package ads

import settings.ProtocolSettings

/**
 * Whether the interstitial wait of a connect is over: the ad loaded, its fallback timer ran out,
 * or the main screen went away. It is the "ad prepared" flag of ProtocolSettings, which the
 * service reads before it starts counting the free time.
 */
object ConnectAdState {

    fun setFinished(finished: Boolean) = ProtocolSettings.setAdPrepared(finished)

    fun isFinished(): Boolean = ProtocolSettings.isAdReached()
}
