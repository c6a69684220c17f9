/*
 * Checks the Option screen: each toggle button changes its label when clicked, and submit starts
 * FLASH, or INPUT for the spelling trainer, with the name, the score and the chosen settings as
 * extras.
 */
package com.solrilor.learnkoreanfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OptionTest {
	/**
	 * Returns the intent that clicking submit started, or null if it started none.
	 */
	Intent submit(Option option) {
		option.submit.performClick();
		return shadowOf(option).getNextStartedActivity();
	}

	/**
	 * Opens Option with a name and a RIGHT of zero, and setup takes it through create, start and
	 * resume.
	 */
	Option open(String name) {
		return Robolectric.buildActivity(Option.class, new Intent()
				.putExtra("NAME", name).putExtra("RIGHT", 0)).setup().get();
	}

	@Test
	public void togglesAndStartsFlashWithTheSettings() {
		Option option = open("Alphabet");
		assertEquals("   Alphabet", option.getTitle());
		// After two clicks the label reads Korean >>> English again, and submit then sends greek
		// as true.
		option.orderb.performClick();
		assertEquals("English >>> Korean", option.orderb.getText());
		option.orderb.performClick();
		assertEquals("Korean >>> English", option.orderb.getText());
		option.sequenceb.performClick();
		assertEquals("Random order", option.sequenceb.getText());
		option.transliterationb.performClick();
		assertEquals("Hide transliteration", option.transliterationb.getText());
		Intent flash = submit(option);
		assertEquals("com.solrilor.learnkoreanfree.FLASH", flash.getAction());
		assertEquals("Alphabet", flash.getStringExtra("NAME"));
		assertEquals(0, flash.getIntExtra("RIGHT", -1));
		assertTrue(flash.getBooleanExtra("greek", false));
		assertTrue(flash.getBooleanExtra("RANDOM", false));
		// The default here is true, so false shows that TRANS was sent as false after hide was
		// chosen, not left out.
		assertFalse(flash.getBooleanExtra("TRANS", true));
	}

	@Test
	public void spellingTrainerStartsInput() {
		assertEquals("com.solrilor.learnkoreanfree.INPUT",
				submit(open("Spelling trainer")).getAction());
	}
}
