/*
 * Shows a purchase screen for the "noads" product, fills in its price from product details held by
 * BillingManager, and starts the Play billing flow when the buy button or the inline link is
 * tapped. onCreateView finds and binds the views, and onViewCreated sets up the header, texts and
 * click handlers and connects the shared BillingManager. The manager then reports back through
 * onBillingSetupFinished, onSkuDetailsAvailable and onPurchase. The buy handler builds and checks
 * BillingFlowParams field by field, fills a request Bundle and waits up to 5000 ms for a buy
 * intent before starting ProxyBillingActivity. Most launch failures are logged on billingClient.g
 * and reported through billingClient.h, and a successful purchase stores the token, reports
 * revenue and finishes the activity with RESULT_OK.
 */
package com.my.vpn.premium

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProxyBillingActivity
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.f_2
import com.google.android.material.button.MaterialButton
import com.my.vpn.app.AppData
import com.my.vpn.custom_view.CustomHeightImageView
import com.vpn.proxyshieldvpn.R
import playbilling.BillingLogEntry
import playbilling.Checks
import playbilling.FrozenList
import playbilling.PlayBillingLog
import billinglog.BillingLogEntries
import logging.BillingEventLogger
import billingcalls.BuyIntentCallable
import billingcalls.BuyIntentExtraParamsCallable
import app.analytics.AppsFlyerHolder
import app.analytics.LogEventListener
import app.billing.BillingManager
import databinding.FragmentPurchaseNoAdsBinding
import databinding.PurchaseItemBinding
import spans.ClickableTextSpan
import androidx.core.content.ContextCompat
import java.math.BigDecimal
import java.util.ArrayList
import java.util.Arrays
import java.util.Currency
import java.util.Objects
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import logging.AppLogger

/**
 * Implements BillingManager.BillingListener so the shared manager can call back into this screen.
 * Each callback returns early when context is null, which for a Fragment means it is no longer
 * attached, so no view or activity is touched after detach.
 */
class FragmentPurchaseNoAds: Fragment(), BillingManager.BillingListener {

    /**
     * Assigned in onCreateView. Reading it before then throws
     * UninitializedPropertyAccessException, so onViewCreated and the callbacks rely on
     * onCreateView having run first.
     */
    lateinit var binding: FragmentPurchaseNoAdsBinding
    /**
     * Set in onViewCreated. The click handler and onSkuDetailsAvailable read its skuDetailsMap, so
     * neither may run before onViewCreated.
     */
    lateinit var billingManager: BillingManager


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false because the Fragment host attaches the returned view
        // itself; attaching here as well would add it twice.
        val view = inflater.inflate(R.layout.fragment_purchase_no_ads, container, false)

        // Fails the same way for any required child view that is missing from the layout
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // The nullable cast lets an absent id reach missingView, which fails with the resource
        // name. A view of the wrong type still fails with a ClassCastException instead.
        val bt_close = ViewBindings.findChildViewById(view, R.id.bt_close) as ImageView?
            ?: missingView(R.id.bt_close)
        val discountPercent = ViewBindings.findChildViewById(view, R.id.discountPercent) as TextView?
            ?: missingView(R.id.discountPercent)
        val item1 = ViewBindings.findChildViewById<View>(view, R.id.item1) ?: missingView(R.id.item1)
        PurchaseItemBinding.bind(item1)
        val item2 = ViewBindings.findChildViewById<View>(view, R.id.item2) ?: missingView(R.id.item2)
        val itemBinding2: PurchaseItemBinding = PurchaseItemBinding.bind(item2)
        val logo = ViewBindings.findChildViewById(view, R.id.logo) as CustomHeightImageView?
            ?: missingView(R.id.logo)
        val nestedScrollView = ViewBindings.findChildViewById(view, R.id.nestedScrollView) as NestedScrollView?
            ?: missingView(R.id.nestedScrollView)
        val oldPrice = ViewBindings.findChildViewById(view, R.id.oldPrice) as TextView?
            ?: missingView(R.id.oldPrice)
        val price = ViewBindings.findChildViewById(view, R.id.price) as TextView?
            ?: missingView(R.id.price)
        val startPurchase = ViewBindings.findChildViewById(view, R.id.startPurchase) as MaterialButton?
            ?: missingView(R.id.startPurchase)
        val tvUpdateNow = ViewBindings.findChildViewById(view, R.id.tvUpdateNow) as TextView?
            ?: missingView(R.id.tvUpdateNow)

        // The root is cast to ConstraintLayout, so the layout's top element must be one. item2 is
        // passed as its own PurchaseItemBinding so that onViewCreated can set its icon, title and
        // text through binding.item2.
        binding = FragmentPurchaseNoAdsBinding(
            view as ConstraintLayout,
            bt_close,
            discountPercent,
            itemBinding2,
            logo,
            nestedScrollView,
            oldPrice,
            price,
            startPurchase,
            tvUpdateNow
        )
        return view as ConstraintLayout
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.log("TEST_NOADS_  onDestroy isVisible: " + this.isVisible)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered before setImageResource so that a failure while drawing this header already
        // goes to HeaderErrorHandler.
        binding.logo.errorCallback = HeaderErrorHandler(this)

        binding.logo.setImageResource(R.drawable.purchase_header_no_ads_x03)
        // post delays fullScroll until after the next layout pass, when the scroll view knows its
        // content height. Called directly in onViewCreated, it could run before the children are
        // measured and have nothing to scroll.
        binding.nestedScrollView.post { binding.nestedScrollView.fullScroll(130) }

        // connect takes the host activity, so this has to happen after the fragment is attached.
        // The outcome of setup and the product details arrive later through the BillingListener
        // methods below.
        billingManager = BillingManager.getInstance(this)
        billingManager.connect(activity)
        binding.item2.icon.setImageResource(R.drawable.item_premium_speed)
        binding.item2.title.setText(R.string.no_ads_title_item2)
        binding.item2.text.setText(R.string.no_ads_text_item2)
        // The fixed "10%" matches the 100/90 factor that onSkuDetailsAvailable uses to derive the
        // crossed-out old price, so the two have to change together.
        binding.discountPercent.text = String.format(activity!!.getString(R.string.no_ads_discount), "10%")
        binding.btClose.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View) {
                // Closing finishes the whole host activity, not only this fragment.
                activity!!.finish()
            }
        })

        // The handler builds the purchase request by hand: ProductDetailsParams, then
        // BillingFlowParams, then argument checks, then a request Bundle for the billing service.
        // It ends either by starting the purchase screen or by reporting a result through
        // billingClient.h.
        binding.startPurchase.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View) {
                AppLogger.log("TEST_ price_usd_noads: " + AppData.remoteConfig.price_usd_noads)
                val manager = billingManager
                val hostActivity = activity
                // purchasedSku is set before the lookup, so it is set even when no details exist
                // yet and the tap then does nothing else.
                manager.purchasedSku = "noads"
                // A null entry means product details for "noads" have not been loaded, and the tap
                // is ignored without any message.
                val productDetails = manager.skuDetailsMap["noads"]
                if (productDetails != null) {
                    // The listener is set again right before launch so that the purchase outcome
                    // reaches onPurchase on this fragment.
                    manager.listener = this@FragmentPurchaseNoAds
                    val productParamsBuilder = BillingFlowParams.ProductDetailsParams.Builder()
                    productParamsBuilder.a = productDetails
                    // For any product type, the token comes from a().d when a() is present. For
                    // subscriptions it is replaced below by the first offer's token.
                    if (productDetails.a() != null) {
                        Objects.requireNonNull(productDetails.a())
                        productParamsBuilder.b = productDetails.a().d
                    }
                    // Subscriptions always use the first offer in h. With no offers, the tap
                    // returns silently, with no log entry and no call to h.
                    if (productDetails.d.equals("subs", ignoreCase = true)) {
                        val offers = productDetails.h
                        AppLogger.log("TAG_BillingManager startPurchase offerDetails.size: " + offers.size)
                        val offerToken = if (offers.isNotEmpty()) offers[0].a else null
                        AppLogger.log("TAG_BillingManager startPurchase offerToken: " + offerToken)
                        if (offerToken == null) {
                            return
                        }
                        productParamsBuilder.b = offerToken
                    }
                    // These checks fail when a non-subscription product has no a(), because b is
                    // then still null and no token was found.
                    Checks.checkNotNull(productParamsBuilder.a, "ProductDetails is required for constructing ProductDetailsParams.")
                    Checks.checkNotNull(productParamsBuilder.b, "offerToken is required for constructing ProductDetailsParams.")
                    val productParams = BillingFlowParams.ProductDetailsParams(productParamsBuilder)
                    val list = ArrayList<BillingFlowParams.ProductDetailsParams>()
                    list.add(productParams)
                    // Only one product is ever added. With a single element, index 0 is the only
                    // index, so the type check's index != 0 condition is never true, and the
                    // package check compares the product with itself.
                    val productParamsList = ArrayList(list)
                    val hasProducts = !productParamsList.isEmpty()
                    if (!hasProducts) {
                        throw IllegalArgumentException("Details of the products must be provided.")
                    }
                    val firstParams = productParamsList[0]
                    for (index in 0 until productParamsList.size) {
                        val params = productParamsList[index]
                        if (params == null) {
                            throw IllegalArgumentException("ProductDetailsParams cannot be null.")
                        }
                        // Rule for several products: each must share the first product's type d
                        // unless it is "play_pass_subs".
                        if (index != 0 && params.a.d != firstParams.a.d && params.a.d != "play_pass_subs") {
                            throw IllegalArgumentException("All products should have same ProductType.")
                        }
                    }
                    val packageName = firstParams.a.b()
                    for (params in productParamsList) {
                        // Package names from b() are compared only when neither the first product
                        // nor the current one is "play_pass_subs".
                        if (firstParams.a.d != "play_pass_subs" && params.a.d != "play_pass_subs"
                            && packageName != params.a.b()) {
                            throw IllegalArgumentException("All products must have the same package name.")
                        }
                    }
                    val flowParams = BillingFlowParams()
                    // flowParams.a is true when the first product's b() is non-empty. It is the
                    // only field set here that can make needsExtraParams true later.
                    flowParams.a = hasProducts && !productParamsList[0].a.b().isEmpty()
                    flowParams.b = null
                    flowParams.c = null
                    val hasOldPurchase = !(TextUtils.isEmpty(null) && TextUtils.isEmpty(null))
                    val hasExternalTransactionId = !TextUtils.isEmpty(null)
                    if (hasOldPurchase && hasExternalTransactionId) {
                        throw IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.")
                    }
                    // The update fields stay null and 0, the values that needsExtraParams treats
                    // as not set.
                    val updateParams = BillingFlowParams.SubscriptionUpdateParams()
                    updateParams.a = null
                    updateParams.c = 0
                    updateParams.d = 0
                    updateParams.b = null
                    flowParams.d = updateParams
                    flowParams.f = ArrayList()
                    flowParams.g = false
                    // e is the product list that the launch code below reads the products from. f
                    // stays empty.
                    flowParams.e = FrozenList.copyOf(productParamsList)

                    // Launches the billing flow on the shared billing client
                    val billingClient = BillingManager.billingClient
                    val logger: BillingEventLogger
                    val result: BillingResult
                    val logEntry: BillingLogEntry
                    // When e() is false, nothing is sent. The code after this branch logs an entry
                    // built from codes 2, 2 and f_2.j and passes f_2.j to h.
                    if (!billingClient.e()) {
                        logger = billingClient.g
                        result = f_2.j
                        logEntry = BillingLogEntries.create(2, 2, result)
                    } else {
                        // f was set to an empty list above, so skuDetailsList is empty and
                        // skuDetails is null. The product to buy therefore always comes from the
                        // first entry of e.
                        val skuDetailsList = ArrayList<SkuDetails>()
                        skuDetailsList.addAll(flowParams.f)
                        val productParamsFrozen = flowParams.e
                        val skuIterator = skuDetailsList.iterator()
                        val skuDetails = if (skuIterator.hasNext()) skuIterator.next() else null
                        val productParamsIterator = productParamsFrozen.listIterator(0)
                        val firstProductParams =
                            if (productParamsIterator.hasNext()) productParamsIterator.next() else null
                        if (skuDetails != null) {
                            throw NullPointerException()
                        }
                        // The !! holds because e has exactly one entry in this flow.
                        val productToBuy = firstProductParams!!.a
                        val productId = productToBuy.c
                        val productType = productToBuy.d
                        // Non-subscription products continue here. Subscriptions continue only
                        // when billingClient.j is true; otherwise the tail of this branch logs
                        // codes 9, 2 with f_2.l.
                        if (productType != "subs" || billingClient.j) {
                            val subscriptionUpdate = flowParams.d
                            // True when any account, profile, update or personalization field is
                            // set, or when flowParams.a is true. With the values set above, it
                            // equals flowParams.a. For example, a product with a non-empty b()
                            // gives true.
                            val needsExtraParams = !(flowParams.b == null && flowParams.c == null
                                    && subscriptionUpdate.b == null && subscriptionUpdate.c == 0
                                    && subscriptionUpdate.d == 0 && !flowParams.a && !flowParams.g)
                            val failureLogger: BillingEventLogger
                            val failureResult: BillingResult
                            val failureEntry: BillingLogEntry
                            // The checks run in order: extra params not supported (code 18),
                            // several items not supported (19), then the launch when e is empty or
                            // q is true, and code 20 otherwise. Only the launch can end without
                            // reaching the shared logging below.
                            if (needsExtraParams && !billingClient.l) {
                                PlayBillingLog.log("BillingClient", "Current client doesn't support extra params for buy intent.")
                                failureLogger = billingClient.g
                                failureResult = f_2.f
                                failureEntry = BillingLogEntries.create(18, 2, failureResult)
                            } else if (skuDetailsList.size > 1 && !billingClient.p) {
                                PlayBillingLog.log("BillingClient", "Current client doesn't support multi-item purchases.")
                                failureLogger = billingClient.g
                                failureResult = f_2.m
                                failureEntry = BillingLogEntries.create(19, 2, failureResult)
                            } else if (productParamsFrozen.isEmpty() || billingClient.q) {
                                // Yields the failure code and result, or returns once the purchase screen is started
                                val launchFailure = run launch@{
                                    val callable: Callable<*>
                                    // When l is true, a Bundle of extra parameters goes to
                                    // BuyIntentExtraParamsCallable. Otherwise only the product id
                                    // and type go to BuyIntentCallable.
                                    if (billingClient.l) {
                                        val enablePendingPurchases = billingClient.m
                                        val enableAlternativeBilling = billingClient.t
                                        val libraryVersion = billingClient.c
                                        val bundle = Bundle()
                                        bundle.putString("playBillingLibraryVersion", libraryVersion)
                                        val updateSettings = flowParams.d
                                        // A non-zero d takes precedence over c for the
                                        // "prorationMode" key. Both are 0 in this flow, so the key
                                        // is not added.
                                        val replacementMode = updateSettings.d
                                        if (replacementMode != 0) {
                                            bundle.putInt("prorationMode", replacementMode)
                                        } else {
                                            val prorationMode = updateSettings.c
                                            if (prorationMode != 0) {
                                                bundle.putInt("prorationMode", prorationMode)
                                            }
                                        }
                                        if (!TextUtils.isEmpty(flowParams.b)) {
                                            bundle.putString("accountId", flowParams.b)
                                        }
                                        if (!TextUtils.isEmpty(flowParams.c)) {
                                            bundle.putString("obfuscatedProfileId", flowParams.c)
                                        }
                                        if (flowParams.g) {
                                            bundle.putBoolean("isOfferPersonalizedByDeveloper", true)
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            bundle.putStringArrayList("skusToReplace",
                                                ArrayList(Arrays.asList(*arrayOf<String?>(null))))
                                        }
                                        if (!TextUtils.isEmpty(flowParams.d.a)) {
                                            bundle.putString("oldSkuPurchaseToken", flowParams.d.a)
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            bundle.putString("oldSkuPurchaseId", null)
                                        }
                                        if (!TextUtils.isEmpty(flowParams.d.b)) {
                                            bundle.putString("originalExternalTransactionId", flowParams.d.b)
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            bundle.putString("paymentsPurchaseParams", null)
                                        }
                                        if (enablePendingPurchases) {
                                            bundle.putBoolean("enablePendingPurchases", true)
                                        }
                                        if (enableAlternativeBilling) {
                                            bundle.putBoolean("enableAlternativeBilling", true)
                                        }
                                        // skuDetailsList is empty in this flow, so the else branch
                                        // always builds the request from the entries of e.
                                        if (!skuDetailsList.isEmpty()) {
                                            val skuDetailsTokens = ArrayList<String>()
                                            val skuDetailsIterator = skuDetailsList.iterator()
                                            if (skuDetailsIterator.hasNext()) {
                                                Objects.requireNonNull(skuDetailsIterator.next())
                                                throw NullPointerException()
                                            }
                                            if (!skuDetailsTokens.isEmpty()) {
                                                bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens)
                                            }
                                            if (skuDetailsList.size > 1) {
                                                val additionalSkus = ArrayList<String>(skuDetailsList.size - 1)
                                                val additionalSkuTypes = ArrayList<String>(skuDetailsList.size - 1)
                                                if (1 < skuDetailsList.size) {
                                                    Objects.requireNonNull(skuDetailsList[1])
                                                    throw NullPointerException()
                                                }
                                                bundle.putStringArrayList("additionalSkus", additionalSkus)
                                                bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes)
                                            }
                                        } else {
                                            // The capacity is size - 1 because the first product
                                            // is not an "additional" one. With the single product
                                            // here, that gives 0.
                                            val additionalSkus = ArrayList<String>(productParamsFrozen.size - 1)
                                            val additionalSkuTypes = ArrayList<String>(productParamsFrozen.size - 1)
                                            val skuDetailsTokens = ArrayList<String>()
                                            val offerTokens = ArrayList<String>()
                                            val serializedDocIds = ArrayList<String>()
                                            // Each product adds its offer token, and its f_4 and g
                                            // values only when they are non-empty. Products after
                                            // the first are also listed with their types as
                                            // additional SKUs. For example, one product yields one
                                            // offer token and no additional entries.
                                            for (index in 0 until productParamsFrozen.size) {
                                                val params = productParamsFrozen[index]
                                                val details = params.a
                                                if (!details.f_4.isEmpty()) {
                                                    skuDetailsTokens.add(details.f_4)
                                                }
                                                offerTokens.add(params.b)
                                                if (!TextUtils.isEmpty(details.g)) {
                                                    serializedDocIds.add(details.g)
                                                }
                                                if (index > 0) {
                                                    additionalSkus.add(productParamsFrozen[index].a.c)
                                                    additionalSkuTypes.add(productParamsFrozen[index].a.d)
                                                }
                                            }
                                            bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerTokens)
                                            if (!skuDetailsTokens.isEmpty()) {
                                                bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens)
                                            }
                                            if (!serializedDocIds.isEmpty()) {
                                                bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds)
                                            }
                                            if (!additionalSkus.isEmpty()) {
                                                bundle.putStringArrayList("additionalSkus", additionalSkus)
                                                bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes)
                                            }
                                        }
                                        // The else branch above always adds
                                        // SKU_OFFER_ID_TOKEN_LIST, so n alone decides whether the
                                        // launch stops here with code 21 and f_2.n.
                                        if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !billingClient.n) {
                                            return@launch Pair(21, f_2.n)
                                        }
                                        if (skuDetails != null) {
                                            throw NullPointerException()
                                        }
                                        val hasPackageName: Boolean
                                        // hasPackageName feeds the requestVersion choice below,
                                        // where it is required for the value 15.
                                        if (!TextUtils.isEmpty(firstProductParams.a.b())) {
                                            bundle.putString("skuPackageName", firstProductParams.a.b())
                                            hasPackageName = true
                                        } else {
                                            hasPackageName = false
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            bundle.putString("accountName", null)
                                        }
                                        // If the host activity was started with a PROXY_PACKAGE
                                        // extra, the proxy package and its installed versionName
                                        // are added. A package that is not installed records
                                        // "package not found" instead of failing the launch.
                                        val activityIntent: Intent? = hostActivity!!.intent
                                        if (activityIntent == null) {
                                            PlayBillingLog.log("BillingClient", "Activity's intent is null.")
                                        } else if (!TextUtils.isEmpty(activityIntent.getStringExtra("PROXY_PACKAGE"))) {
                                            val proxyPackage = activityIntent.getStringExtra("PROXY_PACKAGE")
                                            bundle.putString("proxyPackage", proxyPackage)
                                            try {
                                                bundle.putString("proxyPackageVersion",
                                                    billingClient.f_4.packageManager.getPackageInfo(proxyPackage!!, 0).versionName)
                                            } catch (e: PackageManager.NameNotFoundException) {
                                                bundle.putString("proxyPackageVersion", "package not found")
                                            }
                                        }
                                        // The first matching rule wins. q with a non-empty e
                                        // (always non-empty here) gives 17, o with a package name
                                        // gives 15, m gives 9, and anything else gives 6. For
                                        // example, q false, o true and a non-empty b() give 15.
                                        val requestVersion =
                                            if (billingClient.q && !productParamsFrozen.isEmpty()) 17
                                            else if (billingClient.o && hasPackageName) 15
                                            else if (billingClient.m) 9
                                            else 6
                                        callable = BuyIntentExtraParamsCallable(billingClient, requestVersion,
                                            productId, productType, flowParams, bundle)
                                    } else {
                                        callable = BuyIntentCallable(billingClient, productId, productType, 0)
                                    }
                                    // The callable goes through billingClient.k with a 5000 ms
                                    // argument. get then blocks this click handler for up to the
                                    // same 5000 ms waiting for the reply Bundle.
                                    val future = billingClient.k(callable, 5000L, null, billingClient.d)
                                    try {
                                        val buyIntentBundle = future.get(5000L, TimeUnit.MILLISECONDS) as Bundle?
                                        val responseCode = PlayBillingLog.getResponseCode(buyIntentBundle, "BillingClient")
                                        val debugMessage = PlayBillingLog.getDebugMessage(buyIntentBundle, "BillingClient")
                                        // A non-zero response code is logged as code 3 and passed
                                        // to h. onClick then returns, so the shared failure
                                        // logging does not run a second time.
                                        if (responseCode != 0) {
                                            PlayBillingLog.log("BillingClient", "Unable to buy item, Error response code: " + responseCode)
                                            val billingResult = BillingResult()
                                            billingResult.a = responseCode
                                            billingResult.b = debugMessage
                                            billingClient.g.log(BillingLogEntries.create(3, 2, billingResult))
                                            billingClient.h(billingResult)
                                            return
                                        }
                                        // The PendingIntent from the reply's BUY_INTENT extra is
                                        // handed to ProxyBillingActivity, which is started from
                                        // the host activity.
                                        val intent = Intent(hostActivity!!, ProxyBillingActivity::class.java)
                                        intent.putExtra("BUY_INTENT",
                                            buyIntentBundle!!.getParcelable<PendingIntent>("BUY_INTENT"))
                                        hostActivity.startActivity(intent)
                                    } catch (e: TimeoutException) {
                                        PlayBillingLog.logWithCause("BillingClient",
                                            "Time out while launching billing flow. Try to reconnect", e)
                                        return@launch Pair(4, f_2.k)
                                    } catch (e: CancellationException) {
                                        PlayBillingLog.logWithCause("BillingClient",
                                            "Time out while launching billing flow. Try to reconnect", e)
                                        return@launch Pair(4, f_2.k)
                                    } catch (e: Exception) {
                                        PlayBillingLog.logWithCause("BillingClient",
                                            "Exception while launching billing flow. Try to reconnect", e)
                                        return@launch Pair(5, f_2.j)
                                    }
                                    // This is reached only after startActivity, so a started
                                    // purchase skips the failure logging that follows the run
                                    // block.
                                    return
                                }
                                failureLogger = billingClient.g
                                failureResult = launchFailure.second
                                failureEntry = BillingLogEntries.create(launchFailure.first, 2, failureResult)
                            } else {
                                PlayBillingLog.log("BillingClient", "Current client doesn't support purchases with ProductDetails.")
                                failureLogger = billingClient.g
                                failureResult = f_2.o
                                failureEntry = BillingLogEntries.create(20, 2, failureResult)
                            }
                            // This is the shared tail for the checks above: log the entry, report
                            // the result through h, and leave onClick.
                            failureLogger.log(failureEntry)
                            billingClient.h(failureResult)
                            return
                        }
                        PlayBillingLog.log("BillingClient", "Current client doesn't support subscriptions.")
                        logger = billingClient.g
                        result = f_2.l
                        logEntry = BillingLogEntries.create(9, 2, result)
                    }
                    // Reached both when e() is false and when subscriptions are not supported.
                    logger.log(logEntry)
                    billingClient.h(result)
                }
            }
        })

        // strA is the link text and strB embeds it through the format string. The span below is
        // placed where strA first occurs in strB.
        val strA = activity!!.getString(R.string.no_ads_purchase_upgrade_Now1)
        val strB = String.format(activity!!.getString(R.string.no_ads_purchase_upgrade_Now2),strA)

        val tv: TextView = binding.tvUpdateNow
        val linkUrls = arrayOf(strA)
        // Tapping the link runs the buy button's click listener, so the link and the button start
        // the same purchase. Returning false marks the callback as not having handled the message.
        val cWhite = Handler.Callback { _ ->
            binding.startPurchase.callOnClick()
            false
        }
        val ctx = tv.context
        // LinkMovementMethod is needed for the ClickableTextSpan to receive taps. Without it, the
        // span is only coloured.
        tv.movementMethod = LinkMovementMethod.getInstance()


        val ssb = SpannableStringBuilder(strB)
        // The loop runs once because linkUrls holds one string. The index i is passed to
        // ClickableTextSpan together with the text.
        for (i in 0 until 1) {
            val s = linkUrls[i]
            // strB must contain strA. Otherwise indexOf gives -1, and setSpan rejects the negative
            // range.
            val start = strB.indexOf(s)
            val end = start + s.length
            ssb.setSpan(ClickableTextSpan(s, i, cWhite), start, end, 0)
            val blue: Int = ContextCompat.getColor(ctx, R.color.blue)
            ssb.setSpan(ForegroundColorSpan(blue), start, end, 0)
        }

        tv.text = ssb

    }

    /**
     * success is force-unwrapped, so null throws. On success, the prices are filled and the buy
     * button is enabled; on failure, an error toast is shown and the activity closes.
     */
    override fun onSkuDetailsAvailable(success: Boolean?) {
        if(context == null)
            return
        if(success!!){
            val skuDetailsNoAds = billingManager.skuDetailsMap["noads"]

            // Subscriptions show the formatted price (a) of the last entry in the last pricing
            // phase's list, and other products use a().a. A missing product or an empty list
            // leaves price null, which leaves the text view empty.
            val price =
                skuDetailsNoAds?.let {
                        skuDetailsNoAds ->
                    if(skuDetailsNoAds.d.equals("subs", ignoreCase = true)){
                        BillingManager.getLastPricingPhase(skuDetailsNoAds).b.a
                            .takeIf { it.isNotEmpty() }?.lastOrNull()?.a
                    }else{
                        skuDetailsNoAds.a().a
                    }
                }
            binding.price.text = price

            val oldprice =
                skuDetailsNoAds?.let {
                        skuDetailsNoAds ->
                    val priceMicros =
                        if(skuDetailsNoAds.d.equals("subs", ignoreCase = true)){
                            BillingManager.getLastPricingPhase(skuDetailsNoAds).b.a
                                .takeIf { it.isNotEmpty() }?.lastOrNull()?.b ?: 0L
                        }else{
                            skuDetailsNoAds.a().b
                        }

                    // Micros are divided by 1,000,000 and multiplied by 100/90 to undo the 10%
                    // discount. For example, 4,490,000 micros becomes 4.49, then about 4.9889,
                    // which is rounded HALF_UP to two places as 4.99.
                    val priceUsd = (priceMicros / 1000000f).toDouble() * (100.0f / 90)

                    // For subscriptions, the currency comes from the first entry of the same list,
                    // and a missing list gives null. Currency.getInstance throws for a code it
                    // does not recognise.
                    val priceCurrency =
                        if(skuDetailsNoAds.d.equals("subs", ignoreCase = true)){
                            BillingManager.getLastPricingPhase(skuDetailsNoAds).b.a
                                ?.takeIf { it.isNotEmpty() }?.getOrNull(0)?.c
                        }else{
                            skuDetailsNoAds.a().c
                        }

                    // A null currency, or a missing product at the outer elvis, shows "Error" in
                    // place of the old price.
                    if(priceCurrency != null)
                        "${BigDecimal(priceUsd)
                            .setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()} ${
                            Currency.getInstance(priceCurrency).symbol}"
                    else
                        "Error"
                } ?: "Error"

            binding.oldPrice.text = oldprice

            // The buy button is enabled only after the prices are shown. A tap before that finds
            // no details and does nothing.
            binding.startPurchase.isEnabled = true
        } else {
            Toast.makeText(context, R.string.purchase_error, Toast.LENGTH_SHORT).show()
            activity!!.finish()
        }
    }

    /**
     * Every outcome finishes the activity. Only success == true stores the token, marks
     * AppData.isPurchased and sets RESULT_OK, so the caller can tell a purchase from a cancel.
     */
    override fun onPurchase(purchase: Purchase, success: Boolean?) {
        if(context == null)
            return

        if(success == true){
            AppData.purchaseToken = purchase.b()
            AppLogger.log("TEST_ purchaseToken: " + AppData.purchaseToken)
            AppData.isPurchased = true
            activity!!.setResult(Activity.RESULT_OK)
            val context = context!!
            // The revenue sent to AppsFlyer is the remote-config USD value, not the store price
            // shown on screen, and the currency is always reported as "USD".
            val price = AppData.remoteConfig.price_usd_noads
            Log.d("appsFlyer", "appsFlyerLib purchase price: $price")
            // appsFlyerLib must be set before a purchase completes; otherwise !! throws here,
            // after the purchase has already been recorded in AppData.
            AppsFlyerHolder.appsFlyerLib!!.logEvent(
                context,
                "af_purchase",
                hashMapOf<String, Any>(
                    "af_currency" to "USD",
                    "af_revenue" to price
                ),
                LogEventListener()
            )
        }
        activity!!.finish()
    }

    /**
     * success is force-unwrapped. Only a failed setup acts, by showing the error toast and
     * closing; a successful setup leaves the prices to onSkuDetailsAvailable.
     */
    override fun onBillingSetupFinished(success: Boolean?) {
        if(context == null)
            return
        if(!success!!){
            Toast.makeText(context, R.string.purchase_error, Toast.LENGTH_SHORT).show()
            activity!!.finish()
        }
    }

    /** Shows the fallback header image when drawing the header (logo) fails. */
    class HeaderErrorHandler(@JvmField val fragment: FragmentPurchaseNoAds) : CustomHeightImageView.DrawErrorCallback

}
