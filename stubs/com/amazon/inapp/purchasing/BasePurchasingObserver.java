// Stand-in for the Amazon store's billing service: the observer that it answers.
package com.amazon.inapp.purchasing;

public abstract class BasePurchasingObserver {
	public abstract void onGetUserIdResponse(String userId);

	/**
	 * This version takes a SKU and a flag, where the Amazon library passes a response object.
	 */
	public abstract void onPurchaseResponse(String sku, boolean successful);
}
