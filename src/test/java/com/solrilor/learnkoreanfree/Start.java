package com.solrilor.learnkoreanfree;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListAdapter;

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
		ListAdapter rows = menu.getListAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			ImageView lock = (ImageView) rows.getView(i, null, menu.getListView())
					.findViewById(R.id.image);
			System.out.println(i + " " + rows.getItem(i)
					+ (lock.getDrawable() != null ? " [locked]" : ""));
		}
	}

	static Menu launch(IInAppBillingService.Stub store, boolean google) {
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND")
				.setPackage("com.android.vending");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				bind, new ComponentName("com.android.vending", "Billing"), store);
		ActivityController<Menu> controller = Robolectric.buildActivity(Menu.class);
		controller.get().google = google;
		Menu menu = controller.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return menu;
	}
}
