// Stand-in for com.android.billingclient.api.BillingClient of the Google Play Billing Library 3.x
// (not served by the registry). It sells one product, "remove_ads", and answers as a user who does
// not pay: the purchase screen is cancelled and no purchase is owned. Nothing here turns the account
// into one that pays; only a helper in the test tree (same package) may set the state fields below.
// Listeners run on the main thread, as in the library.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

	public @interface BillingResponseCode {
		int SERVICE_DISCONNECTED = -1;
		int OK = 0;
		int USER_CANCELED = 1;
		int DEVELOPER_ERROR = 5;
		int ITEM_NOT_OWNED = 8;
	}

	public @interface SkuType {
		String INAPP = "inapp";
	}

	/** The one product on sale and its price. */
	static final String PRODUCT_REMOVE_ADS = "remove_ads";
	static final String PRODUCT_REMOVE_ADS_PRICE = "$1.99";

	// The account's state: whether it pays for (and then owns) the product, that purchase, and how
	// many purchase screens were opened. Outside this class only the test tree's helper touches them.
	static boolean paid;
	static String purchaseToken;
	static boolean acknowledged;
	static int launchedFlows;

	private static synchronized List<Purchase> ownedPurchases() {
		List<Purchase> list = new ArrayList<>();
		if (paid) {
			list.add(new Purchase(PRODUCT_REMOVE_ADS, purchaseToken, Purchase.PurchaseState.PURCHASED, acknowledged));
		}
		return list;
	}

	public static Builder newBuilder(Context context) {
		return new Builder(context);
	}

	public static final class Builder {
		private final Context context;
		private PurchasesUpdatedListener listener;
		private boolean pendingPurchasesEnabled;

		private Builder(Context context) {
			this.context = context;
		}

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder enablePendingPurchases() {
			this.pendingPurchasesEnabled = true;
			return this;
		}

		public BillingClient build() {
			if (context == null) {
				throw new IllegalArgumentException("Please provide a valid Context.");
			}
			if (listener == null) {
				throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
			}
			if (!pendingPurchasesEnabled) {
				throw new IllegalArgumentException("Support for pending purchases must be enabled. Enable this by calling 'enablePendingPurchases()' on BillingClientBuilder.");
			}
			return new BillingClient(listener);
		}
	}

	private final PurchasesUpdatedListener purchasesUpdatedListener;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean connected;

	private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
		this.purchasesUpdatedListener = purchasesUpdatedListener;
	}

	public void startConnection(final BillingClientStateListener listener) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				connected = true;
				listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
			}
		});
	}

	public Purchase.PurchasesResult queryPurchases(String skuType) {
		if (!connected) {
			return new Purchase.PurchasesResult(null);
		}
		if (!SkuType.INAPP.equals(skuType)) {
			return new Purchase.PurchasesResult(new ArrayList<Purchase>());
		}
		return new Purchase.PurchasesResult(ownedPurchases());
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
		final BillingResult result;
		final List<SkuDetails> found;
		if (!connected) {
			result = new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
			found = null;
		} else if (params.getSkusList() == null || params.getType() == null) {
			result = new BillingResult(BillingResponseCode.DEVELOPER_ERROR);
			found = null;
		} else {
			result = new BillingResult(BillingResponseCode.OK);
			found = new ArrayList<>();
			if (SkuType.INAPP.equals(params.getType())) {
				for (String sku : params.getSkusList()) {
					if (PRODUCT_REMOVE_ADS.equals(sku)) {
						found.add(new SkuDetails(sku, PRODUCT_REMOVE_ADS_PRICE));
					}
				}
			}
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onSkuDetailsResponse(result, found);
			}
		});
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		if (!connected) {
			return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
		}
		if (activity == null || params == null || params.getSkuDetails() == null) {
			return new BillingResult(BillingResponseCode.DEVELOPER_ERROR);
		}
		final boolean pays;
		synchronized (BillingClient.class) {
			pays = paid;
			launchedFlows++;
		}
		if (pays) {
			final List<Purchase> purchases = ownedPurchases();
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases);
				}
			});
		} else {
			// The user leaves the purchase screen without paying.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
				}
			});
		}
		return new BillingResult(BillingResponseCode.OK);
	}

	public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
		final int code;
		if (!connected) {
			code = BillingResponseCode.SERVICE_DISCONNECTED;
		} else {
			synchronized (BillingClient.class) {
				if (paid && purchaseToken.equals(params.getPurchaseToken())) {
					acknowledged = true;
					code = BillingResponseCode.OK;
				} else {
					code = BillingResponseCode.ITEM_NOT_OWNED;
				}
			}
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onAcknowledgePurchaseResponse(new BillingResult(code));
			}
		});
	}
}
