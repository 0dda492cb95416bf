package app.views

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.navigation.NavController
import logging.Logger

object NavUtils {
    /** Navigates by an action or destination id, with optional arguments. */
    fun navigate(navController: NavController, @IdRes resId: Int, args: Bundle? = null) {
        navController.navigate(resId, args)
    }

    /**
     * Navigates only when the current destination knows the action, so a repeated or late call (the
     * page has already moved on) is skipped instead of throwing.
     */
    fun navigateSafely(navController: NavController, @IdRes actionId: Int, args: Bundle? = null) {
        val destination = navController.currentDestination
        if (destination?.getAction(actionId) == null) {
            Logger.tag("NavUtils").w("navigateSafely: no action $actionId from ${destination?.label}")
            return
        }
        navController.navigate(actionId, args)
    }
}
