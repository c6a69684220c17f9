// Stand-in for the Amazon store's billing service. It answers unpaid: the
// user is this machine's, and no purchase goes through.
package com.amazon.inapp.purchasing;

public final class PurchasingManager {
	private static BasePurchasingObserver observer;

	public static void registerObserver(BasePurchasingObserver registered) {
		observer = registered;
	}

	public static void initiateGetUserIdRequest() {
		// Answers at once on the calling thread, while the Amazon library answers later.
		observer.onGetUserIdResponse(System.getProperty("user.name"));
	}

	public static void initiatePurchaseRequest(String sku) {
		observer.onPurchaseResponse(sku, false);
	}
}
