/*
 * Checks the state the inherited activity is in once started: the main menu layout is visible, the
 * title reads TRUCK RIDER, six buttons carry their labels in order, the upgrade menu is hidden,
 * and the ad layout sits in the menu's ad slot.
 */
package com.elvitor.truckrider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;

public class StartTest extends GameTestBase {

	@Test
	public void startOpensTheMainMenu() {
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mainmenulay).getVisibility());
		assertEquals("TRUCK RIDER", ((TextView) activity.findViewById(R.id.truckriderlabeltv)).getText().toString());
		// Parallel to ids below, so texts[0] "NEW GAME" is checked against newgame_button.
		String[] texts = { "NEW GAME", "LOAD GAME", "SAVE GAME", "OPTIONS", "CREDITS", "EXIT GAME" };
		int[] ids = { R.id.newgame_button, R.id.loadgame_button, R.id.savegame_button, R.id.options_button,
				R.id.credits_button, R.id.exitgame_button };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(texts[i], ((Button) activity.findViewById(ids[i])).getText().toString());
		}
		assertEquals(View.GONE, activity.findViewById(R.id.upgrademenulay).getVisibility());
		// Identity check: adslay's parent must be the very view adslot_menu.
		assertSame(activity.findViewById(R.id.adslot_menu), activity.adslay.getParent());
		System.out.println("TruckRiderActivity started: main menu is up with " + texts.length + " buttons");
	}
}
