package billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Purchases a {@link BillingClientWrapper} delivers. Only purchases in the PURCHASED state (and,
 * with a license key, correctly signed) are delivered as purchased or restored.
 */
public interface PurchaseEventListener {
    void onProductPurchased(Purchase purchase);

    void onSubscriptionPurchased(Purchase purchase);

    void onProductRestored(Purchase purchase);

    void onSubscriptionRestored(Purchase purchase);

    /** The outcome of a purchase flow: its purchases, or null when it ended without one. */
    default void onPurchasesUpdated(List<Purchase> purchases) {
    }
}
