package base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.viewbinding.ViewBinding
import app.ads.EventReporter
import com.t.p.XApplication
import nav.findNavControllerSafely
import vpn.VpnConnectionManager

/**
 * A page whose view is the layout its binding inflates. The binding lives from onCreateView to
 * onDestroyView. Each visible stretch of the page is reported as a page duration under pageName.
 */
abstract class BaseFragment<VB : ViewBinding?>(@LayoutRes layoutId: Int) : Fragment(layoutId),
    View.OnClickListener {

    private var _binding: VB? = null

    /** Valid between onCreateView and onDestroyView; see isBindingReady. */
    val binding: VB
        get() = _binding!!

    /** The layout's inflate function. */
    abstract val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> VB

    /** The name the page's events are reported under. */
    open val pageName: String
        get() = javaClass.simpleName

    val viewModel: BaseViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val inflated = bindingInflater(inflater, container, false)
        _binding = inflated
        return inflated?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        EventReporter.getInstance().markPageOpen()
    }

    override fun onPause() {
        super.onPause()
        EventReporter.getInstance().reportPageDuration(pageName)
    }

    override fun onClick(view: View) {
    }

    fun isBindingReady(): Boolean = _binding != null

    fun vpnFsm(): VpnConnectionManager = XApplication.vpnFsm

    fun app(): XApplication = XApplication.instance

    /** The fragment manager of the hosting activity, null while the page is not attached. */
    fun hostFragmentManager(): FragmentManager? = activity?.supportFragmentManager

    /** Null while the page is not inside a NavHostFragment. */
    fun navController(): NavController? = findNavControllerSafely()

    fun launchActivity(intent: Intent) {
        startActivity(intent)
    }

    fun showLoading(inProgress: Boolean, @StringRes messageRes: Int) {
        (activity as? BaseActivity<*>)?.showLoading(inProgress, messageRes)
    }

    fun hideLoading() {
        (activity as? BaseActivity<*>)?.hideLoading()
    }
}
