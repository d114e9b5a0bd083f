// Stand-in for com.android.billingclient.api.Purchase (Play Billing Library 3.x): one purchase of a product.
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {

	public @interface PurchaseState {
		int UNSPECIFIED_STATE = 0;
		int PURCHASED = 1;
		int PENDING = 2;
	}

	private final String sku;
	private final String purchaseToken;
	private final int purchaseState;
	private final boolean acknowledged;

	Purchase(String sku, String purchaseToken, int purchaseState, boolean acknowledged) {
		this.sku = sku;
		this.purchaseToken = purchaseToken;
		this.purchaseState = purchaseState;
		this.acknowledged = acknowledged;
	}

	public String getSku() {
		return sku;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public int getPurchaseState() {
		return purchaseState;
	}

	public boolean isAcknowledged() {
		return acknowledged;
	}

	/**
	 * Holds only the list, unlike the library's PurchasesResult, which also carries a
	 * BillingResult and response code.
	 */
	public static class PurchasesResult {
		private final List<Purchase> purchasesList;

		PurchasesResult(List<Purchase> purchasesList) {
			this.purchasesList = purchasesList;
		}

		public List<Purchase> getPurchasesList() {
			return purchasesList;
		}
	}
}
