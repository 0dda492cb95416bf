package args

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The arguments of the lottery bonus page, in the form Safe Args generates: source tells where the
 * page was opened from (e.g. "connected"). It is required.
 */
data class LotteryBonusFragmentArgs(val source: String) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply { putString("source", source) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LotteryBonusFragmentArgs {
            bundle.classLoader = LotteryBonusFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("source")) {
                throw IllegalArgumentException("Required argument \"source\" is missing and does not have an android:defaultValue")
            }
            val source = bundle.getString("source")
                ?: throw IllegalArgumentException("Argument \"source\" is marked as non-null but was passed a null value.")
            return LotteryBonusFragmentArgs(source)
        }
    }
}
