package gamefeed

import android.os.Bundle
import androidx.navigation.NavDirections
import args.LotteryBonusFragmentArgs
import com.vast.vpn.pro.R

/**
 * Navigation targets that a shortcut can lead to inside the app.
 */
object ShortcutRouter {

    private class LotteryBonusDirections(private val source: String) : NavDirections {
        override val actionId: Int
            get() = R.id.nav_lottery_bonus

        override val arguments: Bundle
            get() = LotteryBonusFragmentArgs(source).toBundle()
    }

    /**
     * The lottery bonus page, told where it was opened from (for example "connected").
     */
    fun toLotteryBonus(source: String): NavDirections = LotteryBonusDirections(source)
}
