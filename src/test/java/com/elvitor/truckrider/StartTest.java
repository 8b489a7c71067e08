package com.elvitor.truckrider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	ActivityController<TruckRiderActivity> controller;

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	@Test
	public void startOpensTheMainMenu() {
		controller = Robolectric.buildActivity(TruckRiderActivity.class).setup();
		TruckRiderActivity a = controller.get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.mainmenulay).getVisibility());
		assertEquals("TRUCK RIDER", ((TextView) a.findViewById(R.id.truckriderlabeltv)).getText().toString());
		String[] texts = { "NEW GAME", "LOAD GAME", "SAVE GAME", "OPTIONS", "CREDITS", "EXIT GAME" };
		int[] ids = { R.id.newgame_button, R.id.loadgame_button, R.id.savegame_button, R.id.options_button,
				R.id.credits_button, R.id.exitgame_button };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(texts[i], ((Button) a.findViewById(ids[i])).getText().toString());
		}
		assertEquals(View.GONE, a.findViewById(R.id.upgrademenulay).getVisibility());
		assertSame(a.adslay.getParent(), a.findViewById(R.id.adslot_menu));
		System.out.println("TruckRiderActivity started: main menu is up");
	}
}
