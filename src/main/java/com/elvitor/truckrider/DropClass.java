/*
 * Holds a falling drop's box and fall offset. The constructor reads the display density, sets
 * default bounds with a zero speed increase, and starts a thread that picks a random height above
 * the screen and a random column. Until that thread finishes, movedropDown advances nothing. Each
 * call publishes the current speed as the vertical offset and then adds the increase. The vertical
 * getters scale by density, while the horizontal getters return the values as stored.
 */
package com.elvitor.truckrider;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

public class DropClass {

	float dropleft = 50;
	float dropright = 65;
	float dropup = 0;
	float dropdown = 9;
	float drop_move_x = 0;
	float drop_move_y = 0;
	int timer = 200;
	float drop_height_start_up_random;
	Drawable drop;
	float number;
	TruckRiderView mysurfaceview;

	int screen_x = 480;
	int screen_y = 295;
	int levelcounter;

	
	
	int loss = 0;
	int profit = 0;
	boolean loaded = false;

	boolean dropfalling = true;

	String threadname;

	float dropspeed = 0;
	float drop_width_start_up_random;

	float dropspeedincrease = 15;

	Context ctx;

	SharedPreferences.Editor editor;
	SharedPreferences prefs;

	/**
	 * Because this field is static, every DropClass uses the density set by the most recently
	 * built instance.
	 */
	static float density = 1;

	int count = 0;

	public DropClass(Drawable getdrop, int screen_x, int screen_y,Context context) {
		
		
		drop = getdrop;

		this.screen_x = screen_x;
		this.screen_y = screen_y;
		
		ctx = context;
		
		
		density = ctx.getResources().getDisplayMetrics().density;
		
		
		dropleft = 50;
		dropright = 60;
		dropup = 0;
		dropdown = 15;
		dropspeedincrease = 0;

		prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		editor = prefs.edit();
		
		createRandomValuesFordropStart("dropClass");

	}

	public void createRandomValuesFordropStart(String called) {

		Thread t1 = new Thread(createRandomRunnable, "b");
		t1.start();

	}

	public Runnable createRandomRunnable = new Runnable() { 

		public void run() {

			// A step of 15 over 30 to 200 gives 12 choices, from 30 to 195, so dropup lands
			// between -195 and -30, with dropdown 15 further down.
			drop_height_start_up_random = 0- getRandomNumber(30, 200, 15);

			setdropup(drop_height_start_up_random);
			setdropdown(drop_height_start_up_random+15);
			
			
			// Both getters scale by density, so the increase is 15 times density per call; for
			// example, 30 at density 2.
			dropspeedincrease = getdropdown() - getdropup();
			
			// Keeps the column at least 20 dp from the right edge; at screen_x 480 and density
			// 1.5, maxno is 450, giving 44 columns from 20 to 450 in steps of 10.
			int maxno = screen_x - (int) dp(20);

			drop_width_start_up_random = getRandomNumber(20, maxno, 10);
			
			setdropleft(drop_width_start_up_random);
			setdropright(drop_width_start_up_random + 10);

		}
	};

	public static int getRandomNumber(int min, int max, int step) {
		// Number of step-sized values from min up to max
		int numChoices = ((max - min) / step) + 1;
		int number = (int) (numChoices * Math.random()) * step + min;

		return number;
	}

	public void setdrop_move_x(float getdrop_move_x) {

		drop_move_x = getdrop_move_x;

	}

	public void setdrop_move_y(float getdrop_move_y) {

		drop_move_y = getdrop_move_y;

	}

	public float getdrop_move_x() {
		return drop_move_x;
	}

	public float getdrop_move_y() {
		return drop_move_y;
	}

	public void setdropspeed(int getdropspeed) {

		dropspeed = getdropspeed;

	}

	public float getdropspeed() {
		return dropspeed;
	}
	
	
	public void movedropDown() {

		
		setdrop_move_y(dropspeed);
		// The offset takes the speed before the increase, so for an increase d the offsets run 0,
		// d, 2d.
		dropspeed += dropspeedincrease;
		
	}

	public void setdropleft(float getdropleft) {

		dropleft = getdropleft;

	}

	public void setdropright(float getdropright) {

		dropright = getdropright;

	}

	public void setdropup(float getdropup) {

		dropup = getdropup;

	}

	public void setdropdown(float getdropdown) {

		dropdown = getdropdown;

	}

	public float getdropleft() {

		return dropleft;

	}

	public float getdropright() {

		return dropright;

	}

	public float getdropup() {
		return dp(dropup);

	}

	public float getdropdown() {
		return dp(dropdown);

	}

	
	public static float dp(float px) {

		return density * px;

	}
	
	

}
