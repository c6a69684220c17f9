/*
 * Runs Menu under Robolectric through Start.launch with a billing service bound, and checks
 * several things: which of the 21 rows are locked, what each click starts or shows, and how a Play
 * purchase, an Amazon purchase or a restored purchase sets the unlocked preference and relaunches
 * Menu. All helpers read and write the same PREF preferences that Menu uses.
 */
package com.solrilor.learnkoreanfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.android.vending.billing.UnpaidBillingService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * Every action Menu starts begins with this prefix, and the tests append the screen name, as
	 * in ACTION + "CHOOSE".
	 */
	static final String ACTION = "com.solrilor.learnkoreanfree.";

	SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("PREF", 0);
	}

	Menu free() {
		return Start.launch(new UnpaidBillingService(), true);
	}

	/**
	 * Writes the flag before launching, so the new Menu opens with every row open.
	 */
	Menu paid() {
		prefs().edit().putBoolean("unlocked", true).commit();
		return free();
	}

	/**
	 * Passing a null convertView builds a fresh row, so its contents come only from getView for
	 * that position.
	 */
	View row(Menu menu, int position) {
		return menu.getListAdapter().getView(position, null, menu.getListView());
	}

	/**
	 * Gives the latest dialog shown in this test, or null if there has been none; a dialog from an
	 * earlier click would still be returned.
	 */
	Dialog click(Menu menu, int position) {
		shadowOf(menu.getListView()).performItemClick(position);
		return ShadowDialog.getLatestDialog();
	}

	String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Each call removes one intent from the queue of started activities, and gives null when the
	 * queue is empty.
	 */
	Intent next(Menu menu) {
		return shadowOf(menu).getNextStartedActivity();
	}

	/**
	 * Clicks a row, checks the dialog title, closes the dialog with its cancel button and returns
	 * whatever the cancel started.
	 */
	Intent cancel(Menu menu, int position, String title) {
		Dialog dialog = click(menu, position);
		assertEquals(title, text(dialog, R.id.title));
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
		return next(menu);
	}

	/**
	 * A finished purchase must leave the flag stored, finish this Menu and start a new Menu.
	 */
	void assertRelaunched(Menu menu) {
		assertTrue(prefs().getBoolean("unlocked", false));
		assertTrue(menu.isFinishing());
		assertEquals(Menu.class.getName(), next(menu).getComponent().getClassName());
	}

	@Test
	public void opensWithTheNamesLockedPastTheLimit() {
		Menu menu = free();
		assertEquals("   Learn Korean Deluxe", menu.getTitle());
		assertEquals(21, menu.getListAdapter().getCount());
		assertEquals("Places", ((TextView) row(menu, 20).findViewById(R.id.text)).getText());
		// In the free build rows 0 to 6 are open and rows 7 to 20 are locked.
		for (int position = 0; position < 21; position++) {
			assertEquals(position > 6, Start.locked(menu, position));
		}
		Menu paid = paid();
		for (int position = 0; position < 21; position++) {
			assertFalse(Start.locked(paid, position));
		}
	}

	@Test
	public void freeRowSixOpensAndRowSevenIsALockedCategory() {
		Menu menu = free();
		// Row 6 is the last free row and shows no dialog; next discards the intent it started, so
		// the check below sees only what row 7 started.
		assertNull(click(menu, 6));
		next(menu);
		Dialog dialog = click(menu, 7);
		assertEquals("Locked category", text(dialog, R.id.title));
		assertTrue(text(dialog, R.id.text).startsWith("This flashcard category is locked."));
		assertNull(next(menu));
	}

	@Test
	public void freeTrueOrFalseIsALockedFeature() {
		assertNull(cancel(free(), 1, "Locked feature"));
	}

	@Test
	public void freeVocabularyTrainerIsLimitedThenChosen() {
		// Cancelling the limited-feature dialog still starts CHOOSE, while the locked
		// true-or-false row at position 1 starts nothing.
		Intent choose = cancel(free(), 0, "Limited feature");
		assertEquals(ACTION + "CHOOSE", choose.getAction());
		assertEquals("Vocabulary trainer", choose.getStringExtra("NAME"));
	}

	@Test
	public void freeOpenRowsStartTheirScreens() {
		Menu menu = free();
		// Positions 2 and 3 open the memory screens and 4 to 6 the options screen, so
		// actions[position - 2] maps position 2 to MEMORYRECALL.
		String[] actions = { "MEMORYRECALL", "MEMORYMATCH", "OPTION", "OPTION", "OPTION" };
		for (int position = 2; position <= 6; position++) {
			click(menu, position);
			Intent intent = next(menu);
			assertEquals(ACTION + actions[position - 2], intent.getAction());
			assertEquals(menu.names[position], intent.getStringExtra("NAME"));
		}
	}

	@Test
	public void paidRowsAllOpenWithNoScore() {
		Menu menu = paid();
		String[] actions = { "CHOOSE", "TRUEORFALSE", "MEMORYRECALL", "MEMORYMATCH" };
		for (int position = 0; position < 21; position++) {
			click(menu, position);
			Intent intent = next(menu);
			// Positions 0 to 3 have their own actions, and every later row goes to OPTION.
			assertEquals(ACTION + (position < 4 ? actions[position] : "OPTION"), intent.getAction());
			assertEquals(menu.names[position], intent.getStringExtra("NAME"));
			// The default of -1 shows that each extra is present and set to zero, not just absent.
			assertEquals(0, intent.getIntExtra("RIGHT", -1));
			assertEquals(0, intent.getIntExtra("WRONG", -1));
		}
		// With the flag set, no row may show any dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void playPurchaseUnlocksOnlyWhenOk() {
		// Returns a real PendingIntent, so Menu can start the buy flow that UnpaidBillingService
		// refuses with code 3.
		Menu menu = Start.launch(new UnpaidBillingService() {
			@Override
			public Bundle getBuyIntent(int apiVersion, String packageName, String sku,
					String type, String developerPayload) {
				Bundle buy = new Bundle();
				buy.putParcelable("BUY_INTENT", PendingIntent.getActivity(
						RuntimeEnvironment.getApplication(), 0, new Intent(),
						PendingIntent.FLAG_IMMUTABLE));
				return buy;
			}
		}, true);
		click(menu, 7).findViewById(R.id.activate).performClick();
		// 1001 is the request code Menu starts the buy intent with, and the result must come back
		// under the same code.
		assertEquals(1001, shadowOf(menu).getLastIntentSenderRequest().requestCode);
		// A cancelled result must leave the flag unset; only RESULT_OK unlocks.
		shadowOf(menu).callOnActivityResult(1001, Activity.RESULT_CANCELED, new Intent());
		assertFalse(prefs().getBoolean("unlocked", false));
		shadowOf(menu).callOnActivityResult(1001, Activity.RESULT_OK, new Intent());
		assertRelaunched(menu);
		// The flag persists, so even the last row is open on a fresh launch.
		assertFalse(Start.locked(free(), 20));
	}

	@Test
	public void restoresAnOwnedItemOnTheFirstConnectionOnly() {
		// Marks the paid SKU as owned by adding it to the empty item list of the unpaid service.
		UnpaidBillingService owning = new UnpaidBillingService() {
			@Override
			public Bundle getPurchases(int apiVersion, String packageName,
					String type, String continuationToken) {
				Bundle owned = super.getPurchases(apiVersion, packageName, type, continuationToken);
				owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").add("com.learnkoreanfree.paid");
				return owned;
			}
		};
		// This first launch connects with nothing owned, and it leaves something in the
		// preferences that blocks the restore on the next launch; clearing them lets the third
		// launch restore.
		free();
		Start.launch(owning, true);
		assertFalse(prefs().getBoolean("unlocked", false));
		prefs().edit().clear().commit();
		assertRelaunched(Start.launch(owning, true));
	}

	@Test
	public void amazonObserverRecordsTheUserAndUnlocksOnAPurchase() {
		// false picks the Amazon path, where the user ID reported is this machine's user name and
		// every purchase is refused.
		Menu menu = Start.launch(new UnpaidBillingService(), false);
		assertEquals(System.getProperty("user.name"), menu.getCurrentUser());
		View activate = click(menu, 7).findViewById(R.id.activate);
		// The purchase is refused, so the first click leaves the flag unset and Menu open.
		activate.performClick();
		assertFalse(prefs().getBoolean("unlocked", false));
		assertFalse(menu.isFinishing());
		final List<String> bought = new ArrayList<String>();
		// Replaces Menu's observer with one that records the SKU and passes it on as successful,
		// which turns the refusal into a purchase.
		PurchasingManager.registerObserver(new ButtonClickerObserver(menu) {
			@Override
			public void onPurchaseResponse(String sku, boolean successful) {
				bought.add(sku);
				super.onPurchaseResponse(sku, true);
			}
		});
		activate.performClick();
		// The activate button must have asked for the paid SKU exactly once.
		assertEquals(List.of("com.learnkoreanfree.paid"), bought);
		assertRelaunched(menu);
	}
}
