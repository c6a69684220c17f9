/*
 * Gives the tests one way to build Menu. launch routes Play's bind intent to the given billing
 * service, sets Menu's google flag, runs setup and then drains the main looper. locked reads a
 * row's lock from its image. The start test prints the title and each row.
 */
package com.solrilor.learnkoreanfree;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.UnpaidBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

// Launches Menu as a device would, the Play stand-in bound, and prints it.
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		Menu menu = launch(new UnpaidBillingService(), true);
		System.out.println(menu.getTitle());
		for (int i = 0; i < menu.getListAdapter().getCount(); i++) {
			System.out.println(i + " " + menu.getListAdapter().getItem(i)
					+ (locked(menu, i) ? " [locked]" : ""));
		}
	}

	/**
	 * A row counts as locked when its image has a drawable; open rows get resource 0, which leaves
	 * the image empty.
	 */
	static boolean locked(Menu menu, int position) {
		return ((ImageView) menu.getListAdapter().getView(position, null, menu.getListView())
				.findViewById(R.id.image)).getDrawable() != null;
	}

	static Menu launch(IInAppBillingService.Stub store, boolean google) {
		// Robolectric hands the store binder to a bindService call whose intent matches this
		// action and package.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND")
				.setPackage("com.android.vending");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				bind, new ComponentName("com.android.vending", "Billing"), store);
		ActivityController<Menu> controller = Robolectric.buildActivity(Menu.class);
		// Set after build but before setup, so the flag is in place before any lifecycle method
		// runs.
		controller.get().google = google;
		Menu menu = controller.setup().get();
		// Runs the queued main-thread work, such as the service connection callback, so restores
		// and the user ID are done by the time launch returns.
		shadowOf(Looper.getMainLooper()).idle();
		return menu;
	}
}
