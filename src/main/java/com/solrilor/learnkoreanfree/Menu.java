/*
 * Shows the app's main list of practice modes and flashcard categories, and only rows up to limit
 * open normally until the "unlocked" preference is set. While locked, onCreate binds the in-app
 * billing service; on its first connection FirstCheck reads owned items, and unlockApp stores the
 * flag and relaunches the app. A row click either starts a mode activity by intent action, passing
 * the row title as NAME, or opens customDiag, whose activate button calls buy. The result of buy's
 * purchase flow returns to onActivityResult under request code 1001. When google is false,
 * PurchasingManager is used instead: onStart registers an observer and onResume requests the user
 * id.
 */
package com.solrilor.learnkoreanfree;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

public class Menu extends ListActivity {
	/**
	 * Billing service proxy, set in onServiceConnected and cleared on disconnect; onDestroy
	 * unbinds only while it is non-null.
	 */
	IInAppBillingService mService;
	private String currentUser;
	/**
	 * Threshold compared with the clicked row position: names.length when unlocked, otherwise 6.
	 * It is also handed to ImageAndTextAdapter.
	 */
	int limit;
	SharedPreferences prefs;

	/**
	 * Indexed by list position, so the first four entries must stay in step with positions 0-3 in
	 * onListItemClick, and each title is forwarded as the NAME extra.
	 */
	String[] names = { "Vocabulary trainer", "True or false", "Memory recall",
			"Memory match", "Alphabet", "Adverbs", "Verbs", "Household objects",
			"Animals", "Adjectives", "Numbers", "Days & months", "Sports",
			"Clothes", "Colors", "Food & drink", "Body", "Countries",
			"Professions", "Transportation", "Places" };

	/**
	 * Set only before the limited-feature notice for row 0, so that cancelling that notice still
	 * opens the trainer; every dialog exit clears it.
	 */
	boolean choose = false;
	boolean first = true;


	/**
	 * Selects the purchase path: true binds the billing service, false uses PurchasingManager in
	 * onStart, onResume and buy.
	 */
	boolean google = true;
	
	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
			// The flag is written before FirstCheck runs, so the owned-items check happens on the
			// first connection only and is not repeated if it throws.
			if (prefs.getBoolean("firstRun", true)) {
				prefs.edit().putBoolean("firstRun", false).commit();
				FirstCheck();
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mService != null) {
			unbindService(mServiceConn);
		}
	}

	private void FirstCheck() {
		try {
			// API version 3 with a null continuation token, so only the first page of owned items
			// is read.
			Bundle ownedItems = mService.getPurchases(
					3, getPackageName(), "inapp", null);
			int response = ownedItems.getInt("RESPONSE_CODE");
			if (response == 0) {
				ArrayList<String> ownedSkus = ownedItems
						.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				ArrayList<String> purchaseDataList = ownedItems
						.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatureList = ownedItems
						.getStringArrayList("INAPP_DATA_SIGNATURE");
				String continuationToken = ownedItems
						.getString("INAPP_CONTINUATION_TOKEN");
				// Any owned item unlocks the app; no sku is compared.
				if (ownedSkus.size() > 0) {
					unlockApp();
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private void unlockApp() {
		// commit writes synchronously, so the flag is stored before the relaunched Menu reads it
		// in onCreate and sets limit to names.length.
		SharedPreferences prefs = getSharedPreferences("PREF", 0);
		prefs.edit().putBoolean("unlocked", true).commit();

		// Finishing and then starting the launch intent with CLEAR_TOP and NEW_TASK replaces this
		// screen with a fresh one built under the new flag.
		finish();
		Intent i = getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(
						getBaseContext().getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivity(i);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("   Learn Korean Deluxe");
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow()
				.addFlags(
						WindowManager.LayoutParams.FLAG_DITHER);

		prefs = getSharedPreferences("PREF", 0);

		if (prefs.getBoolean("unlocked", false)) {
			limit = names.length;
		} else {
			// The billing bind happens only while locked; an unlocked start never connects, so
			// FirstCheck and buy are not reached that way.
			if (google) {
				Intent serviceIntent = new Intent(
						"com.android.vending.billing.InAppBillingService.BIND");
				serviceIntent.setPackage("com.android.vending");
				bindService(serviceIntent, mServiceConn,
						Context.BIND_AUTO_CREATE);
			}
			limit = 6;
		}

		setListAdapter(new ImageAndTextAdapter(this, R.layout.listrows,
				names, this, limit));
		this.getListView()
				.setVerticalScrollBarEnabled(true);
		this.getListView().setBackgroundDrawable(
				this.getResources().getDrawable(R.drawable.bgm));
		this.getListView().setCacheColorHint(Color.TRANSPARENT);
		getListView()
				.getSelector()
				.setColorFilter(Color.parseColor("#FFf8bc0d"),
						PorterDuff.Mode.SRC);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Rows at or below limit pass and higher rows get the locked-category dialog. For example,
		// when locked (limit 6), row 7 "Household objects" shows the dialog.
		if (position <= limit) {
			getListView()
					.getSelector()
					.setColorFilter(Color.parseColor("#FFf8bc0d"),
							PorterDuff.Mode.SRC);
			super.onListItemClick(l, v, position, id);
			if (prefs.getBoolean("unlocked", false)) {
				Intent intent;
				// Positions 0-3 each have their own action, and every other row is a category that
				// goes to the OPTION screen.
				if (position == 0) {
					intent = new Intent(
							"com.solrilor.learnkoreanfree.CHOOSE");
				} else if (position == 1) {
					intent = new Intent(
							"com.solrilor.learnkoreanfree.TRUEORFALSE");
				} else if (position == 2) {
					intent = new Intent(
							"com.solrilor.learnkoreanfree.MEMORYRECALL");
				} else if (position == 3) {
					intent = new Intent(
							"com.solrilor.learnkoreanfree.MEMORYMATCH");
				} else {
					intent = new Intent(
							"com.solrilor.learnkoreanfree.OPTION");
				}
				Bundle bundle = new Bundle();
				bundle.putString("NAME", names[position]);
				// Score counters start at zero for the launched activity; the locked branch below
				// omits them.
				bundle.putInt("RIGHT", 0);
				bundle.putInt("WRONG", 0);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				// Locked behaviour: row 0 warns before opening a reduced trainer, row 1 is
				// blocked, and other allowed rows open without score extras.
				if (position == 0) {
					choose = true;
					customDiag("Limited feature",
							"This feature has a limited set of vocabulary. Please activate this app for the full range.");
				} else if (position == 1) {
					customDiag("Locked feature",
							"This feature is locked. Please activate this app to unlock it.");
				} else {
					Intent intent;
					if (position == 0) {
						intent = new Intent(
								"com.solrilor.learnkoreanfree.CHOOSE");
					} else if (position == 1) {
						intent = new Intent(
								"com.solrilor.learnkoreanfree.TRUEORFALSE");
					}
					else if (position == 2) {
						intent = new Intent(
								"com.solrilor.learnkoreanfree.MEMORYRECALL");
					} else if (position == 3) {
						intent = new Intent(
								"com.solrilor.learnkoreanfree.MEMORYMATCH");
					}
					else {
						intent = new Intent(
								"com.solrilor.learnkoreanfree.OPTION");
					}
					Bundle bundle = new Bundle();
					bundle.putString("NAME", names[position]);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		} else {
			customDiag("Locked category",
					"This flashcard category is locked. Please activate this app to unlock it.");
		}
	}

	boolean spelling = false;

	/**
	 * Shows the pay layout as a translucent dialog with the given title and message; every
	 * dismissal resets choose and spelling.
	 */
	public void customDiag(String title, String message) {
		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.pay);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				choose = false;
				spelling = false;
			}
		});
		TextView titleText = dialog.findViewById(R.id.title);
		titleText.setText(title);
		TextView text = dialog.findViewById(R.id.text);
		text.setText(message);

		Button cancel = dialog.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
				// With choose set, cancelling the limited-feature notice still launches the
				// trainer under row 0's title.
				if (choose) {
					Intent intent = new Intent(
							"com.solrilor.learnkoreanfree.CHOOSE");
					Bundle bundle = new Bundle();
					bundle.putString("NAME", names[0]);
					intent.putExtras(bundle);
					startActivity(intent);
				}

				choose = false;
				spelling = false;
			}
		});

		Button activate = dialog.findViewById(R.id.activate);
		activate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				spelling = false;
				choose = false;
				buy();
			}
		});
		dialog.show();

	}

	private void buy() {
		if (google) {
			try {
				// API version 3, the paid product id, type inapp and an empty developer payload;
				// request code 1001 routes the outcome to onActivityResult.
				Bundle buyIntentBundle = mService.getBuyIntent(
						3, getPackageName(), "com.learnkoreanfree.paid",
						"inapp", "");
				PendingIntent pendingIntent = buyIntentBundle
						.getParcelable("BUY_INTENT");
				int response = buyIntentBundle.getInt("RESPONSE_CODE");
				if (response == 0) {
					startIntentSenderForResult(pendingIntent.getIntentSender(),
							1001, new Intent(), 0, 0, 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// The Runnable is run directly on the calling thread, not posted.
			new Runnable() {
				@Override
				public void run() {
					PurchasingManager
							.initiatePurchaseRequest("com.learnkoreanfree.paid");
				}
			}.run();
		}
	}

	String getCurrentUser() {
		return currentUser;
	}

	void setCurrentUser(String currentUser) {
		this.currentUser = currentUser;
	}

	@Override
	public void onStart() {
		super.onStart();
		prefs = getSharedPreferences("PREF", 0);
		// The observer is registered only on the PurchasingManager path while locked.
		if (!prefs.getBoolean("unlocked", false) && !google) {
			PurchasingManager.registerObserver(new ButtonClickerObserver(this));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		prefs = getSharedPreferences("PREF", 0);
		if (!prefs.getBoolean("unlocked", false) && !google) {
			PurchasingManager.initiateGetUserIdRequest();
		}
		// The adapter is rebuilt on each resume from the current limit.
		setListAdapter(new ImageAndTextAdapter(this, R.layout.listrows,
				names, this, limit));
	}

	/**
	 * Performs the same finish-and-relaunch as unlockApp but leaves the unlocked flag untouched.
	 */
	public void update() {
		finish();
		Intent i = getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(
						getBaseContext().getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1001) {
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			// -1 is Activity.RESULT_OK; any completed flow for request 1001 unlocks, whatever
			// RESPONSE_CODE the data carries.
			if (resultCode == -1) {
				unlockApp();
			}
		}
	}
}
