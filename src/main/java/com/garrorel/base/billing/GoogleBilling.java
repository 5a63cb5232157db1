/*
 * Implements the billing system over the Play Billing library. init stores the callback, builds
 * one shared BillingClient and connects it. Once setup succeeds, the code queries owned in-app
 * purchases and the details of the pro product. Product details and purchases are cached in static
 * lists shared by every instance, and results are relayed to the BillingCallback through
 * mainHandler. New purchases arrive through purchasesListener, are acknowledged, and then trigger
 * a fresh purchase query. isPurchased, isPro and getProductPrice read only the caches, so they
 * answer false or null until the asynchronous queries have completed.
 */
package com.garrorel.base.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.garrorel.animeradio.AppSetup;
import com.garrorel.animeradio.MyApp;

import kotlin.collections.CollectionsKt;

import com.garrorel.billing.BillingCallback;
import com.garrorel.billing.BillingSystem;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

import com.garrorel.base.utils.LogHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import com.garrorel.animeradio.base.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GoogleBilling implements BillingSystem {
	/**
	 * Static, so one client serves all instances; init creates it only while it is still null, and
	 * the holder's getter throws while it is unset.
	 */
	public static BillingClient billingClient;
	public static final BillingClientHolder Companion = new BillingClientHolder(null);
	/**
	 * Cached product details, replaced as a whole on each successful details query and read by
	 * getProductPrice and purchase.
	 */
	private static List<ProductDetails> skuDetails = new ArrayList<>();
	/**
	 * Cached purchases of every state from the last successful purchase query; isPurchased filters
	 * them by state.
	 */
	private static List<Purchase> purchases = new ArrayList<>();

	public BillingCallback billingCallback;
	/**
	 * Set to true after a successful purchase query and never reset here; isPurchasesLoaded
	 * reports it.
	 */
	private AtomicBoolean purchasesRestored = new AtomicBoolean(false);
	/**
	 * Every call into billingCallback and the thank-you toast is posted through this main-looper
	 * handler, which also schedules reconnect attempts.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Given to the BillingClient builder in init, so purchase updates from the billing flow reach
	 * onPurchasesUpdated with this instance.
	 */
	private final PurchasesUpdatedListener purchasesListener = (billingResult, list) -> onPurchasesUpdated(this, billingResult, list);

	/**
	 * Accessor around the static billingClient field: callers check isClientInitialized first,
	 * because getBillingClient throws an uninitialized-property exception instead of returning
	 * null.
	 */
	public static final class BillingClientHolder {
		private BillingClientHolder() {
		}

		/**
		 * The marker argument is ignored; the call only delegates to the private constructor.
		 */
		public BillingClientHolder(DefaultConstructorMarker defaultArgs) {
			this();
		}

		public final boolean isClientInitialized() {
			return billingClient != null;
		}

		public final BillingClient getBillingClient() {
			BillingClient billingClient2 = billingClient;
			if (billingClient2 != null) {
				return billingClient2;
			}
			Intrinsics.throwUninitializedPropertyAccessException("billingClient");
			return null;
		}

		public final void setBillingClient(BillingClient billingClient2) {
			Intrinsics.checkNotNullParameter(billingClient2, "<set-?>");
			billingClient = billingClient2;
		}
	}

	/**
	 * Requests details for the single pro product as an in-app type, and skips the request when
	 * details are already cached; a client must exist, since getBillingClient throws otherwise.
	 */
	private final void querySkuDetails() {
		LogHelper.d("GoogleBilling", "querySkuDetails");
		if (skuDetails.size() == 0) {
			BillingCallback billingCallback2 = getBillingCallback();
			QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder().setProductId(BillingSystem.PRO_FUNCTIONS).setProductType("inapp").build())).build();
			Intrinsics.checkNotNullExpressionValue(params, "build(...)");
            Companion.getBillingClient().queryProductDetailsAsync(params, (billingResult, productDetailsList) -> onProductDetailsResponse(this, billingResult, productDetailsList));
		}
	}

	private static final void onProductDetailsResponse(GoogleBilling this$0, BillingResult billingResult, List productDetailsList) {
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		Intrinsics.checkNotNullParameter(billingResult, "billingResult");
		Intrinsics.checkNotNullParameter(productDetailsList, "productDetailsList");
		LogHelper.d("GoogleBilling", "GooglePlay onProductDetailsResponse", Integer.valueOf(billingResult.getResponseCode()), billingResult.getDebugMessage());
		// On a non-zero response the previous cache is kept and no callback fires, so
		// onProductsLoaded signals only a successful load.
		if (billingResult.getResponseCode() == 0) {
			// Clearing before addAll replaces the cache instead of appending, so repeated
			// responses never duplicate entries.
			skuDetails.clear();
			skuDetails.addAll((Collection<? extends ProductDetails>) productDetailsList);
            for (ProductDetails productDetails2 : (List<ProductDetails>) productDetailsList) {
                Object[] values = new Object[4];
                values[0] = "GooglePlay Details";
                values[1] = productDetails2.getName();
                values[2] = productDetails2.getTitle();
                ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails2.getOneTimePurchaseOfferDetails();
                // The logged price is null for a product without a one-time offer.
                values[3] = oneTimePurchaseOfferDetails != null ? oneTimePurchaseOfferDetails.getFormattedPrice() : null;
                LogHelper.d("GoogleBilling", values);
            }
            this$0.mainHandler.post(() -> notifyProductsLoaded(this$0));
		}
	}

	private static final void notifyProductsLoaded(GoogleBilling this$0) {
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		this$0.getBillingCallback().onProductsLoaded();
	}

	/**
	 * Starts the asynchronous connection, and the listener schedules a new attempt on each
	 * disconnect. In any state other than these two, no second startConnection is issued.
	 */
	private final void startConnection() {
		LogHelper.i("GoogleBilling", "startConnection");
        // Connect only when disconnected (0) or closed (3)
        if (Companion.getBillingClient().getConnectionState() == 3 || Companion.getBillingClient().getConnectionState() == 0) {
            BillingClientStateListener listener = new BillingClientStateListener() {

                private void reconnect(GoogleBilling this$0) {
                    Intrinsics.checkNotNullParameter(this$0, "this$0");
                    GoogleBilling.startConnectionFor(this$0);
                }

                @Override
                public void onBillingServiceDisconnected() {
                    LogHelper.d("GoogleBilling", "onBillingServiceDisconnected");
                    // Retries after 5000 ms; the state check in startConnection turns the retry
                    // into a no-op if the client is no longer disconnected or closed.
                    getMainHandler().postDelayed(() -> reconnect(GoogleBilling.this), 5000L);
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    Intrinsics.checkNotNullParameter(billingResult, "billingResult");
                    LogHelper.d("GoogleBilling", "onBillingSetupFinished", Integer.valueOf(billingResult.getResponseCode()), billingResult.getDebugMessage());
                    // Purchases and product details are queried only after a successful setup,
                    // because both need a ready client.
                    if (billingResult.getResponseCode() == 0) {
                        getPurchases();
                        querySkuDetailsFor(GoogleBilling.this);
                    }
                }
            };
            Companion.getBillingClient().startConnection(listener);
        }
	}

	/**
	 * Static bridges that let the anonymous listener and posted runnables reach the private
	 * instance methods.
	 */
	public static final void querySkuDetailsFor(GoogleBilling this$0) {
		this$0.querySkuDetails();
	}

	public static final void startConnectionFor(GoogleBilling this$0) {
		this$0.startConnection();
	}

	/**
	 * Rebuilds the purchase cache from the response and posts onPurchased for each purchase in the
	 * purchased state, in response order. onPurchasesLoaded is posted whether or not the query
	 * succeeded, so isPurchasesLoaded is what tells a loaded result from a failure.
	 */
	private static final void onQueryPurchasesResponse(GoogleBilling this$0, BillingResult billingResult, List userPurchases) {
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		Intrinsics.checkNotNullParameter(billingResult, "billingResult");
		Intrinsics.checkNotNullParameter(userPurchases, "userPurchases");
		LogHelper.d("GoogleBilling", "onQueryPurchasesResponse", Integer.valueOf(billingResult.getResponseCode()), billingResult.getDebugMessage());
		if (billingResult.getResponseCode() == 0) {
			purchases.clear();
			Iterator iterator = userPurchases.iterator();
			while (iterator.hasNext()) {
				Purchase purchase = (Purchase) iterator.next();
				LogHelper.d("GoogleBilling", "Purchase GooglePlay", purchase.getOrderId(), Integer.valueOf(purchase.getPurchaseState()));
				// Purchases in other states are cached too; isPurchased ignores them.
				List<Purchase> list = purchases;
				Intrinsics.checkNotNull(purchase);
				list.add(purchase);
				// 1 = purchased
				if (purchase.getPurchaseState() == 1) {
					this$0.mainHandler.post(() -> notifyPurchased(this$0, purchase));
				}
			}
			this$0.purchasesRestored.set(true);
		} else {
			LogHelper.d("GoogleBilling", "queryPurchases failed", billingResult.getDebugMessage());
		}
		this$0.mainHandler.post(() -> notifyPurchasesRestored(this$0));
	}

	private static final void notifyPurchased(GoogleBilling this$0, Purchase purchase) {
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		BillingCallback billingCallback2 = this$0.getBillingCallback();
		List<String> products = purchase.getProducts();
		Intrinsics.checkNotNullExpressionValue(products, "getProducts(...)");
		// Only the first product of a purchase is reported, and first throws if the product list
		// is empty.
		billingCallback2.onPurchased(CollectionsKt.first(products));
	}

	private static final void notifyPurchasesRestored(GoogleBilling this$0) {
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		this$0.getBillingCallback().onPurchasesLoaded();
	}

	/**
	 * Acknowledges a completed purchase only once; pending purchases and purchases already
	 * acknowledged are left untouched.
	 */
	private final void handlePurchase(Purchase purchase) {
		LogHelper.i("GoogleBilling", "handlePurchase");
		if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
			AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
			Intrinsics.checkNotNullExpressionValue(acknowledgePurchaseParams, "build(...)");
            Companion.getBillingClient().acknowledgePurchase(acknowledgePurchaseParams, billingResult -> onAcknowledgePurchaseResponse(purchase, this, billingResult));
		}
	}

	private static final void onAcknowledgePurchaseResponse(Purchase purchase, GoogleBilling this$0, BillingResult billingResult) {
		Intrinsics.checkNotNullParameter(purchase, "$purchase");
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		Intrinsics.checkNotNullParameter(billingResult, "billingResult");
		LogHelper.d("GoogleBilling", "onAcknowledgePurchaseResponse", Integer.valueOf(billingResult.getResponseCode()), billingResult.getDebugMessage());
		// A failed acknowledgement is only logged, with no toast or callback following.
		if (billingResult.getResponseCode() == 0) {
			LogHelper.i("GoogleBilling", purchase, " - purchased");
			this$0.mainHandler.post(() -> onPurchaseAcknowledged(this$0, purchase));
		}
	}

	/**
	 * Runs on the main thread: it thanks the user, reports the first product id, and then
	 * re-queries purchases so the cache and isPurchased include the new purchase.
	 */
	private static final void onPurchaseAcknowledged(GoogleBilling this$0, Purchase purchase) {
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		Intrinsics.checkNotNullParameter(purchase, "$purchase");
		Toast.makeText(MyApp.getContext(), R.string.thank_you, Toast.LENGTH_LONG).show();
		BillingCallback billingCallback2 = this$0.getBillingCallback();
		List<String> products = purchase.getProducts();
		Intrinsics.checkNotNullExpressionValue(products, "getProducts(...)");
		Object first = CollectionsKt.first(products);
		Intrinsics.checkNotNullExpressionValue(first, "first(...)");
		billingCallback2.onPurchasesStatusUpdated((String) first);
		this$0.getPurchases();
	}

	/**
	 * Wraps one product into flow parameters and opens the purchase screen on the given activity.
	 * The outcome arrives later through purchasesListener, and a non-zero launch result is only
	 * logged.
	 */
	private final void launchBillingFlow2(Activity activity, ProductDetails productDetails) {
		List productDetailsArray = CollectionsKt.listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
		BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsArray).build();
		Intrinsics.checkNotNullExpressionValue(billingFlowParams, "build(...)");
        BillingResult billingResult = Companion.getBillingClient().launchBillingFlow(activity, billingFlowParams);
		Intrinsics.checkNotNullExpressionValue(billingResult, "launchBillingFlow(...)");
		if (billingResult.getResponseCode() != 0) {
			LogHelper.d("GoogleBilling", "Launch billing flow result", Integer.valueOf(billingResult.getResponseCode()));
		}
	}

	private static final void onPurchasesUpdated(GoogleBilling this$0, BillingResult billingResult, List purchaseList) {
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		Intrinsics.checkNotNullParameter(billingResult, "billingResult");
		LogHelper.d("GoogleBilling", "onPurchasesUpdated", Integer.valueOf(billingResult.getResponseCode()), billingResult.getDebugMessage());
		// The success branch needs a non-null list, and each purchase goes through handlePurchase,
		// which filters by state; a null list with code 0 falls through to the last branch.
		if (billingResult.getResponseCode() == 0 && purchaseList != null) {
            for (Object item : purchaseList) {
                Purchase purchase = (Purchase) item;
                Intrinsics.checkNotNull(purchase);
                this$0.handlePurchase(purchase);
            }
		} else if (billingResult.getResponseCode() == 7) {
			// Item already owned: refresh the purchase list
			this$0.getPurchases();
		} else {
			billingResult.getResponseCode();
		}
	}

	/**
	 * Re-queries purchases, and does nothing until the client exists and is ready.
	 */
	public void resume() {
		getPurchases();
	}

	/**
	 * Throws an uninitialized-property exception if called before init or setBillingCallback.
	 */
	public final BillingCallback getBillingCallback() {
		BillingCallback billingCallback2 = this.billingCallback;
		if (billingCallback2 != null) {
			return billingCallback2;
		}
		Intrinsics.throwUninitializedPropertyAccessException("billingCallback");
		return null;
	}

	public final Handler getMainHandler() {
		return this.mainHandler;
	}

	/**
	 * Linear search of the cached details. It returns null when details have not loaded, when the
	 * id is unknown, or when the product has no one-time offer; since only the pro product is
	 * queried, any other id gives null.
	 */
	public String getProductPrice(String sku) {
		Intrinsics.checkNotNullParameter(sku, "sku");
		LogHelper.i("GoogleBilling", "getProductPrice", sku);
		Iterator<ProductDetails> iterator = skuDetails.iterator();
		while (true) {
			if (!iterator.hasNext()) {
				return null;
			}
			ProductDetails next = iterator.next();
			if (Intrinsics.areEqual(next.getProductId(), sku)) {
				ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = next.getOneTimePurchaseOfferDetails();
				if (oneTimePurchaseOfferDetails != null) {
					return oneTimePurchaseOfferDetails.getFormattedPrice();
				}
				return null;
			}
		}
	}

	/**
	 * Does nothing before init or while the client is not ready, so callers may invoke it at any
	 * time; results arrive in onQueryPurchasesResponse.
	 */
	public void getPurchases() {
		if (Companion.isClientInitialized() && Companion.getBillingClient().isReady()) {
			QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType("inapp").build();
			Intrinsics.checkNotNullExpressionValue(params, "build(...)");
            Companion.getBillingClient().queryPurchasesAsync(params, (billingResult, userPurchases) -> onQueryPurchasesResponse(this, billingResult, userPurchases));
		}
	}

	public final void setBillingCallback(BillingCallback billingCallback2) {
		Intrinsics.checkNotNullParameter(billingCallback2, "<set-?>");
		this.billingCallback = billingCallback2;
	}

	/**
	 * Stores the callback on every call, but builds and connects a client only the first time. A
	 * later instance therefore reuses the static client, whose purchase listener belongs to the
	 * instance that created it.
	 */
	public void init(BillingCallback billingCallback2) {
		Intrinsics.checkNotNullParameter(billingCallback2, "billingCallback");
		setBillingCallback(billingCallback2);
		if (!Companion.isClientInitialized()) {
			LogHelper.i("GoogleBilling", "Create new BillingClient");
			BillingClientHolder billingClient = Companion;
			// Pending purchases are enabled, so handlePurchase, isPurchased and
			// onQueryPurchasesResponse check for the purchased state before treating a purchase as
			// owned.
			BillingClient build = BillingClient.newBuilder(MyApp.getContext()).setListener(this.purchasesListener).enablePendingPurchases().build();
			Intrinsics.checkNotNullExpressionValue(build, "build(...)");
			billingClient.setBillingClient(build);
			startConnection();
		}
	}

	/**
	 * True only if some cached purchase lists the id and is in the purchased state; it stays false
	 * until the first purchase query completes.
	 */
	public boolean isPurchased(String sku) {
		Intrinsics.checkNotNullParameter(sku, "sku");
		Iterator<Purchase> iterator = purchases.iterator();
		while (true) {
			if (!iterator.hasNext()) {
				return false;
			}
			Purchase next = iterator.next();
			List<String> products = next.getProducts();
			Iterator<String> productIterator = products.iterator();
			while (true) {
				if (!productIterator.hasNext()) {
					break;
				}
				String product = productIterator.next();
				if (Intrinsics.areEqual(product, sku) && next.getPurchaseState() == 1) {
					LogHelper.i("GoogleBilling", "isPurchased GooglePlay", sku, true);
					return true;
				}
			}
		}
	}

	public boolean isPro() {
		return isPurchased(BillingSystem.PRO_FUNCTIONS);
	}

	/**
	 * Both flags come from app setup rather than from billing state.
	 */
	public boolean isBuyAvailable() {
		return AppSetup.get().enableIap;
	}

	public boolean isAdsAllowed() {
		return AppSetup.get().enableAds;
	}

	public boolean isPurchasesLoaded() {
		return this.purchasesRestored.get();
	}

	public void onNewIntent(Intent intent) {
	}

	/**
	 * Looks the id up in the cached details; if details have not loaded or the id is unknown,
	 * nothing happens and no error is reported.
	 */
	public void purchase(Activity activity, String sku) {
		Intrinsics.checkNotNullParameter(activity, "activity");
		Intrinsics.checkNotNullParameter(sku, "sku");
		for (ProductDetails productDetails : skuDetails) {
			if (Intrinsics.areEqual(productDetails.getProductId(), sku)) {
				launchBillingFlow2(activity, productDetails);
			}
		}
	}
}
