/*
 * Drives a dump truck in from the right edge, parks it, and later drives it off the left edge,
 * reporting each end state to a listener. setStartUpValues computes the bounds in pixels once, and
 * the horizontal offset is subtracted from the left edge to give the on-screen position. Each
 * moveToParkedWaitingPosition call advances the truck one step and fires onDumpTruckIsParked once
 * it is close enough. moveDumpTruckOutScreen likewise advances it until onDumpTruckOutOfScreen
 * fires. The class also implements the listener itself, with empty handlers.
 */
package com.elvitor.truckrider;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

public class DumpTruckClass implements DumpTruckClassListener {

	float dumptruckrotate = -4;
	float dumptruckrotateincrease = 0.1f;
	float dumptruckleft = 0;
	float dumptruckright = 0;
	float dumptruckup = 0;
	float dumptruckdown = 0;
	float dumptruck_move_x = 0;
	float dumptruck_move_y = 0;

	
	
	Drawable dumptruck_drw;

	TruckRiderView mysurfaceview;
	int screen_x = 480;
	int screen_y = 295;

	SharedPreferences.Editor editor;
	SharedPreferences prefs;

	String threadname;

	float dumptruckspeed = 0;

	/**
	 * Because this field is static, dp() in every instance uses the density of the most recently
	 * constructed truck.
	 */
	static float density = 1;

	float dumptruckspeedincrease_x = 0;

	static boolean dumptruckstopped = false;

	Context ctx;

	float number;

	float brick_width_start_up_random;
	float brick_height_start_up_random;

	int count = 0;

	DumpTruckClassListener dtcListener;

	float decreaseDifference = 0;
	
	public DumpTruckClass(Drawable getdumptruck_drw, int screen_x,
			int screen_y, Context context) {

		dumptruck_drw = getdumptruck_drw;

		this.screen_x = screen_x;
		this.screen_y = screen_y;

		ctx = context;

		density = ctx.getResources().getDisplayMetrics().density;


		prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		editor = prefs.edit();

		setStartUpValues();
		
	}

	public void setStartUpValues(){

		dumptruckrotate = -4;
		// The truck starts just past the right edge, 80 dp wide and 60 dp tall, spanning from 180
		// dp to 120 dp above screen_y.
		dumptruckleft = screen_x;
		dumptruckright = screen_x + dp(80);
		dumptruckup = screen_y - dp(180);
		dumptruckdown = screen_y - dp(120);
		dumptruck_move_x = 0;
		dumptruckspeed = 0;

		dumptruckspeedincrease_x = 2;

		decreaseDifference = 0;

	}
	
	public void setDumpTruckClassListener(DumpTruckClassListener listener){
		
		dtcListener = listener;
		
	}


			
	public void setdumptruckrotate(float getdumptruckrotate) {

		dumptruckrotate = getdumptruckrotate;

	}

	public void positionDumpTruckRotation() {
		setdumptruckrotate(dumptruckrotate);
		// Starting from -4 in steps of 0.1, the tilt needs about 30 calls to reach -1.
		dumptruckrotate += dumptruckrotateincrease;
	}

	public float getdumptruckrotate() {
		return dumptruckrotate;
	}

	public void decrease_dumptruck_move_x() {
		dumptruck_move_x += 1;
		decreaseDifference += 1;
	}

	public void setdumptruck_move_x(float getdumptruck_move_x) {

		dumptruck_move_x = getdumptruck_move_x;

	}

	public float getdumptruck_move_x() {
		return dumptruck_move_x;
	}

	public void moveDumpTruckLeft() {
		// The offset becomes the running speed total, which grows by 2 per call, so the truck
		// moves a steady 2 pixels further left each call.
		setdumptruck_move_x(dumptruckspeed);
		dumptruckspeed += dumptruckspeedincrease_x;
	}

	public void moveToParkedWaitingPosition(){
		
		
		// The left edge's screen position is left minus offset; at screen_x 480 and density 1, the
		// fast phase lasts until the offset reaches 320.
		if(getdumptruckleft() - getdumptruck_move_x() > dp(160)){
			moveDumpTruckLeft();
		}
		else if(getdumptruckleft() - getdumptruck_move_x() > dp(100)){
			// Between 100 dp and 160 dp, the truck creeps 1 pixel per call and tilts until its
			// rotation reaches -1.
			decrease_dumptruck_move_x();
			if(dumptruckrotate < -1){
				positionDumpTruckRotation();
			}
		}
		else{
			
			// Adds the pixels crept in the middle band, so the speed total accounts for them when
			// moveDumpTruckLeft next sets the offset.
			dumptruckspeed += decreaseDifference;
			
			if(dtcListener != null){
				dtcListener.onDumpTruckIsParked();
			}
		}
		
	}
	
	public void moveDumpTruckOutScreen(){

		// This compares raw pixels, not dp: the truck keeps moving until its right edge is more
		// than 20 pixels past the screen's left edge.
		if(getdumptruckright() - getdumptruck_move_x() > -20){
			moveDumpTruckLeft();
		}
		else{
			if(dtcListener != null){
				dtcListener.onDumpTruckOutOfScreen();
			}
		}
		
	}
	
	public void setdumptruckspeed(int getdumptruckspeed) {

		dumptruckspeed = getdumptruckspeed;

	}

	public float getdumptruckspeed() {
		return dumptruckspeed;
	}

	public void setdumptruckleft(float getdumptruckleft) {

		dumptruckleft = getdumptruckleft;

	}

	public void setdumptruckright(float getdumptruckright) {

		dumptruckright = getdumptruckright;

	}

	public void setdumptruckup(float getdumptruckup) {

		dumptruckup = getdumptruckup;

	}

	public void setdumptruckdown(float getdumptruckdown) {

		dumptruckdown = getdumptruckdown;

	}

	public float getdumptruckleft() {

		return dumptruckleft;

	}

	public float getdumptruckright() {

		return dumptruckright;

	}

	public float getdumptruckup() {
		return dumptruckup;

	}

	public float getdumptruckdown() {
		return dumptruckdown;

	}

	public static float dp(float px) {

		return density * px;

	}

	@Override
	public void onDumpTruckIsParked() {
		
	}

	@Override
	public void onDumpTruckOutOfScreen() {
		
	}

}
