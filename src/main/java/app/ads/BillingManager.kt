/*
 * Holds one process-wide billing listener that builds a BillingClientWrapper from a list of
 * product ids and registers itself with it for both billing and purchase events. Most callbacks
 * only log what they receive. The list of already-owned purchases is the one event passed on, to
 * purchaseCallback. That callback is read each time a list arrives, so whatever it holds at that
 * moment receives the list. Until it is replaced, the default IgnorePurchases drops the list.
 */
package app.ads

import android.content.Context
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.t.p.models.network.response.ProductDetailData
import billing.BillingClientWrapper
import billing.BillingEventListener
import billing.PurchaseEventListener
import logging.Logger

class BillingManager private constructor() : BillingEventListener, PurchaseEventListener {
    /**
     * Null until connectWithProducts gets a non-null list; each such call replaces it with a newly
     * built wrapper.
     */
    private var billingClient: BillingClientWrapper? = null
    /**
     * Receives the owned-purchase list from onAlreadyPurchasedList.
     */
    var purchaseCallback: (List<Purchase>) -> Unit = IgnorePurchases

    companion object {
        /**
         * Created eagerly with the companion; the private constructor leaves this as the only
         * instance.
         */
        private val instance = BillingManager()
        @JvmStatic
        fun getInstance(): BillingManager {
            return instance
        }
    }


    override fun onPricesUpdated(iapKeyPrices: Map<String, SkuDetails>) {
        Logger.log("onPricesUpdated")
    }

    override fun onProductPurchased(purchase: Purchase?) {
        // A null purchase or null skus makes the template print the text null, so the log line
        // still appears.
        Logger.log("onProductPurchased: ${purchase?.skus?.joinToString()}")
    }

    override fun onSubscriptionPurchased(purchase: Purchase?) {
        Logger.log("onSubscriptionPurchased: ${purchase?.skus?.joinToString()}")
    }

    override fun onAlreadyPurchasedAck() {
        Logger.log("onAlreadyPurchasedItem")
    }

    override fun onAlreadyPurchasedList(purchase: List<Purchase>) {
        // Same log text as onAlreadyPurchasedAck, so the log alone does not tell the two events
        // apart.
        Logger.log("onAlreadyPurchasedItem")
        purchaseCallback.invoke(purchase)
    }

    override fun onProductRestored(purchase: Purchase?) {
        Logger.log("onProductRestored: ${purchase?.skus?.joinToString()}")
    }

    override fun onSubscriptionRestored(purchase: Purchase?) {
        Logger.log("onSubscriptionRestored: ${purchase?.skus?.joinToString()}")
    }

    fun connectWithProducts(context: Context, inInAppProductIds: List<ProductDetailData>?) {
        // A null list leaves the current client untouched
        if (inInAppProductIds != null) {
            // Each non-null call builds a fresh wrapper, and this field stops referring to the
            // earlier one.
            billingClient = BillingClientWrapper(
                context = context,
                productIds = inInAppProductIds.map {
                    // Only productId is kept from each entry; an empty list still creates a
                    // client, with no ids.
                    it.productId
                },
                licenseKey = null,
                enableLogging = true
            )
            // The same object is registered twice, once as billing listener and once as purchase
            // listener.
            billingClient?.addBillingListener(this)
            billingClient?.addPurchaseListener(this)
        }
    }
}
