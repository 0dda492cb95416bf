// Stand-in for the Google Play Store's billing service, which can't be reached here: it sells the
// products of its own product list at their listed prices. The list is a JSON array of
// {"productId", "type", "priceAmountMicros", "priceCurrencyCode"}, read from the file named by the
// system property "play.store.products.file" if there is one, else from the class path resource
// "play_store_products.json", else empty; addProduct lists one more. A purchase flow ends unpaid
// (USER_CANCELED) unless a test has approved that product's purchase with approvePurchase; a test
// may also add an owned purchase with addOwnedPurchase, and forget all purchases with reset.
// Purchases carry no signature, since only Google Play can sign them.
package playstore;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PlayStoreStandIn {
    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static final Map<String, Purchase> approved = new LinkedHashMap<>();
    private static int orderCount;
    private static boolean listRead;

    private PlayStoreStandIn() {
    }

    /** Lists a product; type is BillingClient.SkuType.SUBS or INAPP. */
    public static synchronized void addProduct(String productId, String type, long priceAmountMicros,
                                               String priceCurrencyCode) {
        readProductList();
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(priceCurrencyCode));
        products.put(productId, parse(() -> new SkuDetails(new JSONObject()
                .put("productId", productId)
                .put("type", type)
                .put("title", productId)
                .put("price", format.format(priceAmountMicros / 1_000_000.0))
                .put("price_amount_micros", priceAmountMicros)
                .put("price_currency_code", priceCurrencyCode)
                .toString())));
    }

    /** A test's own call: the next purchase flow of this listed product ends paid, with this purchase. */
    public static synchronized Purchase approvePurchase(String productId) {
        readProductList();
        Purchase purchase = newPurchase(productId);
        approved.put(productId, purchase);
        return purchase;
    }

    /** A test's own call: the user owns nothing and no purchase is approved. */
    public static synchronized void reset() {
        owned.clear();
        approved.clear();
    }

    /** A test's own call: the user owns this listed product from now on, with this purchase. */
    public static synchronized Purchase addOwnedPurchase(String productId) {
        readProductList();
        Purchase purchase = newPurchase(productId);
        owned.put(productId, purchase);
        return purchase;
    }

    public static synchronized List<SkuDetails> querySkuDetails(String type, List<String> productIds) {
        readProductList();
        List<SkuDetails> found = new ArrayList<>();
        for (String productId : productIds) {
            SkuDetails details = products.get(productId);
            if (details != null && details.getType().equals(type)) {
                found.add(details);
            }
        }
        return found;
    }

    public static synchronized List<Purchase> queryPurchases(String type) {
        readProductList();
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : owned.values()) {
            if (products.get(purchase.getSkus().get(0)).getType().equals(type)) {
                found.add(purchase);
            }
        }
        return found;
    }

    /** Runs the purchase flow of a product and gives its response code; a paid purchase is added to purchases. */
    public static synchronized int launchBillingFlow(SkuDetails skuDetails, List<Purchase> purchases) {
        readProductList();
        String productId = skuDetails.getSku();
        if (!products.containsKey(productId)) {
            return BillingClient.BillingResponseCode.ITEM_UNAVAILABLE;
        }
        if (owned.containsKey(productId)) {
            return BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED;
        }
        Purchase purchase = approved.remove(productId);
        if (purchase == null) {
            return BillingClient.BillingResponseCode.USER_CANCELED;
        }
        owned.put(productId, purchase);
        purchases.add(purchase);
        return BillingClient.BillingResponseCode.OK;
    }

    public static synchronized void acknowledgePurchase(String purchaseToken) {
        for (Map.Entry<String, Purchase> entry : owned.entrySet()) {
            Purchase purchase = entry.getValue();
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                entry.setValue(parse(() -> new Purchase(new JSONObject(purchase.getOriginalJson())
                        .put("acknowledged", true).toString(), purchase.getSignature())));
            }
        }
    }

    private static void readProductList() {
        if (listRead) {
            return;
        }
        listRead = true;
        String path = System.getProperty("play.store.products.file");
        try (InputStream in = path != null && new File(path).isFile()
                ? new FileInputStream(path)
                : PlayStoreStandIn.class.getClassLoader().getResourceAsStream("play_store_products.json")) {
            if (in == null) {
                return;
            }
            JSONArray list = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < list.length(); i++) {
                JSONObject product = list.getJSONObject(i);
                addProduct(product.getString("productId"), product.getString("type"),
                        product.getLong("priceAmountMicros"), product.getString("priceCurrencyCode"));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("The store's product list can't be read", e);
        }
    }

    private static Purchase newPurchase(String productId) {
        SkuDetails details = products.get(productId);
        if (details == null) {
            throw new IllegalArgumentException(productId + " is not in the store's product list");
        }
        orderCount++;
        return parse(() -> new Purchase(new JSONObject()
                .put("orderId", String.format("GPA.0000-0000-0000-%05d", orderCount))
                .put("productId", productId)
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("purchaseToken", UUID.randomUUID().toString())
                .put("autoRenewing", details.getType().equals(BillingClient.SkuType.SUBS))
                .put("acknowledged", false)
                .toString(), ""));
    }

    private interface JsonSource<T> {
        T get() throws JSONException;
    }

    private static <T> T parse(JsonSource<T> source) {
        try {
            return source.get();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
