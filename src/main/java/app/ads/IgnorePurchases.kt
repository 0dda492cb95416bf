/*
 * Discards any purchase list; BillingManager starts with it as purchaseCallback.
 */
package app.ads

import com.android.billingclient.api.Purchase

internal object IgnorePurchases : (List<Purchase>) -> Unit {
    override fun invoke(purchases: List<Purchase>) {
    }
}
