// Stand-in for Google Play's billing service. It answers unpaid: no item is
// owned, and a purchase is refused (3, billing unavailable).
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

public class UnpaidBillingService extends IInAppBillingService.Stub {
	public Bundle getPurchases(int apiVersion, String packageName,
			String type, String continuationToken) {
		Bundle owned = new Bundle();
		owned.putInt("RESPONSE_CODE", 0);
		owned.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
		owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
		owned.putStringArrayList("INAPP_DATA_SIGNATURE", new ArrayList<String>());
		return owned;
	}

	/**
	 * Ignores every argument and never returns BUY_INTENT, which Play includes when a purchase can
	 * go ahead.
	 */
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku,
			String type, String developerPayload) {
		Bundle refused = new Bundle();
		refused.putInt("RESPONSE_CODE", 3);
		return refused;
	}
}
