/*
 * Presents a single trial subscription offer and drives its purchase through BillingClientWrapper.
 * onCreate shows a fallback price, narrows the stored subscription items to one product id, and
 * connects the wrapper with this activity. The overridden price and purchase callbacks update the
 * description text and send purchases to VpnApi for verification. The result of that check is
 * shown in successDialog, whose close callback always goes to MainActivity and finishes. If the
 * Google account is unsupported, the start button shows errorDialog instead of launching the
 * purchase flow. Each onResume schedules a billing refresh after 2.5 seconds.
 */
package com.t.p.ui

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import app.ads.EventReporter
import app.api.VpnApi
import com.t.p.databinding.ActivityFreetrailBinding
import app.views.PriceFormatter
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.t.p.helper.AppPreferences
import com.t.p.models.network.response.ProductDetailData
import com.t.p.ui.main.MainActivity
import com.vast.vpn.pro.R
import base.BaseActivity
import billing.BillingClientWrapper
import logging.Logger
import popup.dialog.SimpleInfoDialog
import popup.dialog.SubscriptionResultDialog
import reporting.ApiErrorLogger

class FreeTrailActivity : BaseActivity<ActivityFreetrailBinding>(R.layout.activity_freetrail) {
    /**
     * Created only in loadSubscribeProducts; every use goes through ?. so calls made before it
     * exists are skipped.
     */
    private var billingHelper: BillingClientWrapper? = null
    /**
     * Holds the fallback until onPricesUpdated replaces it with the store-formatted price.
     */
    private var price: String? = null
    private var googleAccountUnsupported = false
    private var productDetails: List<ProductDetailData>? = null

    /**
     * Reused for success, failure and the 400 account message; closing it in any of these cases
     * leaves for MainActivity.
     */
    private val successDialog = SubscriptionResultDialog().apply {
        setOnCloseCallback {
            EventReporter.getInstance().reportClick("popups_click", "popups_click_type", "success_ok")
            dismiss()
            launchActivity(Intent(this@FreeTrailActivity, MainActivity::class.java))
            finish()
        }
    }

    private val errorDialog = SimpleInfoDialog().apply {
        setOnCloseCallback {
            EventReporter.getInstance().reportClick("popups_click", "popups_click_type", "no_log_ok")
            dismiss()
        }
    }

    private fun loadSubscribeProducts() {
        Logger.log("getSubscribeProductList");
        // The filter never yields null, so the let below always runs and the wrapper is created
        // even when no item matches, with an empty id list.
        productDetails = AppPreferences.getInstance().subscribeItems
                .filter { it.productId == "vpn_7d_free" }.toList()
        productDetails?.forEach {p->
            Logger.log("ProductId: ${p.productId}/${p.productName}")
        };
        productDetails?.let {
            billingHelper = BillingClientWrapper(this, productIds = it.map { p -> p.productId },
                    inAppProductIds = null, isSubscription = true)
            billingHelper?.connect(this)
            billingHelper?.queryProductDetails(this)
        }
    }

    private fun initPriceText() {
        // Fallback price shown until the store prices are loaded
        if (price.isNullOrEmpty()) {
            price = "$8.99"
        }
        showPriceText(price)
    }

    private fun setupClickListeners() {
        binding.closeButton.setOnClickListener(this)
        binding.startTrialButton.setOnClickListener(this)
    }

    /**
     * A null purchase is ignored. Only the first SKU of the purchase is sent as subscriptionId.
     */
    private fun handlePurchase(purchase: Purchase?) {
        purchase?.let {
            VpnApi.getInstance().verifySubscribe(
                orderId = purchase.orderId.orEmpty(),
                subscriptionId = purchase.skus.first(),
                purchaseToken = purchase.purchaseToken,
                   onSuccess = {
                       Logger.log("Update UI")
                       if (!successDialog.isVisible) {
                           // The isVisible check keeps a second purchased or restored callback
                           // from re-showing a dialog already on screen.
                           successDialog.show(supportFragmentManager, getString(R.string.subscription_success_title), getString(R.string.subscription_success_desc))
                       }
                   },
                    onDataFetchError = {
                        successDialog.show(supportFragmentManager, getString(R.string.subscription_failed_title), getString(R.string.subscription_failed_desc))
                    },
                    onApiResponseError = {
                        if (it?.code() == 400) {
                            // Only HTTP 400 shows the account message; every API error is logged
                            // either way.
                            successDialog.show(supportFragmentManager, descText = getString(R.string.gp_account_desc))
                        }
                        ApiErrorLogger.log(this, "Error: ${it?.message()}")
                    },
                    onCatchException = {
                        Logger.logException(it, "CatchException: ${it.localizedMessage}")
                    }
            )
        }
    }

    private fun showPriceText(s: String?) {
        binding.descriptionText.text = getString(R.string.free_trial_page_desc, s)
    }

    override fun getBindingInflater(): (LayoutInflater) -> ActivityFreetrailBinding =
            ActivityFreetrailBinding::inflate

    override fun onPricesUpdated(iapKeyPrices: Map<String, SkuDetails>) {
        Logger.log("onPricesUpdated!");
        // Only the first entry is used, so with several products the shown price depends on the
        // map's iteration order.
        if (iapKeyPrices.entries.size > 0) {
            val value = iapKeyPrices.entries.first().value
            // For example, 8990000 micros becomes 8.99 before formatting, giving the currency
            // code, a space and the formatted amount; a null entry shows 0.
            price = (if (value == null) {
                "0"
            } else {
                // The price in micros is divided by 1000000 before formatting, and the currency code
                // is put in front, separated by a space.
                value.priceCurrencyCode + " " + PriceFormatter.format(value.priceAmountMicros / 1000000.0)
            }).also {
                showPriceText(it)
            }
        }
    }

    override fun onNotSupportGoogleAccount() {
        ApiErrorLogger.log(this, "onNotSupportGoogleAccount");
        // Read in onClick; once set it is never cleared in this activity.
        googleAccountUnsupported = true
    }

    override fun onProductPurchased(purchase: Purchase?) {
        Logger.log("onProductPurchased!");
    }

    override fun onProductRestored(purchase: Purchase?) {
        Logger.log("onProductRestored!");
    }

    override fun onSubscriptionPurchased(purchase: Purchase?) {
        Logger.log("onSubscriptionPurchased!");
        handlePurchase(purchase)
    }

    override fun onPurchasesUpdated(purchases: MutableList<Purchase>?) {
    }

    override fun onSubscriptionRestored(purchase: Purchase?) {
        Logger.log("onSubscriptionRestored!");
        handlePurchase(purchase)
    }

    override fun onClick(view: View) {
        if (view == binding.closeButton) {
            launchActivity(Intent(this, MainActivity::class.java))
            finish()
        } else if (view == binding.startTrialButton) {
            Logger.log("needToShowIapErrorDialog: $googleAccountUnsupported")
            if (googleAccountUnsupported) {
                if (!errorDialog.isVisible) {
                    errorDialog.show(supportFragmentManager, descText = getString(R.string.gp_account_desc))
                }
            } else {
                // The product is looked up again by id; if the list is empty or the id is null,
                // the click does nothing.
                productDetails?.find {
                    it.productId == "vpn_7d_free"
                }?.let {
                    it.productId?.let { it1 -> billingHelper?.launchPurchaseFlow(this, it1) }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupClickListeners()
        // The fallback price is shown before billing starts, so the text is never empty while
        // store prices load.
        initPriceText()
        loadSubscribeProducts()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the billing connection opened in loadSubscribeProducts; the ?. skips it if no
        // wrapper was created.
        billingHelper?.disconnect()
    }

    override fun onResume() {
        super.onResume()

        Logger.log("onResume!");
        // Every resume starts a new timer whose onFinish calls refresh after 2500 ms; onTick does
        // nothing, so only the delay matters.
        object: CountDownTimer(2500, 1000) {
            override fun onFinish() {
                billingHelper?.refresh()
            }
            override fun onTick(p0: Long) {

            }
        }.start()
    }
}
