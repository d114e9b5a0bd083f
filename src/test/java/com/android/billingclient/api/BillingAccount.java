package com.android.billingclient.api;

import java.util.UUID;

/** Test-tree helper: sets and reads the billing stand-in's account state. */
public final class BillingAccount {

	private BillingAccount() {
	}

	/**
	 * true makes the account one that pays, so the purchase screen answers OK with a purchase of
	 * "remove_ads" and queryPurchases returns it; false goes back to an account that owns nothing.
	 */
	public static void setPaid(boolean isPaid) {
		synchronized (BillingClient.class) {
			BillingClient.paid = isPaid;
			BillingClient.purchaseToken = isPaid ? UUID.randomUUID().toString() : null;
			BillingClient.acknowledged = false;
			BillingClient.launchedFlows = 0;
		}
	}

	/** How many purchase screens were opened since setPaid. */
	public static int getLaunchedFlows() {
		synchronized (BillingClient.class) {
			return BillingClient.launchedFlows;
		}
	}

	/** Whether the app acknowledged the purchase made while paid. */
	public static boolean isPurchaseAcknowledged() {
		synchronized (BillingClient.class) {
			return BillingClient.acknowledged;
		}
	}
}
