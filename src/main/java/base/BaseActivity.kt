package base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import app.ads.ToastHelper
import billing.BillingEventListener
import billing.PurchaseEventListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import extensions.EXTRA_TRANSITION
import extensions.TRANSITION_FADE
import extensions.TRANSITION_SLIDE

/**
 * An activity whose content is the layout its binding inflates. The activity is the click
 * listener of the views it registers, and hears the billing events of a BillingClientWrapper
 * attached to it; every callback does nothing unless the subclass overrides it.
 */
abstract class BaseActivity<VB : ViewBinding?>(@LayoutRes val layoutId: Int) : AppCompatActivity(),
    View.OnClickListener, BillingEventListener, PurchaseEventListener {

    private var _binding: VB? = null

    /** Set in onCreate; reading it earlier throws. */
    val binding: VB
        get() = _binding!!

    /** The layout's inflate function. */
    abstract fun getBindingInflater(): (LayoutInflater) -> VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        when (intent.getIntExtra(EXTRA_TRANSITION, 0)) {
            TRANSITION_FADE -> overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            TRANSITION_SLIDE -> overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        }
        val inflated = getBindingInflater().invoke(layoutInflater)
        _binding = inflated
        setContentView(inflated!!.root)
    }

    override fun onClick(view: View) {
    }

    fun launchActivity(intent: Intent) {
        startActivity(intent)
    }

    /**
     * Shows the message in the app's toast, both while an operation runs (inProgress) and for its
     * outcome; it stays until hideLoading or until the toast times out. May be called from any
     * thread.
     */
    fun showLoading(inProgress: Boolean, @StringRes messageRes: Int) {
        runOnUiThread { ToastHelper.instance.showToast(this, getString(messageRes)) }
    }

    /** Takes the loading message away. May be called from any thread. */
    fun hideLoading() {
        runOnUiThread { ToastHelper.instance.cancelToast() }
    }

    override fun onPricesUpdated(iapKeyPrices: Map<String, SkuDetails>) {
    }

    override fun onProductPurchased(purchase: Purchase?) {
    }

    override fun onSubscriptionPurchased(purchase: Purchase?) {
    }

    override fun onProductRestored(purchase: Purchase?) {
    }

    override fun onSubscriptionRestored(purchase: Purchase?) {
    }
}
