package billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;
import java.util.Map;

/**
 * Store events of a {@link BillingClientWrapper}: prices, owned purchases and an unusable store.
 */
public interface BillingEventListener {
    /** The store's details of the wrapper's products, by product id. */
    void onPricesUpdated(Map<String, SkuDetails> iapKeyPrices);

    /** A purchase flow found the product already owned. */
    default void onAlreadyPurchasedAck() {
    }

    /** Every owned purchase found when the wrapper restores purchases, possibly none. */
    default void onAlreadyPurchasedList(List<Purchase> purchase) {
    }

    /** The store can't be used for billing with the user's Google account. */
    default void onNotSupportGoogleAccount() {
    }
}
