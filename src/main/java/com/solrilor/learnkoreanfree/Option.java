/*
 * Lets the user set three flashcard options before a session, with each button flipping a boolean
 * and relabelling itself. The launching intent's extras bundle, which must hold NAME, is reused:
 * submit adds the options and forwards it to INPUT for the spelling trainer or FLASH otherwise.
 * Button text sizes scale with screen width.
 */
package com.solrilor.learnkoreanfree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

public class Option extends Activity {
	boolean koreanFirst = true;
	boolean trans = true;
	boolean random = false;
	Button orderb;
	Button sequenceb;
	Button submit;
	Button transliterationb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.options);

		// Order
		orderb = findViewById(R.id.orderbutton);
		// Sequence
		sequenceb = findViewById(R.id.sequencebutton);

		// The launching intent must carry extras with NAME, because getExtras is dereferenced
		// directly.
		setTitle("   " + getIntent().getExtras().getString("NAME"));

		// Transliteration
		transliterationb = findViewById(R.id.transliterationbutton);
		// OK
		submit = findViewById(R.id.okbutton);

		transliterationb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (trans) {
					trans = false;
					transliterationb.setText("Hide transliteration");
				} else {
					trans = true;
					transliterationb.setText("Show transliteration");
				}
			}
		});

		orderb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (koreanFirst) {
					koreanFirst = false;
					orderb.setText("English >>> Korean");
				} else {
					koreanFirst = true;
					orderb.setText("Korean >>> English");
				}
			}
		});

		// Only sequenceb gets a label from state up front; random starts false, so it reads "In
		// sequence".
		if (random) {
			sequenceb.setText("Random order");
		} else {
			sequenceb.setText("In sequence");
		}

		sequenceb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (random) {
					random = false;
					sequenceb.setText("In sequence");
				} else {
					random = true;
					sequenceb.setText("Random order");
				}
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				submit(getIntent().getExtras());
			}
		});
		submit.requestFocus();

		// Sizes are fractions of the display width in pixels. For example, a 720 px wide screen
		// gives 50.4 px for the toggles and 57.6 px for OK.
		int width = getWindowManager().getDefaultDisplay().getWidth();

		orderb.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.07F);
		sequenceb
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.07F);
		transliterationb.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				width * 0.07F);
		submit.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.08F);
	}

	private void submit(Bundle bundle) {
		// The display-order choice is stored under the key "greek", which receivers must read by
		// that name.
		bundle.putBoolean("greek", koreanFirst);
		bundle.putBoolean("TRANS", trans);
		bundle.putBoolean("RANDOM", random);
		String action;
		// Only the exact NAME "Spelling trainer" selects INPUT; every other name selects FLASH.
		if (bundle.get("NAME").equals("Spelling trainer"))
			action = "INPUT";
		else
			action = "FLASH";
		Intent intent = new Intent("com.solrilor.learnkoreanfree." + action);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
