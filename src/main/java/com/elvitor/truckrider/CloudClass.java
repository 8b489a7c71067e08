/*
 * Models a cloud's bounding box and movement offset, with nearly all state in static fields, so
 * every CloudClass instance reads and writes the same values. The constructor records screen size
 * and display density, sets the vertical bounds, and starts a worker thread that picks the
 * horizontal start. Bounds are stored unscaled and multiplied by density in the getters. Each move
 * call publishes the current speed as the offset and then raises the speed.
 */
package com.elvitor.truckrider;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

public class CloudClass {

	static float cloudleft = 0;
	static float cloudright = 0;
	static float cloudup = -30;
	static float clouddown = 0;
	static float cloud_move_x = 0;
	static float cloud_move_y = 0;
	int timer = 200;
	Drawable cloud;
	TruckRiderView mysurfaceview;
	static int screen_x = 480;
	static int screen_y = 295;
	int levelcounter;

	static int loss = 0;
	static int profit = 0;

	String threadname;

	static float cloudspeed = 0;
	
	static float cloudspeedincrease = 0;

	Context ctx;

	SharedPreferences.Editor editor;
	SharedPreferences prefs;

	static float density = 1;

	static int count = 0;

	static float number;

	static float cloud_width_start_up_random;
	static float cloud_height_start_up_random;

	public CloudClass(Drawable getcloud, int screen_x, int screen_y,
			Context context) {

		cloud = getcloud;

		CloudClass.screen_x = screen_x;
		CloudClass.screen_y = screen_y;

		ctx = context;

		density = ctx.getResources().getDisplayMetrics().density;

		// Constructing another instance resets these shared bounds for all instances, but
		// cloudspeed is not reset, so the shared speed already reached carries over.
		cloudleft = 0;
		cloudright = 0;
		cloudup = -10;
		clouddown = 60;
		cloudspeedincrease = 2;

		prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		editor = prefs.edit();

		createRandomValuesForCloudStart("cloudClass");

	}

	public void createRandomValuesForCloudStart(String called) {

		// The bounds are set on this separate thread, so they may still hold the constructor
		// values when first read.
		Thread tCloud = new Thread(createRandomRunnable, "b");
		tCloud.start();

	}

	public Runnable createRandomRunnable = new Runnable() {

		public void run() {

			// With min 150, max 200 and step 150 there is only one choice, so left is always -150
			// and right 0 before density scaling.
			cloud_width_start_up_random = 0
					- getRandomNumber(150, 200, 150);

			setcloudleft(cloud_width_start_up_random);
			setcloudright(cloud_width_start_up_random + 150);

		}
	};

	public static int getRandomNumber(int min, int max, int step) {
		// Number of step-sized values from min up to max
		int numChoices = ((max - min) / step) + 1;
		// Math.random() is in [0,1), so the index runs from 0 to numChoices-1 and the result is
		// min plus a whole number of steps.
		int number = (int) (numChoices * Math.random()) * step + min;

		return number;
	}

	public void setcloud_move_x(float getcloud_move_x) {

		cloud_move_x = getcloud_move_x;

	}

	public void setcloud_move_y(float getcloud_move_y) {

		cloud_move_y = getcloud_move_y;

	}

	public float getcloud_move_x() {
		return cloud_move_x;
	}

	public float getcloud_move_y() {
		return cloud_move_y;
	}

	public void setcloudspeed(int getcloudspeed) {

		cloudspeed = getcloudspeed;

	}

	public float getcloudspeed() {
		return cloudspeed;
	}

	
	
	public void moveCloudDown() {

		// The offset takes the speed before the increase, so with an increase of 2 the offsets run
		// 0, 2, 4 over successive calls.
		setcloud_move_y(cloudspeed);
		cloudspeed += cloudspeedincrease;

	}
	
	public void moveCloudLeftRight() {

		// This method shares cloudspeed with moveCloudDown, so calls to either one advance the
		// same running value.
		setcloud_move_x(cloudspeed);
		cloudspeed += cloudspeedincrease;

	}
	
	public void setcloudleft(float getcloudleft) {

		cloudleft = getcloudleft;

	}

	public void setcloudright(float getcloudright) {

		cloudright = getcloudright;

	}

	public void setcloudup(float getcloudup) {

		cloudup = getcloudup;

	}

	public void setclouddown(float getclouddown) {

		clouddown = getclouddown;

	}

	public float getcloudleft() {

		// The setters store unscaled values and this getter scales them; for example, -150 at
		// density 2 returns -300.
		return dp(cloudleft);

	}

	public float getcloudright() {

		return dp(cloudright);

	}

	public float getcloudup() {
		return dp(cloudup);

	}

	public float getclouddown() {
		return dp(clouddown);

	}

	public void startBackgroundThread() {
		Thread myThread1 = new Thread(backgroundTask);
		myThread1.start();
	}

	private Runnable backgroundTask = new Runnable() {
		public void run() {
		}
	};

	public static float dp(float px) {

		return density * px;

	}

}
