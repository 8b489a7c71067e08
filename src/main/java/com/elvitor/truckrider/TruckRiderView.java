/*
 * Runs a rain-catching truck game as one custom Android View: a background thread calls
 * controller() every 12 ms to move the player's truck and posts a frame message to MainHandler,
 * which redraws, starts a short-lived thread for the dump truck's movement and checks for game
 * over. A second self-rescheduling message steps the clouds and raindrops every
 * MAIN_DROPSPEED_DELAY ms. Caught drops that fit add to CASH, the truck tank; missed or
 * overflowing drops add to LOSS, the sewers; and each fitting catch feeds levelcontrol(). A dump
 * truck arrives after a wait, parks, and counts down ten seconds, during which holding the pump
 * button over it drains the truck's tank; then it drives off and the cycle repeats. Nearly all
 * state is static and shared between the logic thread, the per-frame threads and the handler's
 * thread. A game starts through setupNewGame(), loadGame() or loadTempGameForLastGameStart(), and
 * pauseGame() and resumeGame() stop and restart the loops.
 */
package com.elvitor.truckrider;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Registers itself with the dump truck as its DumpTruckClassListener; the TruckRiderViewListener
 * methods it implements are empty, and the game's own events go to trvListener instead.
 */
public class TruckRiderView extends View implements DumpTruckClassListener,TruckRiderViewListener {
	/**
	 * Drawables, paints, lists and layout values are static: every instance shares them, and the
	 * most recent init() replaces what an earlier view loaded.
	 */
	static Drawable bck_drw;
	static Drawable dropdust_drw;
	static Drawable menubutton_drw;
	static Drawable upgradebutton_drw;
	static Drawable speedometerbck_drw;
	static Drawable speedometerhand_drw;
	static Drawable truckwatertankbck;
	static Drawable sewerstankbck;
	static Drawable levelbck_drw;
	static Drawable countdownbck_drw;
	static Drawable truckyellow_drw;
	static Drawable dumptruck_drw;
	static Drawable truckyellowfillup_drw;
	static Drawable cloud_drw;
	static Drawable drop_drw;
	/**
	 * cloudlist and droplist are stepped and drawn on the handler's thread; droplist is replaced
	 * wholesale by each new or loaded game and grows by one drop per level in levelcontrol().
	 */
	static ArrayList<CloudClass> cloudlist;
	static ArrayList<DropClass> droplist;
	static Drawable tyredust_drw;
	static Drawable rightbutton_drw;
	static Drawable leftbutton_drw;
	static Drawable pumpupbutton_drw;
	static Drawable levelprogresswhite_drw;
	static Drawable transparent_drw;
	static Drawable pipe_drw;
	static Drawable parkheresign_drw;
	static Drawable topbanner_drw;
	static Drawable house_drw;
	static Drawable truckdump_drw;
	static ArrayList<Drawable> dustlist;
	static Paint paint;
	static Paint redpaint;
	static Paint greenpaint;
	static Paint orangepaint;
	static Paint yellowpaint;
	static Paint yellowcountdownpaint;
	static Paint whitepaint;
	static Paint whitepaintleftsmall;
	static Paint whitepaintrightsmall;
	static Paint waterfilluppaint;
	static WindowManager wm;
	static Display display;
	static MainHandler mainHandler;
	/**
	 * Message codes for MainHandler: MAIN_LOOP_MSG drives each frame and drop_LOOP_MSG each rain
	 * step, while the rest are one-shot or self-chaining effect and countdown steps.
	 */
	public static final int MAIN_LOOP_MSG=1;
	public static final int drop_LOOP_MSG=2;
	public static final int TRUCK_FILLUP_MSG=3;
	public static final int TYREDUST_EFFECTSTART_MSG=4;
	public static final int TYREDUST_EFFECTSTOP_MSG=5;
	public static final int dropDUST_EFFECTSTART_MSG=6;
	public static final int dropDUST_EFFECTSTOP_MSG=7;
	public static final int MOVEDUMPTRUCKLEFT_TOPARKEDWAITING_POSITION_MSG=8;
	public static final int PARKHERESIGN_EFFECTSTART_MSG=9;
	public static final int PARKHERESIGN_EFFECTSTOP_MSG=10;
	public static final int PARKHERESIGN_LOOPSTART_MSG=11;
	public static final int PARKHERESIGN_LOOPSTOP_MSG=12;
	public static final int DUMPTRUCK_SETDUMPTRUCKDRW_MSG=13;
	public static final int DUMPTRUCK_SETDUMPTRUCK_FILLUP_DRW_MSG=14;
	public static final int DUMPTRUCK_SETNORMALDRW_MSG=15;
	public static final int DUMPTRUCK_PARKEDWAITINGLOOP_START_MSG=16;
	public static final int DUMPTRUCK_PARKEDWAITINGLOOP_STOP_MSG=17;
	public static final int COUNTDOWN_EFFECTSTOP_MSG=18;
	public static final int COUNTDOWNSTRING_SETEMPTY_MSG=19;
	public static final int UPGRADEBUTTON_EFFECTSTART_MSG=20;
	public static final int UPGRADEBUTTON_EFFECTSTOP_MSG=21;
	public static final int PLAY_PUMPOUTOFTRUCK_SOUND_MSG=22;
	public static final int STOP_PUMPOUTOFTRUCK_SOUND_MSG=23;
	public static final int PLAY_PUMPUPWATER_SOUND_MSG=24;
	
	Handler handler = new Handler();
	static Handler handlerScreenUpdate = new Handler();
	Vibrator vibrator;
	Context ctx;
	/**
	 * Pads numbers to at least two digits, so the countdown reads 00:09 rather than 00:9.
	 */
	static NumberFormat formatter;
	SoundPool soundPool;

	MediaPlayer mMediaPlayer;
	TruckRiderViewListener trvListener;
	
	static Typeface tfTransformersfont;
	/**
	 * One-shot arms for the pump loop sounds: a press on the pump button sets both, and the sound
	 * message clears its flag after starting the loop, so repeated frames start each sound at most
	 * once per press.
	 */
	public boolean CANPLAYONCE_PUMPOUTOFTRUCK_SOUND=false;
	public boolean CANPLAYONCE_PUMPUPWATER_SOUND=false;
	
	boolean FIVESEC_DELAY_ISRUNNING=true;//the five sec delay before the dumptruck moves to its parked waiting position,
	                                     //after it left the screen or when screen is fresh
	boolean CAN_MOVEDUMPTRUCKLEFT_TOPARKEDWAITING_POSITION=false;
	/**
	 * Set when the parked countdown reaches zero and cleared by onDumpTruckOutOfScreen; while
	 * true, each frame drives the dump truck off screen.
	 */
	boolean CAN_MOVEDUMPTRUCKLEFT_OUTOFSCREEN=false;
	/**
	 * True from parking until the countdown ends; it gates pump touches, and resumeGame uses it to
	 * tell a parked truck from one still waiting to arrive.
	 */
	boolean CAN_SHOWPUMPUPBUTTON_DRW=false;
	/**
	 * Cleared by pauseGame; a countdown tick arriving while it is false does nothing and queues no
	 * next tick.
	 */
	boolean CANRUN_MAINCONTROL_AND_SCREENUPDATE=true;	
	boolean countdownrunning=false;
	
	/**
	 * Run on a new thread for every frame MainHandler handles.
	 */
	private Runnable dumpTruckMovementControllerRunnable = new Runnable() {
		public void run() {
			dumpTruckMovementController();
		}
	};
	
	private Runnable controllerRunnable = new Runnable() {
		public void run() {
			controller();
		}
	};
	/**
	 * Body of the logic thread: the flag is checked only at the top of each pass, so after
	 * pauseGame one more sleep, controller() call and frame message can still happen before the
	 * thread exits.
	 */
	private Runnable mainControlAndSceenUpdateRunnable = new Runnable() {
		
		public void run() {
			while(CAN_MAINTHREAD_LOOP){

			// The 12 ms sleep caps the loop near 83 truck moves and frame requests per second.
			try { Thread.sleep(12); } catch (InterruptedException e) { e.printStackTrace(); }
			controller();
			// controller() runs on this thread, but drawing and the rain step run on the handler's
			// thread, which this message reaches.
			mainHandler.sendEmptyMessage(MAIN_LOOP_MSG);
			}
		}
	};
	private Runnable PUMPOUTOFTRUCK_SOUND_Runnable = new Runnable() {
		public void run() {
			handler.post(new Runnable() {
				public void run() {
				}
			});
		}
	};

	/**
	 * Bounds of the most recently caught drop, copied before the drop is reset; drawdropDust
	 * places the splash at passdropleft.
	 */
	static float passdropup;
	static float passdropdown;
	static float passdropleft;
	static float passdropright;
	static float passdrop_move_y;
	/**
	 * Oval bounds for the truck tank gauge arc, with its centre as the rotation pivot; the sewers
	 * pair below mirrors it at the right edge.
	 */
	static RectF mRectTruckTankWater;
	static float mRectTruckTankWater_px;
	static float mRectTruckTankWater_py;
	static RectF mRectSewersTankWater;
	static float mRectSewersTankWater_px;
	static float mRectSewersTankWater_py;
	static float floatsensepress;
	static float intsensepress;
	/**
	 * Hit boxes and draw bounds of the two drive buttons, 50 dp squares in the bottom corners; all
	 * start at zero and are filled in by init().
	 */
	static float left_controlbutton_l = 0f;	
	static float left_controlbutton_r = 0f;	
	static float left_controlbutton_u = 0f;	
	static float left_controlbutton_d = 0f;	
	static float right_controlbutton_l = 0f;		
	static float right_controlbutton_r = 0f;	
	static float right_controlbutton_u = 0f;		
	static float right_controlbutton_d = 0f;
	
	/**
	 * Pump button bounds: a 50 dp square on the right edge, centred vertically.
	 */
	static float pumpup_controlbutton_l = 0f;		
	static float pumpup_controlbutton_r = 0f;	
	static float pumpup_controlbutton_u = 0f;		
	static float pumpup_controlbutton_d = 0f;
	
	static float truckspeed_textlocation_x = 0f;		
	static float truckspeed_textlocation_y = 0f;
	
	static float trucktankcapacity_textlocation_x = 0f;	
	static float trucktankcapacity_textlocation_y = 0f;	
	static float trucklabel_textlocation_x = 0f;		
	static float trucklabel_textlocation_y = 0f;
	
	static float sewerstankcapacity_textlocation_x = 0f;			
	static float sewerstankcapacity_textlocation_y = 0f;
	static float sewerslabel_textlocation_x = 0f;		
	static float sewerslabel_textlocation_y = 0f;
	
	static float countdownString_textlocation_x = 0f;		
	static float countdownString_textlocation_y = 0f;	
	static float levelinfo_location_x = 0f;	
	static float levelinfo_location_y = 0f;	
	static float levelbannerbck_l = 0f;		
	static float levelbannerbck_r = 0f;	
	static float levelbannerbck_u = 0f;		
	static float levelbannerbck_d = 0f;
	static float levelprogresswhite_l = 0f;		
	static float levelprogresswhite_r = 0f;	
	static float levelprogresswhite_u = 0f;		
	static float levelprogresswhite_d = 0f;	
	
	/**
	 * Speedometer bounds, a 50 dp square starting 104 dp from the left; the hand rotates about its
	 * centre.
	 */
	static int speedometerbck_hand_r = 0;
	static int speedometerbck_hand_l =0;
	static int speedometerbck_hand_b = 0;
	static float speedometerhand_px = 0f;
	static float speedometerhand_py = 0f;
	
	/**
	 * Gauge background squares: the truck tank in the top-left corner, the sewers tank in the
	 * top-right.
	 */
	static int truckwatertankbck_l = 0;
	static int truckwatertankbck_r = 0;
	static int truckwatertankbck_b = 0;
	static int truckwaterfillupincrease = 0;
	static int townwatertankbck_l= 0;
	static int townwatertankbck_r = 0;
	static int townwatertankbck_b = 0;	
	
	/**
	 * Menu button, a 50 dp square 54 dp in from the right; it is rotated about menubutton_px/py
	 * while touched.
	 */
	static int menubutton_l= 0;
	static int menubutton_r = 0;
	static int menubutton_u = 0;
	static int menubutton_d = 0;
	static float menubuttonrotateValue;
	static float menubutton_px;
	static float menubutton_py;
	
	/**
	 * Upgrade button, left of the menu button; its alpha blinks while upgrades are waiting.
	 */
	static int upgradebutton_l= 0;
	static int upgradebutton_r = 0;
	static int upgradebutton_u = 0;
	static int upgradebutton_d = 0;
	
	static boolean CAN_SOUND=true;
	static boolean CAN_VIBRATE=true;
	
	/**
	 * Starting values that setupNewGame restores; the working copies below change with levels,
	 * upgrades and loaded games. MAIN_DROPSPEED_DELAY is the milliseconds between rain steps.
	 */
	static int MAIN_DROPSPEED_DELAY_DEFAULT=500;
	static int LEVEL_COUNTER_LIMIT_DEFAULT=20;
	static int START_DROP_NUM_DEFAULT=15;
	static int DROP_COLLECT_VALUE_DEFAULT=15;
	static int DROP_LOST_VALUE_DEFAULT=10;
	static float  TRUCKTANK_CAPACITY_DEFAULT=600;
	static float  CURRENT_TRUCKTANK_WATER_LEVEL_DEFAULT=0;
	static float  SEWERSTANK_CAPACITY_DEFAULT=2000;
	static float  CURRENT_SEWERS_WATER_LEVEL_DEFAULT=0;
	static float PUMPUP_SPEEDINCREASE_DEFAULT = 3f;
	
	static float speedforward_DEFAULT=0;
	static float speedbackward_DEFAULT=0;
	static float SPEED_INCREASE_DEFAULT=0.08f;// will be multiplied with density
	
	/**
	 * LEVEL_COUNTER counts catches since the last level-up and AVAILABLE_UPGRADE_COUNTER grows by
	 * one per level; both are saved with the game.
	 */
	static int LEVEL=0;
	static int AVAILABLE_UPGRADE_COUNTER=0;
	static int LEVEL_COUNTER = 0;
	static int MAIN_DROPSPEED_DELAY = MAIN_DROPSPEED_DELAY_DEFAULT;
	static int LEVEL_COUNTER_LIMIT = LEVEL_COUNTER_LIMIT_DEFAULT;
	static int START_DROP_NUM = START_DROP_NUM_DEFAULT;
	
	static int DROP_COLLECT_VALUE = DROP_COLLECT_VALUE_DEFAULT;
	static int DROP_LOST_VALUE = DROP_LOST_VALUE_DEFAULT;
	
	/**
	 * Capacities are floats, but every comparison with CASH casts them to int.
	 */
	static float  TRUCKTANK_CAPACITY = TRUCKTANK_CAPACITY_DEFAULT;
	/**
	 * The CURRENT_..._LEVEL values hold gauge arc angles from 0 to 360 (more once the sewers
	 * overflow), not amounts of water.
	 */
	static float  CURRENT_TRUCKTANK_WATER_LEVEL = CURRENT_TRUCKTANK_WATER_LEVEL_DEFAULT;
	static float  SEWERSTANK_CAPACITY = SEWERSTANK_CAPACITY_DEFAULT;
	static float  CURRENT_SEWERS_WATER_LEVEL = CURRENT_SEWERS_WATER_LEVEL_DEFAULT;
	static float PUMPUP_SPEEDINCREASE = PUMPUP_SPEEDINCREASE_DEFAULT;
	
	/**
	 * Pixels per controller tick; each tick adds SPEED_INCREASE while a drive button stays held.
	 */
	static float speedforward=speedforward_DEFAULT; 
	static float speedbackward=speedbackward_DEFAULT;
	static float SPEED_INCREASE = SPEED_INCREASE_DEFAULT;

	/**
	 * Wait in ms before a dump truck heads for its parking spot; resumeGame starts this whole wait
	 * again rather than its remainder.
	 */
	static long MOVEDUMPTRUCKLEFT_TOPARKEDWAITING_POSITION_DELAY=5000;
	static int DUMPTRUCK_PARKEDWAITING_DELAY=10000;	
	/**
	 * Seconds left in the parked countdown, reset to 10 on each parking and decremented once per
	 * 1000 ms tick.
	 */
	static int DUMPTRUCK_PARKEDWAITING_COUNTDOWN=10;
	/**
	 * Scale used by dp(); init() reads it before computing any layout value.
	 */
	static float density = 1.0f;	
	/**
	 * Text drawn at the top centre; an empty string hides it.
	 */
	static String COUNT_DOWN_STRING="";
	static int PARKED_DELAY_FORGAME_RESUME=10;
	/**
	 * Keeps the logic thread looping; pauseGame clears it, and each start path sets it before
	 * starting a thread.
	 */
	static boolean CAN_MAINTHREAD_LOOP=true;

	/**
	 * Drive state read by controller(): set by touches on the drive buttons and reset to MOVE_STOP
	 * on their release.
	 */
	static int CONTROLLER_STATE=0;
	static final int MOVE_STOP=0;
	static final int MOVE_FORWARD=1;
	static final int MOVE_BACKWARD=2;	
	DumpTruckClass dumptruckclass;
	
	/**
	 * Speed shown on the speedometer and as text; it takes the raw per-tick speed.
	 */
	static float truckspeed = 0;
	static int buttonsleft_left = 0;
	static int buttonsleft_right = 0;
	static int buttonsleft_top = 0;
	static int buttonsleft_bottom = 0;
	static int buttonsright_left = 0;
	static int buttonsright_right = 0;
	static int buttonsright_top = 0;
	static int buttonsright_bottom = 0;
	static float pumpupbutton_l_r=0;
	static float pumpupbutton_u=0;
	static float pumpupbutton_b=0;
	static boolean buttonsleftred = true;
	static boolean buttonsleftgreen = false;
	static boolean buttonsrightred = true;
	static boolean buttonsrightgreen = false;
	static boolean showbuttonplay = false;
	static boolean showbuttonpause = true;
	static boolean dobuttonplay = false;
	static boolean dobuttonpause = false;
	static boolean forwardspeedstate = false;
	static boolean backwardspeedstate = false;
	static boolean droploading=false;
	/**
	 * True while the pump button is held; each frame then extends the pipe and tries to pump.
	 */
	static boolean CAN_MOVE_PIPE_DOWN=false;
	/**
	 * Extra length added below the pipe's bottom edge when drawn.
	 */
	static float pipe_move_down_y=0;	
	static float pipe_down_speed=0;
	static float pipe_down_SPEED_INCREASE=0;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	
	/**
	 * Tyre-dust box around the truck's left edge; init() rescales these to dp.
	 */
	static float tyredustleft = 20;        
	static float tyredustright = 20;	
    static float tyredustup = 20;	
	static float tyredustdown = 20;
	static float tyredust_move_x = 0;
	static float tyredust_move_y = 0;
	static float tyredustspeed = 0;
	/**
	 * Growth of the dust's slide per 60 ms step.
	 */
	static float tyredustSPEED_INCREASE = 10;
	static boolean showdropdusteffect=false;
	
	static float dropdustleft = 0;        
	static  float dropdustright = 20;	
	static float dropdustup = 0;	
	static float dropdustdown = 20;
	/**
	 * How far above the truck top a drop's centre may be and still count as caught.
	 */
	static float dropLoadMargin=10;

	
	/**
	 * Fallbacks replaced by the display size in init() and by onMeasure(); layout values computed
	 * in init() keep the display size.
	 */
	static float screen_x = 480;	
	static float screen_y = 320;

	//values for truck
	static float truck_move_x_dp = 0;
	static float truck_move_y = 0;
	/**
	 * Truck box in pixels; init() makes it 90 dp wide with its bottom 52 dp above the screen
	 * bottom, just above the 50 dp drive buttons.
	 */
	static float truckleft = 0;	
	static float truckright = 90;	
	static float truckup = 219;	
	static float truckdown = 266;
	
	//touchevent
	static int event_x = 0;
	static int event_y = 0;
	static int toucheventint = 0;
	
	//currency mattters
	static int CASH = 0;
	/**
	 * LOSS fills the sewers gauge and ends the game once above SEWERSTANK_CAPACITY; PROFIT is CASH
	 * minus LOSS, refreshed whenever a drop changes either.
	 */
	static int LOSS = 0;
	static int PROFIT = 0;
	
	static long differencebackward = 0;
	static long differenceforward = 0;


	/**
	 * Each constructor stores the context and runs init(), which casts it to Activity.
	 */
	public TruckRiderView(Context context) {
		super(context);
		ctx=context;
		init();
		}

	public TruckRiderView(Context context,AttributeSet attr) {
		super(context,attr);
		ctx=context;
		init();
	
	}

	public TruckRiderView(Context context,AttributeSet attr,int defStyle) {
		super(context,attr,defStyle);
		ctx=context;
		init();
	}

	/**
	 * Handles every game message on the Looper of the thread that ran init(), because the
	 * no-argument Handler constructor binds to the current thread.
	 */
	class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
		    switch (msg.what) {
		    // Frame: redraw, then move the dump truck on a new thread, so each handled frame
		    // starts one thread.
		    case MAIN_LOOP_MSG:
		    	TruckRiderView.this.invalidate();
		    	Thread tDumpTruck=new Thread(TruckRiderView.this.dumpTruckMovementControllerRunnable,"dtc");
		    	tDumpTruck.start();
	    		// Game over once the sewers overflow. The game is paused only when a listener is
	    		// set; without one, this check repeats every frame. A frame the logic loop sent
	    		// before it saw the pause is not checked again.
	    		if(CAN_MAINTHREAD_LOOP && TruckRiderView.this.getloss()>SEWERSTANK_CAPACITY){
	    			if(CAN_SOUND){SoundManager.playSound(SoundManager.GAMEOVER_SOUND);}
	    			if(TruckRiderView.this.trvListener!=null){
	    				TruckRiderView.this.pauseGame();
	    				TruckRiderView.this.trvListener.OnGameOver();
	    				
	    			}
	    		}
		        break;  
		        
		    // Rain step: rescheduling comes first, so the next step is queued before this one's
		    // work; pauseGame removes it to stop the rain.
		    case drop_LOOP_MSG: 
		    	TruckRiderView.this.updatedropLoop();
		    	// A cloud drifts until its centre passes the right edge by its own width, then is
		    	// set up again. Example: screen 800 px and a 100 px cloud, reset once the centre
		    	// reaches 900.
		    	for(int i=0;i<cloudlist.size();i++){
		    		float cloudscreencenterx=cloudlist.get(i).cloud.getBounds().exactCenterX();
		    		float cloudwidth=cloudlist.get(i).getcloudright()-cloudlist.get(i).getcloudleft();
		    		float newscreen_x = cloudwidth+screen_x;
			    		if (cloudscreencenterx < newscreen_x){
			    			cloudlist.get(i).moveCloudLeftRight();}
			    		else 
			    		{
			    			cloudlist.get(i).setcloud_move_x(0f);
			    			cloudlist.get(i).setcloudspeed(0);
			    			cloudlist.get(i).createRandomValuesForCloudStart("CTruckRiderView");
			    		}
		    	}
		    	for(int i=0;i<droplist.size();i++){
		    		// A drop still above the bottom edge falls one step and may be caught;
		    		// otherwise the else branch counts it as lost.
		    		if(droplist.get(i).drop.getBounds().exactCenterY() < screen_y)
		    		{
		    			droplist.get(i).movedropDown();
		    			float dropscreencenterY=droplist.get(i).drop.getBounds().exactCenterY();
				    		// Catch window: the drop's centre must lie between dropLoadMargin
				    		// above the truck top and one drop height below it. Example: truck top
				    		// 381, margin 10, drop 20 tall, so the centre must be between 371 and
				    		// 401.
				    		if (dropscreencenterY< ((droplist.get(i).getdropdown()-droplist.get(i).getdropup())+truckup)){
				    			 if (droplist.get(i).drop.getBounds().exactCenterY()>(truckup-dropLoadMargin)){ 
				    				 // The drop must lie inside the truck's span, from its
				    				 // dp-scaled offset to that offset plus truckright.
				    				 if (droplist.get(i).getdropright()< (truckright+TruckRiderView.this.get_truck_move_x_dp())){
				    					 if (droplist.get(i).getdropleft()> (TruckRiderView.this.get_truck_move_x_dp())){					 
				    						 // Show the fill-up truck image; TRUCK_FILLUP_MSG 100
				    						 // ms later restores the normal one.
				    						 truckyellow_drw=TruckRiderView.this.getResources().getDrawable(R.drawable.truckyellowfillup);
				    						 if(CAN_VIBRATE){vibrator.vibrate(20);}
				    						 if(CAN_SOUND){SoundManager.playSound(SoundManager.WATERDROP_SOUND);}

				    								// Copy the bounds before the reset below wipes them,
				    								// so the splash is drawn where the drop landed.
				    								passdropup=droplist.get(i).getdropup();
				    								passdropdown=droplist.get(i).getdropdown();
				    								passdropleft=droplist.get(i).getdropleft();
				    								passdropright=droplist.get(i).getdropright();
				    								passdrop_move_y=droplist.get(i).getdrop_move_y();
				    								
				    								// Zero the drop and let
				    								// createRandomValuesFordropStart set it up again.
				    								droplist.get(i).setdropdown(0);
				    								droplist.get(i).setdropleft(0);
				    								droplist.get(i).setdropright(0);
				    								droplist.get(i).setdropup(0);
				    								droplist.get(i).setdropspeed(0);
				    								droplist.get(i).setdrop_move_y(0);
				    								droplist.get(i).createRandomValuesFordropStart("TruckRiderView");
				    								sendEmptyMessageDelayed(dropDUST_EFFECTSTART_MSG,100);
				    								sendEmptyMessageDelayed(TRUCK_FILLUP_MSG,100);
				    								// Collect only if the whole value fits. Example:
				    								// capacity 600, value 15: CASH 585 becomes 600,
				    								// while at 590 the else branch sets CASH to 600,
				    								// turns the truck figure red and adds
				    								// DROP_LOST_VALUE to LOSS.
				    								if(CASH+DROP_COLLECT_VALUE<=(int)TRUCKTANK_CAPACITY){
				    									yellowpaint.setColor(Color.argb(255, 252, 181 , 18));
				    									CASH +=DROP_COLLECT_VALUE;
				    									PROFIT=CASH -LOSS;
				    									TruckRiderView.this.drawcurrentwaterinthetrucktank(CASH);
				    									// Only catches that fit advance the level counter.
				    									TruckRiderView.this.levelcontrol();
				    								}	
				    								else{
				    								if (TruckRiderView.this.getcash()+DROP_COLLECT_VALUE>(int)TRUCKTANK_CAPACITY){CASH = (int)TRUCKTANK_CAPACITY;}
				    								yellowpaint.setColor(Color.argb(255, 255 , 0, 0));
				    								LOSS +=DROP_LOST_VALUE;
				    								TruckRiderView.this.drawcurrentwaterinthetowntank(LOSS);
				    								PROFIT=CASH-LOSS;
				    								}
				    					 }
				    				 }
				    			 } 
				    		}
		    		}
		    		else
		    		{
	    				// Missed drop: reset its fall, set it up again, and add its value to the
	    				// sewers.
	    				droplist.get(i).setdropspeed(0);
	    				droplist.get(i).setdrop_move_y(0);
	    				droplist.get(i).createRandomValuesFordropStart("TruckRiderView");
	    				LOSS +=DROP_LOST_VALUE;
	    				TruckRiderView.this.drawcurrentwaterinthetowntank(LOSS);
	    				PROFIT=CASH-LOSS;
		    		}
		    		// Runs for every drop on each step: whenever one more catch would overflow,
		    		// CASH is raised to the full capacity. Example: capacity 600, value 15, so a
		    		// CASH of 590 left after pumping becomes 600 here.
		    		if (TruckRiderView.this.getcash()+DROP_COLLECT_VALUE>(int)TRUCKTANK_CAPACITY){CASH = (int)TRUCKTANK_CAPACITY;}
		    		}
		        break;  
		     
		    	// Ends the catch flash by restoring the normal truck image.
		    	case TRUCK_FILLUP_MSG: 
			    	truckyellow_drw=TruckRiderView.this.getResources().getDrawable(R.drawable.truck_yellow);
			        break;  
			        
		    	// Tyre-dust step: it reschedules itself every 60 ms and slides the dust by the
		    	// growing speed until the offset reaches dp(30), then hides it and cancels the
		    	// queued step. Example at density 1 from speed 0: offsets 0, 10, 20, 30, then the
		    	// fifth step hides it.
		    	case TYREDUST_EFFECTSTART_MSG: 
		    		TruckRiderView.this.updateTyreDustLoop();
		    		tyredust_drw.setAlpha(255);
			    	if (TruckRiderView.this.get_tyredust_move_x()<dp(30)){
    					TruckRiderView.this.set_tyredust_move_x(tyredustspeed);
			    	tyredustspeed=tyredustspeed+tyredustSPEED_INCREASE;
			    	}
			    	else
			    	{
			    		tyredust_drw.setAlpha(0);
			    		tyredustspeed = 0;
			    		TruckRiderView.this.set_tyredust_move_x(0);
			    		removeMessages(TYREDUST_EFFECTSTART_MSG);
			        }
			        break;  

		    		
		    	// Hides the dust and cancels its loop; the speed restarts at one increment rather
		    	// than zero.
		    	case TYREDUST_EFFECTSTOP_MSG: 
		    		
		    		tyredust_drw.setAlpha(0);
			    		removeMessages(TYREDUST_EFFECTSTART_MSG);
				    		tyredustspeed = tyredustSPEED_INCREASE;
				    		TruckRiderView.this.set_tyredust_move_x(0);
			        break;  
			    	
		    	// The splash shows for 100 ms.
		    	case dropDUST_EFFECTSTART_MSG:
			    		
				    		dropdust_drw.setAlpha(255);
				    		sendEmptyMessageDelayed(dropDUST_EFFECTSTOP_MSG,100);
					        break;  
				case dropDUST_EFFECTSTOP_MSG:
					
						dropdust_drw.setAlpha(0);
						break;  				        
						
				// End of the arrival wait: each frame now moves the dump truck toward its parking
				// spot until onDumpTruckIsParked.
				case MOVEDUMPTRUCKLEFT_TOPARKEDWAITING_POSITION_MSG:
					
					TruckRiderView.this.CAN_MOVEDUMPTRUCKLEFT_TOPARKEDWAITING_POSITION=true;
					TruckRiderView.this.FIVESEC_DELAY_ISRUNNING=false;
					break;					
				
				case PARKHERESIGN_EFFECTSTART_MSG:					
					break;  
						
				case PARKHERESIGN_EFFECTSTOP_MSG:
					
					break;  
					
				// Restores the normal dump truck image.
				case DUMPTRUCK_SETDUMPTRUCKDRW_MSG:
							
					TruckRiderView.this.dumptruckclass.dumptruck_drw=TruckRiderView.this.getResources().getDrawable(R.drawable.dumptruck);
							break;
							
				// Shows the fill-up image and queues the normal one 100 ms later;
				// dumpTruckMovementController sends this while the pump is held.
				case DUMPTRUCK_SETDUMPTRUCK_FILLUP_DRW_MSG:
					
					TruckRiderView.this.dumptruckclass.dumptruck_drw=TruckRiderView.this.getResources().getDrawable(R.drawable.dumptruckfillup);
					sendEmptyMessageDelayed(DUMPTRUCK_SETDUMPTRUCKDRW_MSG,100);
								break;
								
				case DUMPTRUCK_SETNORMALDRW_MSG:
									
					break;  
									
				// Countdown tick, one per 1000 ms after parking, queued first so the loop
				// continues; it shows the current value, then decrements. From 10 the screen shows
				// 00:10 down to 00:02; on the tenth tick the 00:01 text is replaced by 00:00
				// before any redraw, the loop stops and the truck is released.
				case DUMPTRUCK_PARKEDWAITINGLOOP_START_MSG:

						if (TruckRiderView.this.CANRUN_MAINCONTROL_AND_SCREENUPDATE){								
						TruckRiderView.this.updateDumpTruckParkedWaitingLoop();
						COUNT_DOWN_STRING="00:"+formatter.format(DUMPTRUCK_PARKEDWAITING_COUNTDOWN);
						if(CAN_SOUND){SoundManager.playSound(SoundManager.COUNTDOWN_SOUND);}
						DUMPTRUCK_PARKEDWAITING_COUNTDOWN--;
						if (DUMPTRUCK_PARKEDWAITING_COUNTDOWN==0){
							formatter.format(DUMPTRUCK_PARKEDWAITING_COUNTDOWN);
							COUNT_DOWN_STRING="00:"+formatter.format(DUMPTRUCK_PARKEDWAITING_COUNTDOWN);
							TruckRiderView.this.CAN_MOVEDUMPTRUCKLEFT_OUTOFSCREEN=true;
							// Stop pumping: sounds off, and the pump button hidden and disabled.
							SoundManager.stopSoundPumpOutLoop();
							SoundManager.stopSoundPumpUpLoop();
							pumpupbutton_drw.setAlpha(0);
							TruckRiderView.this.CAN_SHOWPUMPUPBUTTON_DRW=false;
							removeMessages(DUMPTRUCK_PARKEDWAITINGLOOP_START_MSG);	
							sendEmptyMessageDelayed(DUMPTRUCK_SETDUMPTRUCKDRW_MSG,100);
							// Clear the 00:00 text half a second later.
							sendEmptyMessageDelayed(COUNTDOWNSTRING_SETEMPTY_MSG, 500);
						}
					}
					break;
							
				case DUMPTRUCK_PARKEDWAITINGLOOP_STOP_MSG:
								
					break;  
							
				// Sets the countdown text to 14 dp, down from the 40 dp set in init().
				case COUNTDOWN_EFFECTSTOP_MSG:
					yellowcountdownpaint.setTextSize(dp(14f));
						break;  
												
				case COUNTDOWNSTRING_SETEMPTY_MSG:
									COUNT_DOWN_STRING="";						
					break;  
				
				// Upgrade blink: alpha alternates between 255 and 100 every 400 ms, each half
				// queuing the other, until both codes are removed.
				case UPGRADEBUTTON_EFFECTSTART_MSG:
					
					upgradebutton_drw.setAlpha(255);
					sendEmptyMessageDelayed(UPGRADEBUTTON_EFFECTSTOP_MSG,400);
					break;
				
				case UPGRADEBUTTON_EFFECTSTOP_MSG:

					upgradebutton_drw.setAlpha(100);
					sendEmptyMessageDelayed(UPGRADEBUTTON_EFFECTSTART_MSG,400);
					
					break;  
					
				// Starts the pump-out loop once per press, then disarms it.
				case PLAY_PUMPOUTOFTRUCK_SOUND_MSG:
					if(TruckRiderView.this.CANPLAYONCE_PUMPOUTOFTRUCK_SOUND)
					{  SoundManager.playSoundPumpOutLoop(SoundManager.PUMPOUTOFTRUCK_SOUND);
						TruckRiderView.this.CANPLAYONCE_PUMPOUTOFTRUCK_SOUND=false;
					}
				break;
				case PLAY_PUMPUPWATER_SOUND_MSG:
					if(TruckRiderView.this.CANPLAYONCE_PUMPUPWATER_SOUND)
					{
						SoundManager.playSoundPumpUpLoop(SoundManager.PUMPUPWATER_SOUND);
						TruckRiderView.this.CANPLAYONCE_PUMPUPWATER_SOUND=false;

					}
				break;
				// Stops the pump-out loop.
				case STOP_PUMPOUTOFTRUCK_SOUND_MSG:
					SoundManager.stopSoundPumpOutLoop();
				break;
		    default:
		        super.handleMessage(msg);
		    }
		}
		

		/**
		 * Each scheduler removes any queued message of its code before posting one delayed copy,
		 * so restarting a loop through these calls never leaves two steps queued.
		 */
		public void mainloopsleeptime(long l) {
			removeMessages(MAIN_LOOP_MSG);
			sendMessageDelayed(obtainMessage(MAIN_LOOP_MSG), l);
		}
		public void dropsleeptime(long l) {
			removeMessages(drop_LOOP_MSG);
			sendMessageDelayed(obtainMessage(drop_LOOP_MSG), l);
		}
		public void dusteffectsleeptime(long l) {
			removeMessages(TYREDUST_EFFECTSTART_MSG);
			sendMessageDelayed(obtainMessage(TYREDUST_EFFECTSTART_MSG), l);
		}
		public void dumptruckparkedwaitingsleeptime(long l) {
			removeMessages(DUMPTRUCK_PARKEDWAITINGLOOP_START_MSG);
			sendMessageDelayed(obtainMessage(DUMPTRUCK_PARKEDWAITINGLOOP_START_MSG), l);
		}
	}
	
	/**
	 * Called once per fitting catch. The counter rises to LEVEL_COUNTER_LIMIT and the next catch
	 * levels up, so with limit 20 a level takes 21 catches. Each level adds an upgrade, every
	 * third level raises the limit by one, and while MAIN_DROPSPEED_DELAY is above 1 a drop is
	 * added and the step delay falls by 1 ms.
	 */
	public void levelcontrol() {
		
		if(getlevelcounter()<LEVEL_COUNTER_LIMIT){
			LEVEL_COUNTER++;
		}
		else if(getlevelcounter()>=LEVEL_COUNTER_LIMIT){
			
			LEVEL++;
			LEVEL_COUNTER=0;
			AVAILABLE_UPGRADE_COUNTER++;
			if (LEVEL%3==0){
				LEVEL_COUNTER_LIMIT++;
			}
			if(CAN_SOUND){SoundManager.playSound(SoundManager.LEVEL_INCREASE_SOUND);}
			if(MAIN_DROPSPEED_DELAY>1){
				droplist.add(new DropClass(getResources().getDrawable(R.drawable.raindrop),(int)screen_x,(int)screen_y,ctx));
				MAIN_DROPSPEED_DELAY--;
			}
			// One blink chain runs however many levels wait for their upgrade.
			mainHandler.removeMessages(UPGRADEBUTTON_EFFECTSTART_MSG);
			mainHandler.removeMessages(UPGRADEBUTTON_EFFECTSTOP_MSG);
			mainHandler.sendEmptyMessageDelayed(UPGRADEBUTTON_EFFECTSTART_MSG, 400);
			if(trvListener!=null){
			trvListener.OnLevelCompleted();
			}
		}
		// Progress bar width is 80 dp scaled by counter over limit. Example: counter 10 and limit
		// 20 give dp(40), half of the 80 dp level banner.
		levelprogresswhite_r= dp(((getlevelcounter()))/(LEVEL_COUNTER_LIMIT/100f)*0.8f);
	}
	/**
	 * Receives the game over, level, menu and upgrade events; with no listener set they are
	 * skipped, and game over then does not pause the game.
	 */
	public void setTruckRiderViewListener(TruckRiderViewListener l){
		trvListener=l;		
	}



	/**
	 * Loads preferences and sounds, reads screen size and density, then derives every layout value
	 * from them, so those reads must stay before the dp() calls. It creates the handler, the dump
	 * truck, one cloud and START_DROP_NUM drops, but starts no loop.
	 */
	private void init() {

		prefs=PreferenceManager.getDefaultSharedPreferences(ctx);

		editor=prefs.edit();
		SoundManager.getInstance();
		SoundManager.initSounds(ctx);
		SoundManager.loadSounds();
		// Sound and vibration default to on when never saved.
		CAN_SOUND=prefs.getBoolean("PREFS_CAN_SOUND", true);
		CAN_VIBRATE=prefs.getBoolean("PREFS_CAN_VIBRATE", true);
		formatter = new DecimalFormat("##00");
		
		tfTransformersfont=Typeface.createFromAsset(getResources().getAssets(), "fonts/transformersfont.ttf");
		vibrator=(Vibrator)ctx.getSystemService(Context.VIBRATOR_SERVICE);

		// The context must be an Activity; any other Context throws ClassCastException here.
		wm=((Activity) ctx).getWindowManager();
		if (wm!=null){
		   display=wm.getDefaultDisplay();
			if (display!=null){
				// Uses the whole display size; onMeasure later replaces screen_x and screen_y, but
				// values computed here keep these numbers.
				screen_y=display.getHeight();
				screen_x=display.getWidth();
				Log.i("SCREEN_X:"+screen_x,"=");
				Log.i("SCREEN_Y:"+screen_y,"=");
			}
		}
		// Density must be set before the first dp() call below.
		density=ctx.getResources().getDisplayMetrics().density;
		Log.i("DENSITY:"+density, "==");
		
		speedometerbck_drw = getResources().getDrawable(R.drawable.speedometerbck);
		speedometerhand_drw=getResources().getDrawable(R.drawable.speedometerhand);
		truckwatertankbck = getResources().getDrawable(R.drawable.trucktankbck);
		sewerstankbck = getResources().getDrawable(R.drawable.sewerstankbck);
		
		speedometerbck_hand_l=(int)dp(104);
		speedometerbck_hand_r=(int)dp(154);
		speedometerbck_hand_b=(int)dp(50);
		
		speedometerhand_px=dp(129);
		speedometerhand_py=dp(25);
		
		truckwatertankbck_l=(int) dp(0);
		truckwatertankbck_r=(int) dp(50);
		truckwatertankbck_b=(int) dp(50);
		mRectTruckTankWater=new RectF(0,0,dp(50),dp(50));
		mRectTruckTankWater_px=dp(25);
		mRectTruckTankWater_py=dp(25);
		
		// The sewers gauge sits in the top-right 50 dp square.
		townwatertankbck_l=(int) screen_x-(int)dp(50);
		townwatertankbck_r=(int) screen_x;
		townwatertankbck_b=(int) dp(50);	
		mRectSewersTankWater=new RectF((int) screen_x-(int)dp(50),0,(int) screen_x,dp(50));
		mRectSewersTankWater_px=screen_x-dp(25);
		mRectSewersTankWater_py=dp(25);
		
		menubutton_l=(int)(screen_x-dp(104));
		menubutton_r=(int)(screen_x-dp(54));
		menubutton_u=0;
		menubutton_d=(int)dp(50);
		
		menubutton_px=screen_x-dp(78);
		menubutton_py=dp(25);
		menubuttonrotateValue=0;
		upgradebutton_l=(int)(screen_x-dp(154));
		upgradebutton_r=(int)(screen_x-dp(104));
		upgradebutton_u=0;
		upgradebutton_d=(int)dp(50);
		
		setFocusable(true);
	
	    truckspeed_textlocation_x = dp(125);
	    truckspeed_textlocation_y = dp(44);
	    
	    trucktankcapacity_textlocation_x = 0;
	    trucktankcapacity_textlocation_y = dp(62);
	    trucklabel_textlocation_x = 0;
	    trucklabel_textlocation_y = dp(80);
	    
	    sewerstankcapacity_textlocation_x = screen_x;
	    sewerstankcapacity_textlocation_y =dp(62);
	    sewerslabel_textlocation_x = screen_x;
	    sewerslabel_textlocation_y = dp(80);
	    
	    countdownString_textlocation_x = (screen_x/2);
	    countdownString_textlocation_y =dp(60);
		
		left_controlbutton_l = 0;
		left_controlbutton_r = dp(50);
		left_controlbutton_u=screen_y-dp(50);
		left_controlbutton_d=screen_y;
		right_controlbutton_l=screen_x - dp(50);
		right_controlbutton_r=screen_x;
		right_controlbutton_u=screen_y-dp(50);
		right_controlbutton_d=screen_y;
		
		pumpupbutton_l_r = dp(100);
		pumpupbutton_u = (screen_y / 2) - dp(25);
		pumpupbutton_b = (screen_y / 2) + dp(25);

		pumpup_controlbutton_l=screen_x-dp(50);
		pumpup_controlbutton_r=screen_x;
		pumpup_controlbutton_u=(screen_y/2)-dp(25);
		pumpup_controlbutton_d=(screen_y/2)+dp(25);

		// The level banner is 80 dp wide and centred at the top; the progress bar starts at zero
		// width.
		levelinfo_location_x=screen_x/2;
		levelinfo_location_y=dp(15);
		levelbannerbck_l=(screen_x/2)-dp(40);
		levelbannerbck_r=(screen_x/2)+dp(40);
		levelbannerbck_u=0;
		levelbannerbck_d=dp(20);
		levelprogresswhite_l=(screen_x/2)-dp(40);
		levelprogresswhite_r=0;
		levelprogresswhite_u=0;  
		levelprogresswhite_d=dp(20);
		levelprogresswhite_drw=getResources().getDrawable(R.drawable.levelprogresswhitetrans);
	
		// Effects start transparent and are made visible only when triggered.
		tyredust_drw = getResources().getDrawable(R.drawable.tyredust);
		tyredust_drw.setAlpha(0);
		dropdust_drw=getResources().getDrawable(R.drawable.watersplash);
		dropdust_drw.setAlpha(0);
		topbanner_drw=getResources().getDrawable(R.drawable.topbanner);
		truckyellow_drw = getResources().getDrawable(R.drawable.truck_yellow);
		truckyellowfillup_drw=getResources().getDrawable(R.drawable.truckyellowfillup);
		
		bck_drw=getResources().getDrawable(R.drawable.bck2);
		transparent_drw=getResources().getDrawable(R.drawable.transparent);
		countdownbck_drw=getResources().getDrawable(R.drawable.topbanner);
		levelbck_drw=getResources().getDrawable(R.drawable.topbanner);		
		house_drw=getResources().getDrawable(R.drawable.house);
		cloud_drw=getResources().getDrawable(R.drawable.cloud);
		dumptruck_drw=getResources().getDrawable(R.drawable.dumptruck);
		// The pump button and pipe stay hidden until a dump truck parks.
		pumpupbutton_drw=getResources().getDrawable(R.drawable.pumpupbutton_notpressed);
		pumpupbutton_drw.setAlpha(0);
		pipe_drw=getResources().getDrawable(R.drawable.pipe);
		pipe_drw.setAlpha(0);
		
		menubutton_drw=getResources().getDrawable(R.drawable.menu_button);
		menubutton_drw.setAlpha(255);
		
		upgradebutton_drw=getResources().getDrawable(R.drawable.upgradebutton);
		// 180 is the upgrade button's resting alpha, restored on release.
		upgradebutton_drw.setAlpha(180);
		
		leftbutton_drw=getResources().getDrawable(R.drawable.redleft);
		rightbutton_drw=getResources().getDrawable(R.drawable.redright);
		dumptruckclass= new DumpTruckClass(dumptruck_drw,(int)screen_x,(int)screen_y,ctx);
		dumptruckclass.setDumpTruckClassListener(this);

		greenpaint = new Paint();
		greenpaint.setAntiAlias(true);
		greenpaint.setTextSize((16));
		greenpaint.setTypeface(tfTransformersfont);
		greenpaint.setColor(Color.argb(255, 71, 235 , 4));

		whitepaint = new Paint();
		whitepaint.setAntiAlias(true);
		whitepaint.setTextSize(dp(16));
		whitepaint.setTypeface(tfTransformersfont);
		whitepaint.setColor(Color.argb(255, 255, 255, 255));

		redpaint = new Paint();
		redpaint.setAntiAlias(true);
		redpaint.setTextSize(dp(16));
		redpaint.setTypeface(tfTransformersfont);
		redpaint.setColor(Color.argb(245, 243, 11, 5));

		orangepaint = new Paint();
		orangepaint.setAntiAlias(true);
		orangepaint.setStyle(Paint.Style.FILL);	
		orangepaint.setTextSize(dp(16));
		orangepaint.setTypeface(tfTransformersfont);
		orangepaint.setColor(Color.argb(255, 252, 119, 38));

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(16);
		paint.setTypeface(tfTransformersfont);
		paint.setColor(Color.argb(255, 71, 235 , 4));

		whitepaintleftsmall = new Paint();
		whitepaintleftsmall.setAntiAlias(true);
		whitepaintleftsmall.setTextSize(dp(16));
		whitepaintleftsmall.setTypeface(tfTransformersfont);
		whitepaintleftsmall.setColor(Color.argb(255, 255, 255, 255));

		whitepaintrightsmall = new Paint();
		whitepaintrightsmall.setAntiAlias(true);
		whitepaintrightsmall.setTextSize(16);
		whitepaintrightsmall.setTypeface(tfTransformersfont);
		whitepaintrightsmall.setColor(Color.argb(255, 255, 255, 255));

		waterfilluppaint = new Paint();
		waterfilluppaint.setAntiAlias(true);
		waterfilluppaint.setTextSize(dp(16));
		waterfilluppaint.setTypeface(tfTransformersfont);
		waterfilluppaint.setColor(Color.argb(255, 184, 253, 255));

		yellowpaint = new Paint();
		yellowpaint.setAntiAlias(true);
		yellowpaint.setTextSize(dp(16));
		yellowpaint.setStyle(Paint.Style.FILL);	
		yellowpaint.setTypeface(tfTransformersfont);
		yellowpaint.setColor(Color.argb(255, 252, 184, 38));

		yellowcountdownpaint = new Paint();
		yellowcountdownpaint.setAntiAlias(true);
		yellowcountdownpaint.setTextSize(dp(40));
		yellowcountdownpaint.setStyle(Paint.Style.FILL);	
		yellowcountdownpaint.setTypeface(tfTransformersfont);
		yellowcountdownpaint.setColor(Color.argb(255, 252, 184, 38));
		yellowcountdownpaint.setAlpha(230);

		truckup = (screen_y-dp(99));
		truckdown =(screen_y-dp(52));
		truckleft = dp(0);
		truckright = dp(90);
		
		tyredust_move_x = 0;
		tyredust_move_y = 0;
	    tyredustleft = dp(20);        
		tyredustright = dp(20);	
	    tyredustup = dp(20);	
		tyredustdown = dp(20);	
		tyredustspeed = 0;
		// Dust geometry is set in dp here, replacing the raw field defaults.
		tyredustSPEED_INCREASE = dp(10);
		
		dropdustleft=dp(0);
		dropdustright= dp(20);	
		dropdustup=dp(0);	
		dropdustdown=dp(20);
		dropLoadMargin = dp(10);

		
		speedforward = dp(0);
		speedbackward = dp(0);
		pipe_move_down_y=0;
		pipe_down_speed=0;
		pipe_down_SPEED_INCREASE=4.6f;		
		pumpupbutton_l_r = dp(100);
		pumpupbutton_u = (screen_y / 2) - dp(25);
		pumpupbutton_b = (screen_y / 2) + dp(25);	

		// A single cloud.
		cloudlist = new ArrayList<CloudClass>();
			for(int x = 0; x < 1; x++){
				cloudlist.add(new CloudClass(getResources().getDrawable(R.drawable.cloud),(int)screen_x,(int)screen_y,ctx));
			}

		// Created here, on the thread running init(); the static field means a later view replaces
		// it.
		mainHandler = new MainHandler();

		  dumptruckclass= new DumpTruckClass(dumptruck_drw,(int)screen_x,(int)screen_y,ctx);
		    dumptruckclass.setDumpTruckClassListener(this);
		// Drop list sized by START_DROP_NUM, which setupNewGame and the load methods may change
		// before rebuilding it.
		droplist = new ArrayList<DropClass>();
		droplist.clear();
		for(int x = 0; x < START_DROP_NUM; x++){
			droplist.add(new DropClass(getResources().getDrawable(R.drawable.raindrop),(int)screen_x,(int)screen_y,ctx));
		}						
	}
	/**
	 * Resets all progress to defaults, replaces the dump truck and drops, queues the arrival wait,
	 * then starts the logic thread and the rain loop. CAN_MAINTHREAD_LOOP must be true before
	 * startMainControlAndSceenUpdate, or the new thread would exit at once.
	 */
	public void setupNewGame(){
		LEVEL=0;
		LEVEL_COUNTER = 0;
		AVAILABLE_UPGRADE_COUNTER=0;
		LEVEL_COUNTER_LIMIT = LEVEL_COUNTER_LIMIT_DEFAULT;
		levelprogresswhite_r=0;
		COUNT_DOWN_STRING="";
		
		MAIN_DROPSPEED_DELAY = MAIN_DROPSPEED_DELAY_DEFAULT;
		START_DROP_NUM = START_DROP_NUM_DEFAULT;
		
		DROP_COLLECT_VALUE = DROP_COLLECT_VALUE_DEFAULT;
		DROP_LOST_VALUE = DROP_LOST_VALUE_DEFAULT;
		 
		PUMPUP_SPEEDINCREASE = PUMPUP_SPEEDINCREASE_DEFAULT;
		TRUCKTANK_CAPACITY = TRUCKTANK_CAPACITY_DEFAULT;
		CURRENT_TRUCKTANK_WATER_LEVEL = CURRENT_TRUCKTANK_WATER_LEVEL_DEFAULT;
		speedforward=speedforward_DEFAULT; 
		speedbackward=speedbackward_DEFAULT;
		SPEED_INCREASE = SPEED_INCREASE_DEFAULT;
		SEWERSTANK_CAPACITY = SEWERSTANK_CAPACITY_DEFAULT;
		CURRENT_SEWERS_WATER_LEVEL = CURRENT_SEWERS_WATER_LEVEL_DEFAULT;
		MOVEDUMPTRUCKLEFT_TOPARKEDWAITING_POSITION_DELAY=5000;
		FIVESEC_DELAY_ISRUNNING=true;
		CAN_MOVEDUMPTRUCKLEFT_TOPARKEDWAITING_POSITION=false;
		CAN_MOVEDUMPTRUCKLEFT_OUTOFSCREEN=false;
		DUMPTRUCK_PARKEDWAITING_DELAY=10000;	
		DUMPTRUCK_PARKEDWAITING_COUNTDOWN=10;
		CAN_SHOWPUMPUPBUTTON_DRW=false;
		CASH = 0;
		LOSS = 0;	
		PROFIT = 0;
		
		
		CANRUN_MAINCONTROL_AND_SCREENUPDATE=true;
		CAN_MAINTHREAD_LOOP=true;
		// A new dump truck needs the listener again, or parking and leaving would never call back.
		dumptruckclass= new DumpTruckClass(dumptruck_drw,(int)screen_x,(int)screen_y,ctx);
	    dumptruckclass.setDumpTruckClassListener(this);
	   		droplist = new ArrayList<DropClass>();
			droplist.clear();
			invalidate();
			
				for(int x = 0; x < START_DROP_NUM; x++){
						droplist.add(new DropClass(getResources().getDrawable(R.drawable.raindrop), (int)screen_x,(int)screen_y,ctx));			
				}
				mainHandler.removeMessages(drop_LOOP_MSG);
				// The first dump truck starts toward its spot 5000 ms from now.
				mainHandler.sendEmptyMessageDelayed(MOVEDUMPTRUCKLEFT_TOPARKEDWAITING_POSITION_MSG, MOVEDUMPTRUCKLEFT_TOPARKEDWAITING_POSITION_DELAY);
				startMainControlAndSceenUpdate(); 
				updatedropLoop();
				// A new game has no upgrades, so any blink left from the old one is cancelled.
				mainHandler.removeMessages(UPGRADEBUTTON_EFFECTSTART_MSG);
				mainHandler.removeMessages(UPGRADEBUTTON_EFFECTSTOP_MSG);
	}
	/**
	 * Restores a game written by saveGame, but only when PREFS_SAVED_GAME_EXISTS is set, then
	 * restarts the loops like setupNewGame. DROP_COLLECT_VALUE and DROP_LOST_VALUE go back to
	 * defaults because they are not saved.
	 */
	public void loadGame(){
		
		prefs=PreferenceManager.getDefaultSharedPreferences(ctx);

		editor=prefs.edit();
		
		if (prefs.getBoolean("PREFS_SAVED_GAME_EXISTS", false)){
		    Toast.makeText(ctx, "Loading...", Toast.LENGTH_SHORT).show();
		    LEVEL= prefs.getInt("PREFS_LEVEL", 0);
		    // With no stored counter the current value is kept.
		    LEVEL_COUNTER= prefs.getInt("PREFS_LEVEL_LEVELCOUNTER", LEVEL_COUNTER);
		    AVAILABLE_UPGRADE_COUNTER= prefs.getInt("PREFS_AVAILABLE_UPGRADE_COUNTER", 0);
		    // Pending upgrades restart the blink; with none, any leftover blink is cancelled.
		    if (AVAILABLE_UPGRADE_COUNTER>0){
		    	mainHandler.sendEmptyMessageDelayed(UPGRADEBUTTON_EFFECTSTART_MSG, 400);
		    }
			else{
				mainHandler.removeMessages(UPGRADEBUTTON_EFFECTSTART_MSG);
				mainHandler.removeMessages(UPGRADEBUTTON_EFFECTSTOP_MSG);
			}
		    LEVEL_COUNTER_LIMIT= prefs.getInt("PREFS_LEVEL_COUNTER_LIMIT", LEVEL_COUNTER_LIMIT_DEFAULT);
			levelprogresswhite_r= prefs.getFloat("PREFS_levelprogresswhite_r", 0);
			
	
			MAIN_DROPSPEED_DELAY = prefs.getInt("PREFS_MAIN_DROPSPEED_DELAY", MAIN_DROPSPEED_DELAY_DEFAULT);
			START_DROP_NUM = prefs.getInt("PREFS_START_DROP_NUM", START_DROP_NUM_DEFAULT);
			
			
			
			PUMPUP_SPEEDINCREASE = prefs.getFloat("PREFS_PUMPUP_SPEEDINCREASE", PUMPUP_SPEEDINCREASE_DEFAULT);
			TRUCKTANK_CAPACITY = prefs.getFloat("PREFS_TRUCKTANK_CAPACITY", TRUCKTANK_CAPACITY_DEFAULT);
			SPEED_INCREASE = prefs.getFloat("PREFS_SPEED_INCREASE", SPEED_INCREASE_DEFAULT);
			SEWERSTANK_CAPACITY = prefs.getFloat("PREFS_SEWERSTANK_CAPACITY", SEWERSTANK_CAPACITY_DEFAULT);
			CASH = prefs.getInt("PREFS_CASH", 0);
			// The gauges divide by the capacities, so these calls run only after the capacities
			// above are loaded.
			drawcurrentwaterinthetrucktank(CASH);
			LOSS = prefs.getInt("PREFS_LOSS", 0);
			drawcurrentwaterinthetowntank(LOSS);
					
			DROP_COLLECT_VALUE = DROP_COLLECT_VALUE_DEFAULT;
			DROP_LOST_VALUE = DROP_LOST_VALUE_DEFAULT;
			COUNT_DOWN_STRING="";
			// The new dump truck starts off screen, so it arrives and parks afresh.
			FIVESEC_DELAY_ISRUNNING=true;
			CAN_MOVEDUMPTRUCKLEFT_TOPARKEDWAITING_POSITION=false;
			CAN_MOVEDUMPTRUCKLEFT_OUTOFSCREEN=false;
			DUMPTRUCK_PARKEDWAITING_COUNTDOWN=10;
			CAN_SHOWPUMPUPBUTTON_DRW=false;
		
			
			CANRUN_MAINCONTROL_AND_SCREENUPDATE=true;
			CAN_MAINTHREAD_LOOP=true;
			dumptruckclass= new DumpTruckClass(dumptruck_drw,(int)screen_x,(int)screen_y,ctx);
		    dumptruckclass.setDumpTruckClassListener(this);
		   		droplist = new ArrayList<DropClass>();
				droplist.clear();
				invalidate();
				
					for(int x = 0; x < START_DROP_NUM; x++){
							droplist.add(new DropClass(getResources().getDrawable(R.drawable.raindrop), (int)screen_x,(int)screen_y,ctx));			
					}
					mainHandler.removeMessages(drop_LOOP_MSG);
					mainHandler.sendEmptyMessageDelayed(MOVEDUMPTRUCKLEFT_TOPARKEDWAITING_POSITION_MSG, MOVEDUMPTRUCKLEFT_TOPARKEDWAITING_POSITION_DELAY);
					startMainControlAndSceenUpdate(); 
					updatedropLoop();
					

		}
		else{
			// Nothing is changed or started when no save exists.
			Toast.makeText(ctx, "No Saved Game", Toast.LENGTH_SHORT).show();
		}
		Log.i("LOAD GAME", "===");
	}
	/**
	 * Writes level progress, upgrades, difficulty values and both tank amounts under PREFS_ keys
	 * and commits synchronously. Dump truck position, countdown, drops and speeds are not written.
	 */
	public void saveGame(){

		prefs=PreferenceManager.getDefaultSharedPreferences(ctx);
		editor=prefs.edit();
		
	    editor.putBoolean("PREFS_SAVED_GAME_EXISTS", true);		
	    editor.putInt("PREFS_LEVEL", LEVEL);
	    editor.putInt("PREFS_LEVEL_LEVELCOUNTER", LEVEL_COUNTER);   
	    editor.putInt("PREFS_AVAILABLE_UPGRADE_COUNTER", AVAILABLE_UPGRADE_COUNTER);
	    editor.putInt("PREFS_LEVEL_COUNTER_LIMIT", LEVEL_COUNTER_LIMIT);
	    editor.putFloat("PREFS_levelprogresswhite_r", levelprogresswhite_r);
		

		editor.putInt("PREFS_MAIN_DROPSPEED_DELAY", MAIN_DROPSPEED_DELAY);
		editor.putInt("PREFS_START_DROP_NUM", START_DROP_NUM);
		
		editor.putFloat("PREFS_PUMPUP_SPEEDINCREASE", PUMPUP_SPEEDINCREASE);
		editor.putFloat("PREFS_TRUCKTANK_CAPACITY", TRUCKTANK_CAPACITY);
		editor.putFloat("PREFS_SPEED_INCREASE", SPEED_INCREASE);
		editor.putFloat("PREFS_SEWERSTANK_CAPACITY", SEWERSTANK_CAPACITY);
		editor.putInt("PREFS_CASH", CASH);
		editor.putInt("PREFS_LOSS", LOSS);	
		editor.commit();
		Log.i("SAVE GAME", "===");
	
	
	}

	/**
	 * Same fields as saveGame under separate PREFS_TEMP_GAME_ keys, so this snapshot never
	 * overwrites the saved game.
	 */
	public void saveTempGameForLastGameStart(){

		prefs=PreferenceManager.getDefaultSharedPreferences(ctx);
		editor=prefs.edit();
		
	    editor.putBoolean("PREFS_TEMP_GAME_EXISTS", true);		
	    editor.putInt("PREFS_TEMP_GAME_LEVEL", LEVEL);
	    editor.putInt("PREFS_TEMP_GAME_LEVEL_LEVELCOUNTER", LEVEL_COUNTER);   
	    editor.putInt("PREFS_TEMP_GAME_AVAILABLE_UPGRADE_COUNTER", AVAILABLE_UPGRADE_COUNTER);
	    editor.putInt("PREFS_TEMP_GAME_LEVEL_COUNTER_LIMIT", LEVEL_COUNTER_LIMIT);
	    editor.putFloat("PREFS_TEMP_GAME_levelprogresswhite_r", levelprogresswhite_r);
		

		editor.putInt("PREFS_TEMP_GAME_MAIN_DROPSPEED_DELAY", MAIN_DROPSPEED_DELAY);
		editor.putInt("PREFS_TEMP_GAME_START_DROP_NUM", START_DROP_NUM);
		
		editor.putFloat("PREFS_TEMP_GAME_PUMPUP_SPEEDINCREASE", PUMPUP_SPEEDINCREASE);
		editor.putFloat("PREFS_TEMP_GAME_TRUCKTANK_CAPACITY", TRUCKTANK_CAPACITY);
		editor.putFloat("PREFS_TEMP_GAME_SPEED_INCREASE", SPEED_INCREASE);
		editor.putFloat("PREFS_TEMP_GAME_SEWERSTANK_CAPACITY", SEWERSTANK_CAPACITY);
		editor.putInt("PREFS_TEMP_GAME_CASH", CASH);
		editor.putInt("PREFS_TEMP_GAME_LOSS", LOSS);	
		editor.commit();
		Log.i("SAVE TEMP GAME", "===");
	
	
	}
	
	/**
	 * Restores the PREFS_TEMP_GAME_ snapshot and restarts the loops. PREFS_TEMP_GAME_EXISTS is not
	 * checked, so with no snapshot every value falls back to its default, except LEVEL_COUNTER,
	 * which keeps its current value.
	 */
	public void loadTempGameForLastGameStart(){
		
		prefs=PreferenceManager.getDefaultSharedPreferences(ctx);

		editor=prefs.edit();
		Toast.makeText(ctx, "Loading...", Toast.LENGTH_SHORT).show();
		LEVEL= prefs.getInt("PREFS_TEMP_GAME_LEVEL", 0);
		LEVEL_COUNTER= prefs.getInt("PREFS_TEMP_GAME_LEVEL_LEVELCOUNTER", LEVEL_COUNTER);
		AVAILABLE_UPGRADE_COUNTER= prefs.getInt("PREFS_TEMP_GAME_AVAILABLE_UPGRADE_COUNTER", 0);
		if (AVAILABLE_UPGRADE_COUNTER>0){
			mainHandler.sendEmptyMessageDelayed(UPGRADEBUTTON_EFFECTSTART_MSG, 400);
			Log.i("AVAILABLE_UPGRADE_COUNTER :"+AVAILABLE_UPGRADE_COUNTER, "===higherthan 1");
		}
		else{
			Log.i("AVAILABLE_UPGRADE_COUNTER :"+AVAILABLE_UPGRADE_COUNTER, "===else");
			mainHandler.removeMessages(UPGRADEBUTTON_EFFECTSTART_MSG);
			mainHandler.removeMessages(UPGRADEBUTTON_EFFECTSTOP_MSG);
		}
		    LEVEL_COUNTER_LIMIT= prefs.getInt("PREFS_TEMP_GAME_LEVEL_COUNTER_LIMIT", LEVEL_COUNTER_LIMIT_DEFAULT);
			levelprogresswhite_r= prefs.getFloat("PREFS_TEMP_GAME_levelprogresswhite_r", 0);
			// Recomputed from counter and limit at once, replacing the stored width. Example:
			// counter 5 and limit 20 give dp(20).
			levelprogresswhite_r= (dp((((getlevelcounter()))/(LEVEL_COUNTER_LIMIT/100f)*0.8f)));
	
			MAIN_DROPSPEED_DELAY = prefs.getInt("PREFS_TEMP_GAME_MAIN_DROPSPEED_DELAY", MAIN_DROPSPEED_DELAY_DEFAULT);
			START_DROP_NUM = prefs.getInt("PREFS_TEMP_GAME_START_DROP_NUM", START_DROP_NUM_DEFAULT);
			
			PUMPUP_SPEEDINCREASE = prefs.getFloat("PREFS_TEMP_GAME_PUMPUP_SPEEDINCREASE", PUMPUP_SPEEDINCREASE_DEFAULT);
			TRUCKTANK_CAPACITY = prefs.getFloat("PREFS_TEMP_GAME_TRUCKTANK_CAPACITY", TRUCKTANK_CAPACITY_DEFAULT);
			SPEED_INCREASE = prefs.getFloat("PREFS_TEMP_GAME_SPEED_INCREASE", SPEED_INCREASE_DEFAULT);
			SEWERSTANK_CAPACITY = prefs.getFloat("PREFS_TEMP_GAME_SEWERSTANK_CAPACITY", SEWERSTANK_CAPACITY_DEFAULT);
			CASH = prefs.getInt("PREFS_TEMP_GAME_CASH", 0);
			drawcurrentwaterinthetrucktank(CASH);
			LOSS = prefs.getInt("PREFS_TEMP_GAME_LOSS", 0);
			drawcurrentwaterinthetowntank(LOSS);
					
			DROP_COLLECT_VALUE = DROP_COLLECT_VALUE_DEFAULT;
			DROP_LOST_VALUE = DROP_LOST_VALUE_DEFAULT;
			COUNT_DOWN_STRING="";
			// The new dump truck starts off screen, so it arrives and parks afresh.
			FIVESEC_DELAY_ISRUNNING=true;
			CAN_MOVEDUMPTRUCKLEFT_TOPARKEDWAITING_POSITION=false;
			CAN_MOVEDUMPTRUCKLEFT_OUTOFSCREEN=false;
			DUMPTRUCK_PARKEDWAITING_COUNTDOWN=10;
			CAN_SHOWPUMPUPBUTTON_DRW=false;
		
			
			CANRUN_MAINCONTROL_AND_SCREENUPDATE=true;
			CAN_MAINTHREAD_LOOP=true;
			dumptruckclass= new DumpTruckClass(dumptruck_drw,(int)screen_x,(int)screen_y,ctx);
		    dumptruckclass.setDumpTruckClassListener(this);
		   		droplist = new ArrayList<DropClass>();
				droplist.clear();
				invalidate();
				
					for(int x = 0; x < START_DROP_NUM; x++){
							droplist.add(new DropClass(getResources().getDrawable(R.drawable.raindrop), (int)screen_x,(int)screen_y,ctx));			
					}
					
					invalidate();
					mainHandler.removeMessages(drop_LOOP_MSG);
					mainHandler.sendEmptyMessageDelayed(MOVEDUMPTRUCKLEFT_TOPARKEDWAITING_POSITION_MSG, MOVEDUMPTRUCKLEFT_TOPARKEDWAITING_POSITION_DELAY);
					startMainControlAndSceenUpdate(); 
					updatedropLoop();
					Log.i("LOAD TEMP GAME", "===");
	}
	

	/**
	 * Takes the measured size as the new screen size; drawing, the drop and cloud bounds checks
	 * and the truck's right limit use it, while layout values from init() are not recomputed.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		screen_x = measure(widthMeasureSpec);
		screen_y = measure(heightMeasureSpec);
		setMeasuredDimension((int) screen_x, (int) screen_y);
		Log.i("SCREEN_X measured:"+screen_x,"=");
		Log.i("SCREEN_Y measured:"+screen_y,"=");
	}

	/**
	 * EXACTLY and AT_MOST both take the offered size; UNSPECIFIED falls back to 320 px.
	 */
	private int measure(int measureSpec) {
		int result = 0;

		// Decode the measurement specifications.
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.UNSPECIFIED) {
			result = 320;
		} else {
			result = specSize;
		}
		return result;
	}




	/**
	 * Painter's order: each call draws over the ones before, so clouds cover drops, the truck
	 * covers clouds and the HUD sits on top.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (canvas != null) {

			drawBackground(canvas);
			drawdropDust(canvas);
			drawDumpTruck(canvas);
			drawdrops(canvas);
			drawClouds(canvas);
			drawTruckYellow(canvas);
			drawTyreDust(canvas);
			drawControlButtons(canvas);
			drawSpeedometer(canvas);
			drawTruckTankWater(canvas);
			drawSewersTankWater(canvas);
			drawGameInformation(canvas);
			drawButtons(canvas);
		}
	}
	public void drawBackground(Canvas canvas){
		bck_drw.setBounds(0, 0,(int)screen_x, (int)screen_y);
		bck_drw.draw(canvas);
	}
	public void drawHouse1(Canvas canvas){
		house_drw.setBounds(60, (int)dp(60), (int)dp(180), (int)dp(180));
		house_drw.draw(canvas);
	}
	public void drawHouse2(Canvas canvas){
		house_drw.setBounds((int)dp(150), 0, (int)dp(250), (int)dp(75));
		house_drw.draw(canvas);
	}
	
	/**
	 * Clouds move only horizontally: cloud_move_x shifts both edges.
	 */
	public void drawClouds(Canvas canvas){
		for (int x = 0; x < cloudlist.size(); x++){	
			Drawable cloud = cloudlist.get(x).cloud;
			float getcloudleft=cloudlist.get(x).getcloudleft();
			
			int left = (int)(getcloudleft + cloudlist.get(x).getcloud_move_x());
			int top = (int) (cloudlist.get(x).getcloudup());
			
			float getcloudright=cloudlist.get(x).getcloudright();
			int right = (int)(getcloudright + cloudlist.get(x).getcloud_move_x());
			int down = (int) (cloudlist.get(x).getclouddown());
			cloud.setBounds(left,
					top,
					right,
					down);
			cloudlist.get(x).cloud.draw(canvas);
		}
			}
	/**
	 * Drops move only vertically: drop_move_y shifts top and bottom.
	 */
	public void drawdrops(Canvas canvas){
		for (int x = 0; x < droplist.size(); x++){	
			Drawable drop = droplist.get(x).drop;

			int left = (int)droplist.get(x).getdropleft();
			float getdropup=droplist.get(x).getdropup();
			int top = (int)(getdropup + droplist.get(x).getdrop_move_y());
			int right = (int)droplist.get(x).getdropright();
			float getdropdown=droplist.get(x).getdropdown(); 
			int down = (int)(getdropdown + droplist.get(x).getdrop_move_y());
			drop.setBounds(left,
					top,
					right,
					down);
			droplist.get(x).drop.draw(canvas);
		}
	}
	/**
	 * The dust box spans tyredustleft to the left and tyredustright to the right of the truck's
	 * left edge, on the truck's bottom line, sliding left by the dust offset. Example at density 1
	 * with truck offset 100: from 80 to 120 before sliding.
	 */
	public void drawTyreDust(Canvas canvas){
		tyredust_drw.setBounds
		((int)((get_truck_move_x_dp()-tyredustleft)-(int)get_tyredust_move_x()),
				(int)(truckdown-tyredustup),((int)(get_truck_move_x_dp()+tyredustright)-(int)get_tyredust_move_x()),
				(int)(truckdown));
		tyredust_drw.draw(canvas);
		}	
	/**
	 * The splash sits on the truck top at the caught drop's left edge, sized by the tyre-dust
	 * dimensions.
	 */
	public void drawdropDust(Canvas canvas){
		dropdust_drw.setBounds((int)passdropleft,(int)((truckup)-tyredustup),
				(int)((passdropleft)+tyredustright),(int)(truckup));
		dropdust_drw.draw(canvas);
		}

	public void drawTruckYellow(Canvas canvas){
		truckyellow_drw.setBounds((int)(truckleft+get_truck_move_x_dp()),(int)truckup,(int)(truckright+get_truck_move_x_dp()),(int)truckdown);
		truckyellow_drw.draw(canvas);
	}
	/**
	 * Rotates the canvas about its origin by the dump truck's angle; the pipe is drawn first so
	 * the truck covers its top, and both move left as dumptruck_move_x grows.
	 */
	public void drawDumpTruck(Canvas canvas){
		
		canvas.save();
        canvas.rotate(dumptruckclass.getdumptruckrotate());	
		pipe_drw.setBounds((int)(dumptruckclass.getdumptruckleft()-dumptruckclass.getdumptruck_move_x()),
				(int)dumptruckclass.getdumptruckup(),(int)(dumptruckclass.getdumptruckright()-dumptruckclass.getdumptruck_move_x()),
				((int)dumptruckclass.getdumptruckdown()+(int)get_pipe_move_down_y()));
		pipe_drw.draw(canvas);		
		
		dumptruckclass.dumptruck_drw.setBounds((int)(dumptruckclass.getdumptruckleft()-dumptruckclass.getdumptruck_move_x()),
				(int)dumptruckclass.getdumptruckup(),(int)(dumptruckclass.getdumptruckright()-dumptruckclass.getdumptruck_move_x()),
				(int)dumptruckclass.getdumptruckdown());
		dumptruckclass.dumptruck_drw.draw(canvas);	
		
		canvas.restore();
	}

	public void drawControlButtons(Canvas canvas){
		leftbutton_drw.setBounds((int)left_controlbutton_l,(int) left_controlbutton_u,(int) left_controlbutton_r,(int) left_controlbutton_d);
		leftbutton_drw.draw(canvas);
		
		rightbutton_drw.setBounds((int)right_controlbutton_l,(int)right_controlbutton_u,(int)right_controlbutton_r,(int)right_controlbutton_d);
		rightbutton_drw.draw(canvas);
		
		pumpupbutton_drw.setBounds((int)pumpup_controlbutton_l,(int)pumpup_controlbutton_u,(int)pumpup_controlbutton_r, (int)pumpup_controlbutton_d);
		pumpupbutton_drw.draw(canvas);
		}	

	public void drawSpeedometer(Canvas canvas){
		speedometerbck_drw.setBounds(speedometerbck_hand_l,0,speedometerbck_hand_r,speedometerbck_hand_b);
		speedometerbck_drw.draw(canvas);		
		canvas.save();
		// The hand angle is 45 degrees plus 5 per unit of speed. Example: speed 4 turns it 65
		// degrees.
		canvas.rotate((45+5*truckspeed),speedometerhand_px,speedometerhand_py);		
		speedometerhand_drw.setBounds(speedometerbck_hand_l,0,speedometerbck_hand_r,speedometerbck_hand_b);
		speedometerhand_drw.draw(canvas);
		canvas.restore();		
	}

	/**
	 * Fills the gauge from the bottom: the arc sweeps the level angle clockwise from 0, and
	 * rotating by 90 minus half of it centres the arc on straight down. Example: 180 degrees gives
	 * no rotation and fills the lower half. With useCenter false and the paint's default fill
	 * style it draws a flat-topped segment, and the tank image is drawn over it.
	 */
	public void drawTruckTankWater(Canvas canvas){
		 canvas.save();

		 canvas.rotate(90-(CURRENT_TRUCKTANK_WATER_LEVEL/2),mRectTruckTankWater_px,mRectTruckTankWater_py);
		 canvas.drawArc(mRectTruckTankWater,0,CURRENT_TRUCKTANK_WATER_LEVEL, false, waterfilluppaint);
		 canvas.restore();
		 
		 truckwatertankbck.setBounds(truckwatertankbck_l,0,truckwatertankbck_r,truckwatertankbck_b); 
		 truckwatertankbck.draw(canvas);		 		 
	}
	/**
	 * Same gauge for LOSS against SEWERSTANK_CAPACITY, at the right edge.
	 */
	public void drawSewersTankWater(Canvas canvas){
		 canvas.save();
		 canvas.rotate(90-(CURRENT_SEWERS_WATER_LEVEL/2),mRectSewersTankWater_px,mRectSewersTankWater_py);
		 canvas.drawArc(mRectSewersTankWater,0,CURRENT_SEWERS_WATER_LEVEL, false, waterfilluppaint);
		 canvas.restore();		
		 sewerstankbck.setBounds(townwatertankbck_l, 0, townwatertankbck_r, townwatertankbck_b);
		 sewerstankbck.draw(canvas);
	}
	/**
	 * The menu button turns about its own centre by menubuttonrotateValue, which touches set.
	 */
	public void drawButtons(Canvas canvas){
		
		upgradebutton_drw.setBounds(upgradebutton_l,upgradebutton_u,upgradebutton_r,menubutton_d);
		upgradebutton_drw.draw(canvas);
		
		canvas.save();
		canvas.rotate(menubuttonrotateValue,menubutton_px, menubutton_py);	
		menubutton_drw.setBounds(menubutton_l,menubutton_u,menubutton_r, menubutton_d);
		menubutton_drw.draw(canvas);
		canvas.restore();

	}

	/**
	 * Each setTextAlign applies to later drawText calls with that paint, and nothing resets it, so
	 * alignments persist across frames: from the second frame on, the sewers amount drawn at
	 * screen_x is right-aligned like its label, and the countdown and level texts are centred.
	 */
	public void drawGameInformation(Canvas canvas){
		canvas.drawText(""+(int)(truckspeed), truckspeed_textlocation_x, truckspeed_textlocation_y, waterfilluppaint);
		canvas.drawText(CASH+"/"+(int)TRUCKTANK_CAPACITY, trucktankcapacity_textlocation_x, trucktankcapacity_textlocation_y, yellowpaint);
		yellowpaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText("Truck", trucklabel_textlocation_x, trucklabel_textlocation_y, yellowpaint);
		yellowpaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(LOSS+"/"+(int)SEWERSTANK_CAPACITY, sewerstankcapacity_textlocation_x, 
				sewerstankcapacity_textlocation_y, orangepaint);
		orangepaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText("Sewers", sewerslabel_textlocation_x, 
				sewerslabel_textlocation_y, orangepaint);
		orangepaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(COUNT_DOWN_STRING, countdownString_textlocation_x, countdownString_textlocation_y, yellowcountdownpaint);
		yellowcountdownpaint.setTextAlign(Paint.Align.CENTER);
		
		// The bar is drawn before the banner so the banner image lies over it; its width comes
		// from levelcontrol().
		levelprogresswhite_drw.setBounds((int)levelbannerbck_l,(int)levelbannerbck_u,(int)((int)levelbannerbck_l+levelprogresswhite_r),(int)levelbannerbck_d);
		levelprogresswhite_drw.draw(canvas);
		levelbck_drw.setBounds((int)levelbannerbck_l,(int)levelbannerbck_u,(int)levelbannerbck_r,(int)levelbannerbck_d);
		levelbck_drw.draw(canvas);			
		canvas.drawText("LEVEL "+LEVEL, levelinfo_location_x, levelinfo_location_y, whitepaintrightsmall);
		whitepaintrightsmall.setTextAlign(Paint.Align.CENTER);
	}	



	/**
	 * Maps floatsensepress to a step: above 0.1 and below 0.2 gives 1, above 0.2 and below 0.3
	 * gives 2, and anything else, including exactly 0.2 or values up to 0.1, gives 3.
	 */
	public float getsensepress(){
		
		if (floatsensepress>0.1 && floatsensepress<0.2){
			intsensepress = 1;
		}
				
		else if (floatsensepress>0.2 && floatsensepress<0.3){
			intsensepress = 2;
		}
		else {intsensepress = 3;}
	return intsensepress;
	}

	/**
	 * Rain steps repeat every MAIN_DROPSPEED_DELAY ms, read at each scheduling, so a level-up
	 * speeds up the next step.
	 */
	public void updatedropLoop() {
		mainHandler.dropsleeptime(MAIN_DROPSPEED_DELAY);
	}
	public void updateMainLoop() {
		mainHandler.mainloopsleeptime(1);
	}
	public void updateTyreDustLoop() {
		mainHandler.dusteffectsleeptime(60);
	}
	public void updateDumpTruckParkedWaitingLoop() {
		mainHandler.dumptruckparkedwaitingsleeptime(1000);
	}
	/**
	 * Runs on the logic thread every 12 ms. Forward moves right by speedforward and adds
	 * SPEED_INCREASE while the truck's right edge stays inside screen_x; backward moves left while
	 * the offset exceeds the speed, so it never goes below zero. At a limit the speed resets to
	 * dp(SPEED_INCREASE), which for 0.08 is 0 at densities below 12.5.
	 */
	public void controller() {
		switch (CONTROLLER_STATE) {
		case MOVE_STOP:
			break;
		case MOVE_FORWARD:
			// Example at density 1, screen 800, truck 90 wide: offset 700 at speed 5 passes the
			// check (795) and moves to 705; at speed 5.08 the next check gives 800.08 and stops.
			if (get_truck_move_x_dp() + truckright + speedforward < screen_x){
				truck_move_x_dp += speedforward;						
				set_truck_move_x(truck_move_x_dp);
				speedforward = speedforward + SPEED_INCREASE;		
				settruckspeedometerSpeed(speedforward);
			}
			else
			{
				setforwardspeedstate(false);
				speedforward = dp(SPEED_INCREASE);
				buttonsrightred = true;
				buttonsrightgreen = false;
				buttonsleftred = true;
				buttonsleftgreen = false;
			}
			break;
		case MOVE_BACKWARD:
			if (truck_move_x_dp > speedbackward){
				truck_move_x_dp -=  speedbackward;	
			set_truck_move_x(truck_move_x_dp);
			speedbackward = speedbackward + SPEED_INCREASE;	
			settruckspeedometerSpeed(speedbackward);//for visual convenience
			}
			else
			{
				setbackwardspeedstate(false);
				speedbackward = dp(SPEED_INCREASE);
				buttonsleftred = true;
				buttonsleftgreen = false;
				buttonsrightgreen = false;
				buttonsrightred = true;
			}
			break;
		}
	}
	
	/**
	 * Runs on its own thread once per frame. The three steps are independent: approach while the
	 * arrival flag is set, pump while the button is held, and leave once the countdown has ended.
	 */
	public void dumpTruckMovementController(){
		
		if (CAN_MOVEDUMPTRUCKLEFT_TOPARKEDWAITING_POSITION){
			dumptruckclass.moveToParkedWaitingPosition();
		}		
		if (CAN_MOVE_PIPE_DOWN){
			// The pipe reaches down to 20 dp above the truck's bottom, wherever the truck is.
			pipe_move_down_y=((truckdown-dp(20))-dumptruckclass.getdumptruckdown());
			float pipe_left=dumptruckclass.getdumptruckleft()-dumptruckclass.getdumptruck_move_x();
			float pipe_right=dumptruckclass.getdumptruckright()-dumptruckclass.getdumptruck_move_x();
			float pipe_center_x=((pipe_right-pipe_left)/2)+pipe_left;
			// Pumps only when the pipe's centre lies over the truck with 10 dp to spare on each
			// side.
			if (pipe_center_x+dp(10)<(truckright+get_truck_move_x_dp())&&pipe_center_x-dp(10)>(get_truck_move_x_dp())){
				// Each frame removes (int)PUMPUP_SPEEDINCREASE from CASH while CASH exceeds it,
				// then empties the remainder. Example: rate 3 and CASH 5 give 2, then 0 on the
				// next frame.
				if(getcash()>PUMPUP_SPEEDINCREASE){
					CASH-=(int)PUMPUP_SPEEDINCREASE;
					drawcurrentwaterinthetrucktank(CASH);
					if(getcash()<(int)TRUCKTANK_CAPACITY){yellowpaint.setColor(Color.argb(255, 252, 181 , 18));}
					if(CAN_SOUND){mainHandler.sendEmptyMessage(PLAY_PUMPUPWATER_SOUND_MSG);}
				}
				else{
					CASH =0;
					drawcurrentwaterinthetrucktank(CASH);
					if(CAN_SOUND){mainHandler.sendEmptyMessage(PLAY_PUMPOUTOFTRUCK_SOUND_MSG);}
				}
			}
			else{
			// When the pipe is not over the truck no water moves; only the pump-out sound is
			// requested.
			if(CAN_SOUND){mainHandler.sendEmptyMessage(PLAY_PUMPOUTOFTRUCK_SOUND_MSG);}}
			// The fill-up image is requested on every frame the pump is held.
			mainHandler.sendEmptyMessageDelayed(DUMPTRUCK_SETDUMPTRUCK_FILLUP_DRW_MSG, 60);
		}
		if (CAN_MOVEDUMPTRUCKLEFT_OUTOFSCREEN){
			dumptruckclass.moveDumpTruckOutScreen();
			// The pipe is hidden as the truck leaves.
			pipe_drw.setAlpha(0);
		}			
	}
	/**
	 * Scales by density and truncates to a whole pixel. Example: density 1.5 and 25 give 37.
	 */
	public static float dp(float px){
		return ((int)(density * px));
	}

	/**
	 * DumpTruckClass calls this through the listener once parked: stop approaching, show the pipe
	 * and pump button, reset the countdown to 10 and queue its first tick 1000 ms out.
	 */
	@Override
	public void onDumpTruckIsParked() {

		if(CAN_SOUND){
			SoundManager.playSound(SoundManager.TRUCKISPARKED_SOUND);
		}

		CAN_MOVEDUMPTRUCKLEFT_TOPARKEDWAITING_POSITION=false;
		pipe_drw.setAlpha(255);
		pumpupbutton_drw.setAlpha(255);
		CAN_SHOWPUMPUPBUTTON_DRW=true;
		DUMPTRUCK_PARKEDWAITING_COUNTDOWN=10;
		updateDumpTruckParkedWaitingLoop();
		pipe_move_down_y=0;
		pumpupbutton_drw =getResources().getDrawable(R.drawable.pumpupbutton_notpressed);
		CAN_MOVE_PIPE_DOWN=false;

	}
	/**
	 * Listener callback once the truck has left: reset it to its start, wait the arrival delay
	 * again and mark that wait as running so pauseGame can cancel it.
	 */
	@Override
	public void onDumpTruckOutOfScreen() {
	dumptruckclass.setStartUpValues();
	mainHandler.sendEmptyMessageDelayed(MOVEDUMPTRUCKLEFT_TOPARKEDWAITING_POSITION_MSG,MOVEDUMPTRUCKLEFT_TOPARKEDWAITING_POSITION_DELAY);
	FIVESEC_DELAY_ISRUNNING=true;
	CAN_MOVEDUMPTRUCKLEFT_OUTOFSCREEN=false;
	pipe_move_down_y=0;	
	}

	/**
	 * Checks each event, moves included, by the first pointer's position against fixed zones; only
	 * ACTION_DOWN and ACTION_UP get extra handling, so moves repeat the press effects.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		event_x = (int) event.getX();
		event_y = (int) event.getY();
		toucheventint = event.getAction();
		// The right-button test stands alone, so its events also run the chain below and, unless
		// they fall in another zone, end in the final else.
		if (event_y > right_controlbutton_u
				&& event_x > right_controlbutton_l){	// touch right button
			CONTROLLER_STATE = MOVE_FORWARD;
			// Starts the tyre dust; every event here restarts its 60 ms schedule.
			mainHandler.removeMessages(TYREDUST_EFFECTSTOP_MSG);
			tyredust_drw.setAlpha(0);
			updateTyreDustLoop();
			// Reversing later starts from the minimum speed.
			speedbackward = dp(SPEED_INCREASE);
				leftbutton_drw=getResources().getDrawable(R.drawable.redleft);
				rightbutton_drw=getResources().getDrawable(R.drawable.greenright);
			if (toucheventint == MotionEvent.ACTION_UP) {
				CONTROLLER_STATE = MOVE_STOP;	
				speedforward = dp(SPEED_INCREASE);	
				mainHandler.removeMessages(TYREDUST_EFFECTSTOP_MSG);
				tyredust_drw.setAlpha(0);				
				buttonsrightred = true;
				buttonsrightgreen = false;
				settruckspeedometerSpeed(0);
				rightbutton_drw=getResources().getDrawable(R.drawable.redright);
				leftbutton_drw=getResources().getDrawable(R.drawable.redleft);
				
				// Releasing a drive button while the pump is available also retracts the pipe.
				if (CAN_SHOWPUMPUPBUTTON_DRW){
				pipe_move_down_y=0;
				pumpupbutton_drw =getResources().getDrawable(R.drawable.pumpupbutton_notpressed);
				CAN_MOVE_PIPE_DOWN=false;
				
				mainHandler.sendEmptyMessageDelayed(DUMPTRUCK_SETDUMPTRUCKDRW_MSG, 100);
				}
			}
		}
		// Left button: the same press and release handling as the right one, driving backward.
		if (event_y > left_controlbutton_u
				&& event_x < left_controlbutton_r) {
			CONTROLLER_STATE = MOVE_BACKWARD;
			speedforward = dp(SPEED_INCREASE);
			
			rightbutton_drw=getResources().getDrawable(R.drawable.redright);
			leftbutton_drw=getResources().getDrawable(R.drawable.greenleft);
			if (toucheventint == MotionEvent.ACTION_UP) {
				CONTROLLER_STATE = MOVE_STOP;
				speedbackward = dp(SPEED_INCREASE);
				buttonsleftred = true;
				buttonsleftgreen = false;				
				settruckspeedometerSpeed(0);
				leftbutton_drw=getResources().getDrawable(R.drawable.redleft);
				rightbutton_drw=getResources().getDrawable(R.drawable.redright);
				if (CAN_SHOWPUMPUPBUTTON_DRW){
					
				CAN_MOVE_PIPE_DOWN=false;
				pipe_move_down_y=0;
				pumpupbutton_drw =getResources().getDrawable(R.drawable.pumpupbutton_notpressed);
				
				mainHandler.sendEmptyMessageDelayed(DUMPTRUCK_SETDUMPTRUCKDRW_MSG, 100);
				
				}
			}
		}
		else if(event_y < pumpup_controlbutton_d
				&& event_y > pumpup_controlbutton_u
				&& event_x > pumpup_controlbutton_l				
				&&CAN_SHOWPUMPUPBUTTON_DRW
				){		
				// The pump zone counts only while a truck is parked; every event in it keeps the
				// pipe lowered.
				pumpupbutton_drw =getResources().getDrawable(R.drawable.pumpupbutton_pressed);	
			CAN_MOVE_PIPE_DOWN=true;
			// A press arms each pump sound to start once.
			if (toucheventint == MotionEvent.ACTION_DOWN) {
				CANPLAYONCE_PUMPOUTOFTRUCK_SOUND=true;
				CANPLAYONCE_PUMPUPWATER_SOUND=true;
				
			}
			// Release stops both loops and retracts the pipe.
			if (toucheventint == MotionEvent.ACTION_UP) {
				SoundManager.stopSoundPumpOutLoop();
				SoundManager.stopSoundPumpUpLoop();
				pipe_move_down_y=0;	
				pumpupbutton_drw =getResources().getDrawable(R.drawable.pumpupbutton_notpressed);
				CAN_MOVE_PIPE_DOWN=false;
				leftbutton_drw=getResources().getDrawable(R.drawable.redleft);
				rightbutton_drw=getResources().getDrawable(R.drawable.redright);


				mainHandler.sendEmptyMessageDelayed(DUMPTRUCK_SETDUMPTRUCKDRW_MSG, 100);
				Log.i("pumupbutton NotPressed", "====");
				
			}
		}

		else if (event_y < menubutton_d
				&& event_y > menubutton_u
				&&event_x>menubutton_l
				&&event_x<menubutton_r){//used to click on the menu button
			// Every event on the menu button turns it 10 degrees and pauses; ACTION_DOWN adds 10
			// more and notifies the listener, and release resets it. Example: a press shows 20
			// degrees, then release sets 0.
			menubuttonrotateValue+=10;	
			pauseGame();
			
			if (toucheventint == MotionEvent.ACTION_DOWN) {
				menubuttonrotateValue+=10;	
				
				pauseGame();
				if(trvListener!=null){
				trvListener.OnShowMainMenuPressed();
				}
				if(CAN_VIBRATE){vibrator.vibrate(15);}
    			if(CAN_SOUND){SoundManager.playSound(SoundManager.BUTTON_CLICK_SOUND);}
			}
			if(toucheventint==MotionEvent.ACTION_UP){
				menubuttonrotateValue=0;	
				
			}
		}
		
		else if (event_y < upgradebutton_d
				&& event_y > upgradebutton_u
				&&event_x>upgradebutton_l
				&&event_x<upgradebutton_r){ //used to click on the upgrade button
			
			// Every event over the upgrade button pauses the game, including moves. Only
			// ACTION_DOWN calls the listener. Alpha returns to 180 on release.
			upgradebutton_drw.setAlpha(255);
			pauseGame();
			
			if (toucheventint == MotionEvent.ACTION_DOWN) {
				
				upgradebutton_drw.setAlpha(255);
				pauseGame();
				if(trvListener!=null){
				trvListener.OnShowUpgradeMenuPressed();
				}
				
				if(CAN_VIBRATE){vibrator.vibrate(15);}
    			if(CAN_SOUND){SoundManager.playSound(SoundManager.BUTTON_CLICK_SOUND);}
			}
			if(toucheventint==MotionEvent.ACTION_UP){
				upgradebutton_drw.setAlpha(180);	
			}
		}		
		else {
			// Touches outside every zone stop pumping and retract the pipe.
			SoundManager.stopSoundPumpOutLoop();
			SoundManager.stopSoundPumpUpLoop();
			pipe_move_down_y=0;
			CAN_MOVE_PIPE_DOWN=false;
			mainHandler.sendEmptyMessageDelayed(DUMPTRUCK_SETDUMPTRUCKDRW_MSG, 100);
			if (CAN_SHOWPUMPUPBUTTON_DRW){pumpupbutton_drw =getResources().getDrawable(R.drawable.pumpupbutton_notpressed);}
			else {CAN_SHOWPUMPUPBUTTON_DRW=false;}

		}

		// Consuming every event keeps the rest of each gesture, including ACTION_UP, coming to
		// this view.
		return true;
	}	
	public void settruckspeedometerSpeed(float gettruckspeed) {
		truckspeed=gettruckspeed;		
	}
	/**
	 * Example: capacity 600 and an amount of 300 give 180 degrees. It divides by the current
	 * capacity, so the capacity must be set first.
	 */
	public void drawcurrentwaterinthetrucktank(float getno){
		//converts the amount into an arc angle out of 360 degrees
		CURRENT_TRUCKTANK_WATER_LEVEL=(360/TRUCKTANK_CAPACITY)*getno;
	}
	/**
	 * Example: capacity 2000 and LOSS 500 give 90 degrees; above capacity the angle passes 360.
	 */
	public void drawcurrentwaterinthetowntank(float getno){
		//converts the amount into an arc angle out of 360 degrees
		CURRENT_SEWERS_WATER_LEVEL=(360/SEWERSTANK_CAPACITY)*getno;
	}
	public float getSPEED_INCREASE() {
		return SPEED_INCREASE;
	}
	
	public void set_tyredust_move_x(float get_tyredust_move_x){
		tyredust_move_x = get_tyredust_move_x;
	}
	/**
	 * Returns the stored offset scaled by dp(), so callers set unscaled values.
	 */
	public float get_tyredust_move_x(){
		return dp(tyredust_move_x);
	}
	public void set_tyredust__move_y(float get_tyredust_move_y){
		tyredust_move_y = get_tyredust_move_y;
	}
	public float get_tyredust_move_y(){
		return dp(tyredust_move_y);
	}	
	/**
	 * Stores the unscaled offset; get_truck_move_x_dp scales it. Example: density 2 and a stored
	 * 50 draw the truck 100 px right.
	 */
	public void set_truck_move_x(float gettruck_move_x){
		truck_move_x_dp = gettruck_move_x;
	}
	public void set_pipe_move_down_y(float get_pipe_move_down_y){
		pipe_move_down_y = get_pipe_move_down_y;
	}
	public float get_pipe_move_down_y(){
		return pipe_move_down_y;
	}

	public float get_truck_move_x_dp(){
		return dp(truck_move_x_dp);
	}
	
	public void setdobuttonpause(boolean getdobuttonpause) {
		dobuttonpause = getdobuttonpause;		
	}
	public boolean getdobuttonpause() {
		return dobuttonpause;		
	}
	
	public void setdobuttonplay(boolean getdobuttonplay) {
		dobuttonplay = getdobuttonplay;		
	}
	public boolean getdobuttonplay() {
		return dobuttonplay;		
	}
	public void setshowbuttonplay(boolean getshowbuttonplay) {
		showbuttonplay = getshowbuttonplay;		
	}
	public boolean getshowbuttonplay() {
		return showbuttonplay;		
	}
	public void setshowbuttonpause(boolean getshowbuttonpause) {
		showbuttonpause = getshowbuttonpause;		
	}
	public boolean getshowbuttonpause() {
		return showbuttonpause;		
	}
	public void setcountdownrunning(boolean getcountdownrunning) {
		countdownrunning = getcountdownrunning;		
	}
	public boolean getcountdownrunning() {
		return countdownrunning;		
	}
	public void setlevel(int getlevel) {
		LEVEL = getlevel;		
	}
	public int getlevel() {
		return LEVEL;		
	}
	public void setbackwardspeedstate(boolean getbstate) {
		backwardspeedstate = getbstate;		
	}
	public void setforwardspeedstate(boolean getfstate) {
		forwardspeedstate = getfstate;		
	}
	public boolean getbackwardspeedstate() {
		return backwardspeedstate;
	}
	public boolean getforwardspeedstate() {
		return forwardspeedstate;
	}
	public void setloss(int getloss) {
		LOSS = getloss;		
	}
	public int getloss() {
		return LOSS;		
	}
	public void setprofit(int getprofit) {
		PROFIT = getprofit;		
	}
	public int getprofit() {
		return PROFIT;		
	}
	
	public void setcash(int getcash) {
		CASH = getcash;		
	}
	public int getcash() {
		return CASH;		
	}
	public int getlevelcounter() {
		return LEVEL_COUNTER;		
	}
	public void setcontext(Context ctx) {
	}
	
	public Context getcontext() {
		return ctx;		
	}

	/**
	 * Empty implementations; this view reports its own events to trvListener, not to these.
	 */
	@Override
	public void OnShowMainMenuPressed() {
		
	}

	@Override
	public void OnShowUpgradeMenuPressed() {
		
	}

	@Override
	public void OnGameOver() {
		
	}

	@Override
	public void OnLevelCompleted() {
		
	}
	/**
	 * Each call starts another thread that runs the logic loop until CAN_MAINTHREAD_LOOP is
	 * cleared.
	 */
	public void startMainControlAndSceenUpdate() {
		Thread startlogicthread = new Thread(mainControlAndSceenUpdateRunnable,"mainControlAndSceenUpdateThread");
		startlogicthread.start();
	
	}
	/**
	 * Stops the logic loop, which exits after its current sleep, and drops pending frame and drop
	 * messages. The countdown stops because its pending tick is dropped as well. The arrival wait
	 * is cancelled only if it is still pending.
	 */
	public void pauseGame() {		
		CANRUN_MAINCONTROL_AND_SCREENUPDATE=false;
		CAN_MAINTHREAD_LOOP=false;
		mainHandler.removeMessages(MAIN_LOOP_MSG);
		mainHandler.removeMessages(DUMPTRUCK_PARKEDWAITINGLOOP_START_MSG);
		mainHandler.removeMessages(drop_LOOP_MSG);
		if (FIVESEC_DELAY_ISRUNNING){
		mainHandler.removeMessages(MOVEDUMPTRUCKLEFT_TOPARKEDWAITING_POSITION_MSG);
		}

	}
	/**
	 * Sets the loop flag before starting the thread so it does not exit at once, and restarts the
	 * rain. A parked truck's countdown resumes from its current value, one tick in 1000 ms; a
	 * truck still waiting to arrive restarts the full wait. Example: paused 3 s into the 5 s wait,
	 * the truck starts 5 s after resume.
	 */
	public void resumeGame(){		
		CAN_MAINTHREAD_LOOP=true;
		startMainControlAndSceenUpdate();
		CANRUN_MAINCONTROL_AND_SCREENUPDATE=true;
		updatedropLoop();
		if (CAN_SHOWPUMPUPBUTTON_DRW){
			updateDumpTruckParkedWaitingLoop();
		}
		else if (FIVESEC_DELAY_ISRUNNING){
			mainHandler.sendEmptyMessageDelayed(MOVEDUMPTRUCKLEFT_TOPARKEDWAITING_POSITION_MSG, MOVEDUMPTRUCKLEFT_TOPARKEDWAITING_POSITION_DELAY);
		}
		
	}
	/**
	 * Only logs; visibility changes do not pause or resume the game here.
	 */
	@Override
	public void onWindowVisibilityChanged(int visibility) {
		switch (visibility) {
        case View.VISIBLE:
            Log.i("VISIBLE", "==");
            break;
        case View.INVISIBLE:
        	Log.i("INVISIBLE", "==");
        	break;
        case View.GONE:
        	Log.i("GONE", "==");
        	break;
        default:
        	break;
    }
		
	}
}
