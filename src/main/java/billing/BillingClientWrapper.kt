package billing

import android.app.Activity
import android.content.Context
import android.util.Base64
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import logging.Logger
import playstore.PlayStoreStandIn
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Play Billing for the app's screens: reads the prices of its products, runs purchase flows and
 * restores owned purchases, and tells its listeners. Google Play can't be reached here, so the
 * store behind it is [PlayStoreStandIn].
 *
 * productIds are subscriptions when isSubscription is set and in-app products otherwise. With a
 * license key (the app's Base64 RSA public key) only purchases whose signature it verifies count.
 */
class BillingClientWrapper(
    context: Context,
    productIds: List<String?> = emptyList(),
    subscriptionIds: List<String?> = emptyList(),
    inAppProductIds: List<String?>? = null,
    private val licenseKey: String? = null,
    isSubscription: Boolean = false,
    private val enableLogging: Boolean = false
) {
    private val subscriptionSkus = (subscriptionIds + if (isSubscription) productIds else emptyList()).filterNotNull()
    private val inAppSkus = ((inAppProductIds ?: emptyList()) + if (isSubscription) emptyList() else productIds).filterNotNull()
    private val billingListeners = mutableListOf<BillingEventListener>()
    private val purchaseListeners = mutableListOf<PurchaseEventListener>()
    private var connected = false

    fun addBillingListener(listener: BillingEventListener) {
        if (listener !in billingListeners) billingListeners.add(listener)
    }

    fun addPurchaseListener(listener: PurchaseEventListener) {
        if (listener !in purchaseListeners) purchaseListeners.add(listener)
    }

    /**
     * Registers the activity for the kinds of events whose listener it implements.
     */
    fun attach(activity: Activity) {
        (activity as? BillingEventListener)?.let { addBillingListener(it) }
        (activity as? PurchaseEventListener)?.let { addPurchaseListener(it) }
    }

    /**
     * Connects to the store and restores the owned purchases.
     */
    fun connect(activity: Activity) {
        attach(activity)
        connected = true
        log("connected")
        refresh()
    }

    fun queryProductDetails(activity: Activity) {
        attach(activity)
        queryProducts()
    }

    fun queryProducts() {
        if (!connected) {
            log("queryProducts: not connected")
            return
        }
        val details = storeSkuDetails()
        log("queryProducts: ${details.map { it.sku }}")
        val prices = details.associateBy { it.sku }
        billingListeners.toList().forEach { it.onPricesUpdated(prices) }
    }

    /**
     * Restores the owned purchases: each is delivered as restored, then all of them in one list.
     */
    fun refresh() {
        if (!connected) {
            log("refresh: not connected")
            return
        }
        val purchases = (PlayStoreStandIn.queryPurchases(BillingClient.SkuType.SUBS) +
            PlayStoreStandIn.queryPurchases(BillingClient.SkuType.INAPP)).filter { isValid(it) }
        log("refresh: ${purchases.map { it.orderId }}")
        for (purchase in purchases) {
            acknowledge(purchase)
            if (purchase.skus.first() in subscriptionSkus) {
                purchaseListeners.toList().forEach { it.onSubscriptionRestored(purchase) }
            } else {
                purchaseListeners.toList().forEach { it.onProductRestored(purchase) }
            }
        }
        billingListeners.toList().forEach { it.onAlreadyPurchasedList(purchases) }
    }

    fun launchPurchaseFlow(activity: Activity, productId: String) {
        if (!connected) {
            log("launchPurchaseFlow: not connected")
            return
        }
        val skuDetails = storeSkuDetails().find { it.sku == productId }
        if (skuDetails == null) {
            log("launchPurchaseFlow: $productId is not sold")
            purchaseListeners.toList().forEach { it.onPurchasesUpdated(null) }
            return
        }
        val purchases = mutableListOf<Purchase>()
        val responseCode = PlayStoreStandIn.launchBillingFlow(skuDetails, purchases)
        log("launchPurchaseFlow: $productId response=$responseCode")
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                for (purchase in purchases.filter { isValid(it) }) {
                    acknowledge(purchase)
                    if (skuDetails.type == BillingClient.SkuType.SUBS) {
                        purchaseListeners.toList().forEach { it.onSubscriptionPurchased(purchase) }
                    } else {
                        purchaseListeners.toList().forEach { it.onProductPurchased(purchase) }
                    }
                }
                purchaseListeners.toList().forEach { it.onPurchasesUpdated(purchases) }
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                billingListeners.toList().forEach { it.onAlreadyPurchasedAck() }
                refresh()
            }
            else -> purchaseListeners.toList().forEach { it.onPurchasesUpdated(null) }
        }
    }

    fun disconnect() {
        connected = false
        billingListeners.clear()
        purchaseListeners.clear()
    }

    fun release() = disconnect()

    /** The store's details of this wrapper's subscriptions and in-app products. */
    private fun storeSkuDetails(): List<SkuDetails> =
        PlayStoreStandIn.querySkuDetails(BillingClient.SkuType.SUBS, subscriptionSkus) +
            PlayStoreStandIn.querySkuDetails(BillingClient.SkuType.INAPP, inAppSkus)

    private fun acknowledge(purchase: Purchase) {
        if (!purchase.isAcknowledged) {
            PlayStoreStandIn.acknowledgePurchase(purchase.purchaseToken)
        }
    }

    private fun isValid(purchase: Purchase): Boolean {
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            return false
        }
        val key = licenseKey ?: return true
        return try {
            val publicKey = KeyFactory.getInstance("RSA")
                .generatePublic(X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)))
            Signature.getInstance("SHA1withRSA").run {
                initVerify(publicKey)
                update(purchase.originalJson.toByteArray())
                verify(Base64.decode(purchase.signature, Base64.DEFAULT))
            }
        } catch (e: Exception) {
            log("purchase ${purchase.orderId} signature can't be verified: $e")
            false
        }
    }

    private fun log(message: String) {
        if (enableLogging) {
            Logger.tag("BillingClientWrapper").d(message)
        }
    }
}
