package com.elvitor.truckrider;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts TruckRiderActivity as its host does and stands in for the screen: Robolectric draws no
 * frames, so frame() draws the game view once, as the display would after each invalidate.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	ActivityController<TruckRiderActivity> controller;
	TruckRiderActivity activity;
	TruckRiderView view;
	boolean destroyed;
	final Canvas screen = new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888));

	@Before
	public void startActivity() {
		TruckRiderView.truck_move_x_dp = 0;
		TruckRiderView.CONTROLLER_STATE = TruckRiderView.MOVE_STOP;
		controller = Robolectric.buildActivity(TruckRiderActivity.class).setup();
		activity = controller.get();
		view = activity.truckriderview;
	}

	@After
	public void stopActivity() throws InterruptedException {
		view.pauseGame();
		if (!destroyed) {
			destroy();
		}
		Thread.sleep(30);
	}

	void destroy() {
		controller.pause().stop().destroy();
		destroyed = true;
	}

	/** The next start of the activity, after destroy(). */
	void startAgain() {
		startActivity();
		destroyed = false;
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	void frame() {
		idle();
		view.draw(screen);
	}

	/** Plays frames in real time until the condition holds; false if it did not within ms. */
	boolean playUntil(BooleanSupplier condition, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(5);
			frame();
		}
		return true;
	}

	void play(long ms) throws InterruptedException {
		playUntil(() -> false, ms);
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	void touch(int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		idle();
	}

	void newGame() throws InterruptedException {
		click(R.id.newgame_button);
		Thread.sleep(50); // the drops pick their start places on threads of their own
	}

	/** One drop, drawn with its centre at (x, y), then the drop loop's next tick, run now. */
	void dropAt(float x, float y) throws InterruptedException {
		DropClass drop = new DropClass(view.getResources().getDrawable(R.drawable.raindrop), 480, 320, activity);
		Thread.sleep(50);
		drop.setdropleft(x - 5);
		drop.setdropright(x + 5);
		drop.setdropup(y - 7.5f);
		drop.setdropdown(y + 7.5f);
		drop.setdrop_move_y(0);
		drop.setdropspeed(0);
		TruckRiderView.droplist = new ArrayList<DropClass>();
		TruckRiderView.droplist.add(drop);
		frame();
		view.mainHandler.removeMessages(TruckRiderView.drop_LOOP_MSG);
		view.mainHandler.sendEmptyMessage(TruckRiderView.drop_LOOP_MSG);
		idle();
	}
}
