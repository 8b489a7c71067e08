/*
 * Plays TruckRiderActivity through GameTestBase: newGame presses the new-game button, touch sends
 * a press or release at a screen point, dropAt places one drop and runs one drop-loop tick, and
 * playUntil draws frames in real time until a condition holds. The game keeps its state in static
 * fields of TruckRiderView and TruckRiderActivity, so tests set those fields to reach a case and
 * read them back to check it. Messages on view.mainHandler carry the loops and delays, and idleFor
 * advances the main looper's clock to fire them.
 */
package com.elvitor.truckrider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class GamePlayTest extends GameTestBase {

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	int background(int id) {
		// Gives the drawable resource a view's background was made from; the upgrade buttons use
		// it to show yellow while points are available and gray when none are left.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	boolean menuShown() {
		return activity.mainmenulay.getVisibility() == View.VISIBLE;
	}

	@Test
	public void newGameHidesTheMenuAndStartsARound() throws Exception {
		TruckRiderActivity.trucktanklevel = 3;
		newGame();
		assertFalse(menuShown());
		assertEquals(0, TruckRiderActivity.trucktanklevel);
		// A new round starts with 15 drops and the main loop allowed to run, with messages already
		// queued for the drop loop and for the dump truck's first move.
		assertEquals(15, TruckRiderView.droplist.size());
		assertTrue(TruckRiderView.CAN_MAINTHREAD_LOOP);
		assertTrue(view.mainHandler.hasMessages(TruckRiderView.drop_LOOP_MSG));
		assertTrue(view.mainHandler.hasMessages(TruckRiderView.MOVEDUMPTRUCKLEFT_TOPARKEDWAITING_POSITION_MSG));
		assertFalse(view.CAN_MOVEDUMPTRUCKLEFT_TOPARKEDWAITING_POSITION);
		// The dump truck may only start moving after 5 s of looper time; after that, frames must
		// move it to the right.
		idleFor(5000);
		assertTrue(view.CAN_MOVEDUMPTRUCKLEFT_TOPARKEDWAITING_POSITION);
		float start = view.dumptruckclass.getdumptruck_move_x();
		assertTrue(playUntil(() -> view.dumptruckclass.getdumptruck_move_x() > start, 5000));
	}

	@Test
	public void theControlButtonsDriveTheTruck() throws Exception {
		newGame();
		// A press at (470, 310) acts as the right-hand control: held, it speeds the truck
		// rightward until it passes 50; a press at (10, 310) later moves it left.
		touch(MotionEvent.ACTION_DOWN, 470, 310);
		assertTrue(playUntil(() -> TruckRiderView.truck_move_x_dp > 50, 5000));
		assertTrue(TruckRiderView.truckspeed > 0);
		// Releasing sets the speed straight to 0, and a further frame 50 ms later leaves the
		// position unchanged.
		touch(MotionEvent.ACTION_UP, 470, 310);
		assertEquals(0, TruckRiderView.truckspeed, 0);
		float stopped = TruckRiderView.truck_move_x_dp;
		frame();
		Thread.sleep(50);
		assertEquals(stopped, TruckRiderView.truck_move_x_dp, 0);

		touch(MotionEvent.ACTION_DOWN, 10, 310);
		assertTrue(playUntil(() -> TruckRiderView.truck_move_x_dp < stopped, 5000));
		touch(MotionEvent.ACTION_UP, 10, 310);
	}

	@Test
	public void theTruckStopsAtTheScreenEdges() throws Exception {
		newGame();
		touch(MotionEvent.ACTION_DOWN, 470, 310);
		// Held right, the truck's right side passes 470, and 300 ms more of frames must still
		// leave it at or before 480; held left, it must not go below 0.
		assertTrue(playUntil(() -> view.get_truck_move_x_dp() + TruckRiderView.truckright > 470, 5000));
		play(300);
		assertTrue(view.get_truck_move_x_dp() + TruckRiderView.truckright <= 480);
		touch(MotionEvent.ACTION_UP, 470, 310);
		touch(MotionEvent.ACTION_DOWN, 10, 310);
		assertTrue(playUntil(() -> TruckRiderView.truck_move_x_dp < 10, 5000));
		play(300);
		assertTrue(TruckRiderView.truck_move_x_dp >= 0);
		touch(MotionEvent.ACTION_UP, 10, 310);
	}

	@Test
	public void aCaughtDropFillsTheTank() throws Exception {
		newGame();
		shadowOf(SoundManager.mSoundPool).clearPlayed();
		// A drop at (40, 220) is caught by the truck standing at x 0: cash rises by 15, the level
		// counter by 1, and the loss stays 0.
		dropAt(40, 220);
		assertEquals(15, TruckRiderView.CASH);
		assertEquals(1, TruckRiderView.LEVEL_COUNTER);
		assertEquals(0, TruckRiderView.LOSS);
		assertTrue(shadowOf(SoundManager.mSoundPool).wasResourcePlayed(R.raw.waterdrop));
	}

	@Test
	public void missedAndOverflowingDropsGoToTheSewers() throws Exception {
		newGame();
		dropAt(40, 330);
		assertEquals(10, TruckRiderView.LOSS);
		dropAt(200, 220); // beside the truck: it falls on
		assertEquals(10, TruckRiderView.LOSS);
		assertEquals(0, TruckRiderView.CASH);

		// With 590 in the tank, a catch of 15 would make 605, but cash stops at 600 and the loss
		// rises from 10 to 20, by the same 10 as a miss; the level counter does not move.
		TruckRiderView.CASH = 590;
		dropAt(40, 220);
		assertEquals(600, TruckRiderView.CASH);
		assertEquals(20, TruckRiderView.LOSS);
		assertEquals(0, TruckRiderView.LEVEL_COUNTER);
	}

	@Test
	public void theCatchPastTheLimitRaisesTheLevel() throws Exception {
		newGame();
		// A catch that brings the counter up to the limit raises nothing. Only the next catch,
		// past the limit, raises the level to 1, resets the counter to 0, gives one upgrade point
		// and one more drop, sets the drop delay to 499 and the limit to 20, and lights the
		// upgrade buttons.
		TruckRiderView.LEVEL_COUNTER = TruckRiderView.LEVEL_COUNTER_LIMIT - 1;
		dropAt(40, 220);
		assertEquals(0, TruckRiderView.LEVEL);
		dropAt(40, 220);
		assertEquals(1, TruckRiderView.LEVEL);
		assertEquals(0, TruckRiderView.LEVEL_COUNTER);
		assertEquals(1, TruckRiderView.AVAILABLE_UPGRADE_COUNTER);
		assertEquals(2, TruckRiderView.droplist.size()); // dropAt left one drop
		assertEquals(499, TruckRiderView.MAIN_DROPSPEED_DELAY);
		assertEquals(20, TruckRiderView.LEVEL_COUNTER_LIMIT);
		assertEquals(R.drawable.plusone_button_yellow, background(R.id.upgrade_truck_tank_button));
		assertEquals(R.drawable.plusone_button_yellow, background(R.id.upgrade_pumpup_speed_button));
		assertTrue(view.mainHandler.hasMessages(TruckRiderView.UPGRADEBUTTON_EFFECTSTART_MSG));

		// From level 2 with the counter already at the limit, one catch gives level 3 and a limit
		// of 21.
		TruckRiderView.LEVEL = 2;
		TruckRiderView.LEVEL_COUNTER = TruckRiderView.LEVEL_COUNTER_LIMIT;
		dropAt(40, 220);
		assertEquals(3, TruckRiderView.LEVEL);
		assertEquals(21, TruckRiderView.LEVEL_COUNTER_LIMIT);
	}

	boolean parked() {
		// The pump button being drawn is the sign used here that the dump truck has parked.
		return view.CAN_SHOWPUMPUPBUTTON_DRW;
	}

	@Test
	public void theDumpTruckParksTakesWaterAndComesBack() throws Exception {
		newGame();
		idleFor(5000);
		assertTrue(playUntil(this::parked, 5000));
		idleFor(1000);
		assertEquals("00:10", TruckRiderView.COUNT_DOWN_STRING);
		idleFor(1000);
		assertEquals("00:09", TruckRiderView.COUNT_DOWN_STRING);

		// With the truck under the pipe and 300 in the tank, holding the press at (470, 160) takes
		// cash out in steps of 3, so the amount taken is a multiple of 3.
		TruckRiderView.truck_move_x_dp = 100; // under the pipe
		TruckRiderView.CASH = 300;
		touch(MotionEvent.ACTION_DOWN, 470, 160);
		assertTrue(playUntil(() -> TruckRiderView.CASH < 290, 5000));
		touch(MotionEvent.ACTION_UP, 470, 160);
		assertEquals(0, (300 - TruckRiderView.CASH) % 3);

		// After 8 s more, the countdown reads 00:00 and the truck leaves; a five-second delay must
		// start within 3 s, and only once it has run out is the move left allowed again.
		idleFor(8000);
		assertEquals("00:00", TruckRiderView.COUNT_DOWN_STRING);
		assertFalse(parked());
		assertTrue(playUntil(() -> view.FIVESEC_DELAY_ISRUNNING, 3000));
		assertFalse(view.CAN_MOVEDUMPTRUCKLEFT_TOPARKEDWAITING_POSITION);
		idleFor(5000);
		assertTrue(view.CAN_MOVEDUMPTRUCKLEFT_TOPARKEDWAITING_POSITION);
	}

	@Test
	public void thePumpTakesNoWaterWhenThePipeIsOffTheTruck() throws Exception {
		newGame();
		idleFor(5000);
		assertTrue(playUntil(this::parked, 5000));
		// At x 300 the pipe is off the truck, so holding the pump lowers the pipe but takes
		// nothing.
		TruckRiderView.truck_move_x_dp = 300;
		TruckRiderView.CASH = 300;
		touch(MotionEvent.ACTION_DOWN, 470, 160);
		play(300);
		assertTrue(TruckRiderView.CAN_MOVE_PIPE_DOWN);
		assertEquals(300, TruckRiderView.CASH);
		touch(MotionEvent.ACTION_UP, 470, 160);
	}

	@Test
	public void sewersOverflowEndTheGame() throws Exception {
		newGame();
		shadowOf(SoundManager.mSoundPool).clearPlayed();
		// A loss of 2010 ends the game on a later frame, which shows the menu with the game-over
		// title and no way back to the game; only one game-over sound may play.
		TruckRiderView.LOSS = 2010;
		assertTrue(playUntil(this::menuShown, 5000));
		assertFalse(TruckRiderView.CAN_MAINTHREAD_LOOP);
		assertEquals("GAME OVER!!!", text(R.id.truckriderlabeltv));
		assertEquals(View.GONE, activity.findViewById(R.id.backtogame_menulay_button).getVisibility());
		// A frame that the logic loop sent before it saw the pause ends nothing more.
		view.mainHandler.sendEmptyMessage(TruckRiderView.MAIN_LOOP_MSG);
		idle();
		assertEquals(1, shadowOf(SoundManager.mSoundPool).getResourcePlaybacks(R.raw.gameover).size());
	}

	@Test
	public void theMenuButtonAndBackKeyPauseTheGame() throws Exception {
		newGame();
		TruckRiderView.CASH = 45;
		TruckRiderView.LEVEL = 2;
		// A press at (402, 25) is the menu button: it pauses the main loop and shows the menu with
		// its normal title and the way back, which then restores play with cash and level
		// unchanged.
		touch(MotionEvent.ACTION_DOWN, 402, 25);
		assertTrue(playUntil(this::menuShown, 5000));
		assertFalse(TruckRiderView.CAN_MAINTHREAD_LOOP);
		assertEquals("TRUCK RIDER", text(R.id.truckriderlabeltv));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.backtogame_menulay_button).getVisibility());

		click(R.id.backtogame_menulay_button);
		assertFalse(menuShown());
		assertTrue(TruckRiderView.CAN_MAINTHREAD_LOOP);
		assertTrue(view.mainHandler.hasMessages(TruckRiderView.drop_LOOP_MSG));
		assertEquals(45, TruckRiderView.CASH);
		assertEquals(2, TruckRiderView.LEVEL);

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(playUntil(this::menuShown, 5000));
		assertFalse(TruckRiderView.CAN_MAINTHREAD_LOOP);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.backtogame_menulay_button).getVisibility());
	}

	@Test
	public void pausingDropsTheCountdownTickAndNoOtherMessage() throws Exception {
		newGame();
		view.onDumpTruckIsParked();
		dropAt(40, 220); // a catch: the splash shows, and goes 100 ms later
		idleFor(100);
		assertEquals(255, TruckRiderView.dropdust_drw.getAlpha());
		// The countdown is given the same number as the splash-stop message, so a pause that
		// removed messages by the countdown's value would also drop the splash's end; an alpha of
		// 0 after 100 ms shows that message still ran.
		TruckRiderView.DUMPTRUCK_PARKEDWAITING_COUNTDOWN = TruckRiderView.dropDUST_EFFECTSTOP_MSG;
		view.pauseGame();
		assertFalse(view.mainHandler.hasMessages(TruckRiderView.DUMPTRUCK_PARKEDWAITINGLOOP_START_MSG));
		idleFor(100);
		assertEquals(0, TruckRiderView.dropdust_drw.getAlpha());
		String shown = TruckRiderView.COUNT_DOWN_STRING;
		idleFor(3000);
		assertEquals(shown, TruckRiderView.COUNT_DOWN_STRING);
	}

	Button button(int id) {
		return (Button) activity.findViewById(id);
	}

	@Test
	public void upgradePointsBuyTheFourUpgrades() throws Exception {
		newGame();
		// With four points, a tap on the upgrade button at (351, 25) opens the upgrade panel,
		// which pauses the main loop.
		TruckRiderView.AVAILABLE_UPGRADE_COUNTER = 4;
		touch(MotionEvent.ACTION_DOWN, 351, 25);
		touch(MotionEvent.ACTION_UP, 351, 25);
		assertTrue(playUntil(() -> activity.upgrademenulay.getVisibility() == View.VISIBLE, 5000));
		assertFalse(TruckRiderView.CAN_MAINTHREAD_LOOP);
		assertEquals("+4", text(R.id.available_upgrade_counter_tv));
		assertEquals("Level 0", text(R.id.truck_tank_level_label_tv));

		// Each purchase costs one point and raises its own level label to 1; after one step each,
		// the tank is 700, the sewers 2750, the speed step 0.085 and the pump step 3.5.
		click(R.id.upgrade_truck_tank_button);
		assertEquals(700, TruckRiderView.TRUCKTANK_CAPACITY, 0);
		assertEquals("Level 1", text(R.id.truck_tank_level_label_tv));
		assertEquals("+3", text(R.id.available_upgrade_counter_tv));
		click(R.id.upgrade_town_sewers_button);
		assertEquals(2750, TruckRiderView.SEWERSTANK_CAPACITY, 0);
		assertEquals("Level 1", text(R.id.town_sewers_level_label_tv));
		click(R.id.upgrade_truck_speed_button);
		assertEquals(0.085f, TruckRiderView.SPEED_INCREASE, 1e-6);
		assertEquals("Level 1", text(R.id.truck_speed_level_label_tv));
		click(R.id.upgrade_pumpup_speed_button);
		assertEquals(3.5f, TruckRiderView.PUMPUP_SPEEDINCREASE, 0);
		assertEquals("Level 1", text(R.id.pumpup_speed_level_label_tv));
		assertEquals("+0", text(R.id.available_upgrade_counter_tv));
		// At 0 points both upgrade buttons turn gray, and a further tank purchase changes nothing.
		assertEquals(R.drawable.plusone_button_gray, background(R.id.upgrade_truck_tank_button));
		assertEquals(R.drawable.plusone_button_gray, background(R.id.upgrade_pumpup_speed_button));

		click(R.id.upgrade_truck_tank_button);
		assertEquals(700, TruckRiderView.TRUCKTANK_CAPACITY, 0);
		assertEquals("Level 1", text(R.id.truck_tank_level_label_tv));
		assertEquals(0, TruckRiderView.AVAILABLE_UPGRADE_COUNTER);

		click(R.id.closeupgrademenu);
		assertEquals(View.GONE, activity.upgrademenulay.getVisibility());
		assertTrue(TruckRiderView.CAN_MAINTHREAD_LOOP);
	}

	@Test
	public void aTapOnTheUpgradeButtonAsksForThePanelOnce() throws Exception {
		int[] asked = { 0 };
		newGame();
		// The replaced listener counts the calls: a press and a release together must ask for the
		// panel once, not twice.
		view.setTruckRiderViewListener(new TruckRiderViewListener() {
			public void OnShowMainMenuPressed() {}
			public void OnShowUpgradeMenuPressed() { asked[0]++; }
			public void OnLevelCompleted() {}
			public void OnGameOver() {}
		});
		touch(MotionEvent.ACTION_DOWN, 351, 25);
		touch(MotionEvent.ACTION_UP, 351, 25);
		assertEquals(1, asked[0]);
	}

	@Test
	public void eachQuestionMarkExplainsItsUpgrade() throws Exception {
		int[] ids = { R.id.about_truck_tank_upgrade_button, R.id.about_town_sewers_upgrade_button,
				R.id.about_truck_speed_upgrade_button, R.id.about_pumpup_speed_upgrade_button };
		String[] starts = { "Truck Tank Capacity", "Town Sewers Capacity", "Increases Truck's", "Pump Speed" };
		for (int i = 0; i < ids.length; i++) {
			click(ids[i]);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			// Each explanation dialog holds one panel whose first child is the text and whose
			// second child is the CLOSE button.
			ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
			ViewGroup panel = (ViewGroup) content.getChildAt(0);
			assertTrue(((TextView) panel.getChildAt(0)).getText().toString().startsWith(starts[i]));
			Button close = (Button) panel.getChildAt(1);
			assertEquals("CLOSE", close.getText().toString());
			close.performClick();
			idle();
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void theAdMovesBetweenTheMenuAndUpgradeSlots() throws Exception {
		newGame();
		touch(MotionEvent.ACTION_DOWN, 351, 25);
		assertTrue(playUntil(() -> activity.upgrademenulay.getVisibility() == View.VISIBLE, 5000));
		// The activity's single ad layout is moved into the slot of whichever panel is shown: the
		// upgrade slot while upgrading, the menu slot in the menu.
		assertSame(activity.findViewById(R.id.adslot_upgrade), activity.adslay.getParent());
		click(R.id.closeupgrademenu);
		touch(MotionEvent.ACTION_DOWN, 402, 25);
		assertTrue(playUntil(this::menuShown, 5000));
		assertSame(activity.findViewById(R.id.adslot_menu), activity.adslay.getParent());
	}
}
