/*
 * Shows a limited-time subscription offer with a countdown and sells one promo product through
 * BillingClientWrapper. It then sends the finished purchase to the server for verification and
 * shows the result. onCreate fills in default prices, starts the shared countdown, filters the
 * saved products down to the promo id, and creates and connects the billing wrapper. Each onResume
 * schedules a delayed price query, whose result arrives in onPricesUpdated. The order button
 * starts the purchase flow, and the subscription callbacks pass the purchase to handlePurchase.
 * Two flags, backToMain and googleAccountUnsupported, are set by other callbacks and decide what
 * onClick does.
 */
package com.t.p.ui

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import app.api.VpnApi
import base.BaseActivity
import billing.BillingClientWrapper
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import app.ui.binding.PromotionDiscountBinding
import com.t.p.helper.AppPreferences
import com.t.p.models.network.response.ProductDetailData
import com.t.p.models.network.response.ResponseVerifySubscribe
import com.t.p.ui.main.MainActivity
import com.vast.vpn.pro.R
import popup.dialog.SimpleInfoDialog
import popup.dialog.SubscriptionResultDialog
import app.views.PriceFormatter
import extensions.strikeThrough
import logging.Logger
import reporting.ApiErrorLogger
import managers.CountDownManager
import app.ads.EventReporter
import app.ads.RemoteConfigHelper
import retrofit2.Response

class PromotionDiscountActivity : BaseActivity<PromotionDiscountBinding>(R.layout.activity_promotion_discount) {

    private var subscriptionManager: BillingClientWrapper? = null
    /**
     * Holds the saved products filtered to the promo id. It is set in onCreate and is empty, not
     * null, when no saved item matches.
     */
    private var productDetails: List<ProductDetailData>? = null
    private var backToMain: Boolean = false
    private var googleAccountUnsupported: Boolean = false

    private val successDialog = SubscriptionResultDialog().apply {
        setOnCloseCallback {
            EventReporter.getInstance().reportClick("popups_click", "popups_click_type", "success_ok")
            dismiss()
            finish()
        }
    }

    private val infoDialog = SimpleInfoDialog().apply {
        setOnCloseCallback {
            EventReporter.getInstance().reportClick("popups_click", "popups_click_type", "no_log_ok")
            dismiss()
        }
    }

    override fun getBindingInflater(): (LayoutInflater) -> PromotionDiscountBinding {
        return PromotionDiscountBinding::inflate
    }

    /**
     * The wrapper is created even for an empty id list, because the filtered list is never null.
     * That means subscriptionManager is non-null after onCreate.
     */
    private fun loadSubscribeProducts() {
        Logger.log("getSubscribeProductList")
        productDetails =
            AppPreferences.getInstance().subscribeItems.filter { it.productId == "vpn_7d_free_promo" }
                .toList()
        productDetails?.forEach {
            Logger.log("ProductId: ${it.productId}/${it.productName}")
        }
        productDetails?.map { it.productId }?.run {
            subscriptionManager = BillingClientWrapper(
                this@PromotionDiscountActivity,
                subscriptionIds = this,
                licenseKey = null,
                isSubscription = true
            )
            subscriptionManager?.attach(this@PromotionDiscountActivity)
            subscriptionManager?.connect(this@PromotionDiscountActivity)
        }
    }

    /**
     * These fixed texts stay on screen until onPricesUpdated receives store details and overwrites
     * the same three views.
     */
    private fun bindPromotionPrices() {
        binding.promotionDiscountValue.text = getString(R.string.promotion_discount_content_value, "25")
        binding.originalPriceTitle.text = getString(R.string.promotion_original_price, "\$8.99")
        strikeThrough(binding.originalPriceTitle)
        binding.spacialPriceValue.text = getString(R.string.promotion_spacial_price_value, "\$6.74")
    }

    override fun onResume() {
        super.onResume()
        Logger.log("onResume!")
        // Query the product prices once the short delay has passed.
        object: CountDownTimer(2500, 1000) {
            override fun onTick(millisUntilFinished: Long) = Unit
            override fun onFinish() {
                subscriptionManager?.queryProducts()
            }
        }.start()
        // Read here rather than in onCreate. onClick uses it to decide between opening
        // MainActivity and just finishing.
        backToMain = intent.getBooleanExtra("extra_back_to_main", false)
    }

    override fun onDestroy() {
        super.onDestroy()
        subscriptionManager?.release()
    }

    /**
     * Only the first entry of the map is used, and an empty map leaves the default prices in
     * place. For example, priceAmountMicros of 4990000 gives 4.99, so the original price is built
     * from 4.99 × 1.445 = 7.21055 before PriceFormatter formats it.
     */
    override fun onPricesUpdated(iapKeyPrices: Map<String, SkuDetails>) {
        Logger.log("onPricesUpdated!")
        if (iapKeyPrices.entries.size > 0) {
            val priceEntry = iapKeyPrices.entries.first()
            val productPrice =
                priceEntry.value?.let {
                    "${it.priceCurrencyCode} ${PriceFormatter.format(it.priceAmountMicros / 1000000.0)}"
                } ?: "0"
            // Unlike productPrice, this has no fallback, so it is null when the details value is
            // null.
            val productOriginalPrice =
                priceEntry.value?.let { "${it.priceCurrencyCode} ${PriceFormatter.format((it.priceAmountMicros / 1000000.0) * 1.445)}" }

            val subscribeInfo = RemoteConfigHelper.getInstance().getSubscribeInfo()
            Logger.log("SubscribeInfo: ${subscribeInfo?.subscribe?.discountRate}, ${subscribeInfo?.subscribe?.originalPriceRate}")
            // The discount rate comes from remote config, not from the store price. It may be null
            // if that config has no subscribe entry.
            binding.promotionDiscountValue.text = getString(R.string.promotion_discount_content_value, subscribeInfo?.subscribe?.discountRate)
            binding.originalPriceTitle.text = getString(R.string.promotion_original_price, productOriginalPrice)
            strikeThrough(binding.originalPriceTitle)
            binding.spacialPriceValue.text = getString(R.string.promotion_spacial_price_value, productPrice)
        }
    }

    override fun onProductPurchased(purchase: Purchase?) {
        Logger.log("onProductPurchased!")
    }

    override fun onProductRestored(purchase: Purchase?) {
        Logger.log("onProductRestored!")
    }

    override fun onPurchasesUpdated(purchases: MutableList<Purchase>?) {

    }

    override fun onSubscriptionPurchased(purchase: Purchase?) {
        Logger.log("onSubscriptionPurchased!")
        handlePurchase(purchase)
    }

    override fun onSubscriptionRestored(purchase: Purchase?) {
        Logger.log("onSubscriptionRestored!")
        handlePurchase(purchase)
    }

    /**
     * A null purchase does nothing. Otherwise the order id, the first sku (so at least one is
     * expected) and the token go to verifySubscribe with four handlers. The first shows the
     * success texts unless the dialog is already visible, and the second shows the failed texts.
     * The third shows the account message only for HTTP 400 and logs every error response. The
     * fourth logs the throwable.
     */
    fun handlePurchase(purchase: Purchase?) {
        purchase?.let { purchased ->
            VpnApi.getInstance()
                .verifySubscribe(purchased.orderId.orEmpty(), purchased.skus.first(), purchased.purchaseToken,
                    {
                        Logger.log("Update UI")
                        if (!successDialog.isVisible) {
                            successDialog.show(
                                supportFragmentManager,
                                getString(R.string.subscription_success_title),
                                getString(R.string.subscription_success_desc)
                            )
                        }
                    },
                    {
                        successDialog.show(
                            supportFragmentManager,
                            getString(R.string.subscription_failed_title),
                            getString(R.string.subscription_failed_desc)
                        )
                    },
                    { errorResponse: Response<ResponseVerifySubscribe>? ->
                        when (errorResponse?.code()) {
                            400 -> {
                                val message = getString(R.string.gp_account_desc)
                                successDialog.show(supportFragmentManager, descText = message)
                            }
                        }
                        ApiErrorLogger.log(this@PromotionDiscountActivity, "Error: ${errorResponse?.message()}")
                    },
                    {
                        Logger.error(it, "CatchException: ${it.localizedMessage}")
                    })
        }
    }

    /**
     * Only sets the flag. The message appears later, when the user presses the order button.
     */
    override fun onNotSupportGoogleAccount() {
        ApiErrorLogger.log(this@PromotionDiscountActivity, "onNotSupportGoogleAccount")
        googleAccountUnsupported = true
    }

    override fun onClick(view: View) {
        if (view == binding.closeBtn) {
            if (backToMain) {
                launchActivity(Intent(this, MainActivity::class.java))
            } else {
                finish()
            }
        } else if (view == binding.orderBtn) {
            // While the account is flagged as unsupported, the purchase flow is never launched.
            // The info dialog is shown instead, once at a time.
            if (googleAccountUnsupported) {
                if (!infoDialog.isVisible) {
                    val message = getString(R.string.gp_account_desc)
                    infoDialog.show(supportFragmentManager, descText = message)
                }
            } else {
                // Looks up the promo id again, so nothing happens when the saved product list had
                // no match.
                productDetails?.find { it.productId == "vpn_7d_free_promo" }?.productId?.run {
                    subscriptionManager?.launchPurchaseFlow(this@PromotionDiscountActivity, this)
                }
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        bindPromotionPrices()
        // The countdown is reset before observing, so this screen always starts from a fresh
        // count.
        CountDownManager.getInstance().reset()
        CountDownManager.getInstance().observe(this) {
            onCountdownTick(this, it)
        }

        binding.closeBtn.setOnClickListener(this)
        binding.orderBtn.setOnClickListener(this)

        // Runs last, after the views and listeners are ready, so billing callbacks can update the
        // bound views.
        loadSubscribeProducts()
    }

    /**
     * An empty list marks the end of the countdown. A non-empty list must hold at least three
     * entries: hours, minutes and seconds.
     */
    private fun onCountdownTick(
        activity: PromotionDiscountActivity,
        it: List<String>,
    ) {
        if (it.isNotEmpty()) {
            activity.binding.countDownHrText.text = it[0]
            activity.binding.countDownMinText.text = it[1]
            activity.binding.countDownSecText.text = it[2]
        } else {
            Logger.log("Count down finish!")
        }
    }
}
