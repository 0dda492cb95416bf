package nav

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

/**
 * The fragment's NavController, or null when the fragment is not (or no longer) inside a
 * NavHostFragment, where findNavController() would throw.
 */
fun Fragment.findNavControllerSafely(): NavController? {
    return try {
        NavHostFragment.findNavController(this)
    } catch (e: IllegalStateException) {
        null
    }
}
