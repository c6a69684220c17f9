/*
 * Passes Amazon store callbacks to Menu: the user ID goes to setCurrentUser, and a successful
 * purchase of the paid SKU stores the unlock flag and calls menu.update.
 */
package com.solrilor.learnkoreanfree;

import com.amazon.inapp.purchasing.BasePurchasingObserver;

public class ButtonClickerObserver extends BasePurchasingObserver {
	private final Menu menu;

	public ButtonClickerObserver(Menu menu) {
		this.menu = menu;
	}

	@Override
	public void onGetUserIdResponse(String userId) {
		menu.setCurrentUser(userId);
	}

	@Override
	public void onPurchaseResponse(String sku, boolean successful) {
		// A failed purchase or any other SKU changes nothing.
		if (successful && sku.equals("com.learnkoreanfree.paid")) {
			menu.getSharedPreferences("PREF", 0).edit()
					.putBoolean("unlocked", true).commit();
			menu.update();
		}
	}
}
