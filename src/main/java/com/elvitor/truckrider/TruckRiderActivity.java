/*
 * Runs the game's menus and the upgrade screen around a TruckRiderView, which draws the game and
 * reports level completion, game over and menu requests back through listener callbacks. Button
 * handlers start, load, save, resume and exit games by calling the view, while static counters on
 * this class track four upgrade levels that are stored in SharedPreferences next to the view's own
 * game state. Two Runnables rebuild the main menu and the upgrade menu; each is started on a new
 * thread that posts the real work to a Handler created in onCreate, so the views are only touched
 * on the UI thread. Lifecycle methods pause the view, keep an unfinished game as a temporary save
 * when the activity is destroyed other than through the exit button, and fire a background HTTP
 * request that reports screen size and device details.
 */
package com.elvitor.truckrider;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlLayout.AdWhirlInterface;
import com.adwhirl.AdWhirlManager;
import com.adwhirl.AdWhirlTargeting;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

/**
 * Registered with the view in onCreate as its TruckRiderViewListener, so the view's game events
 * arrive in the On* callbacks near the end of this class; the AdWhirl interface only adds
 * adWhirlGeneric, which does nothing here.
 */
public class TruckRiderActivity extends Activity implements TruckRiderViewListener, AdWhirlInterface
{
	private SoundPool _soundPool;
	/**
	 * Created in onCreate on the UI thread; both menu Runnables post to it so that views change on
	 * that thread even when the Runnable starts on a worker thread.
	 */
	Handler handler;
	Animation fade;
	Animation quickfade;
	Animation pushleft;
	Animation pushright;
	Animation buttonanimation;
	/**
	 * rotateleft is built in onCreate but no view in this class starts it; rotateright spins both
	 * big gear buttons.
	 */
	RotateAnimation rotateleft;
	RotateAnimation rotateright;

	LinearLayout mainmenulay;
	LinearLayout upgrademenulay;
	RelativeLayout creditslay;
	RelativeLayout optionslay;
	RelativeLayout menu_buttons_rel_lay;

	Button newgame_button;
	Button loadgame_button;
	Button savegame_button;
	Button exitgame_button;
	Button options_button;
	Button credits_button;
	Button backtomainmenu_button;
	Button closeupgrademenu;

	Button upgrade_truck_tank_button;
	Button about_truck_tank_upgrade_button;
	Button upgrade_town_sewers_button;
	Button about_town_sewers_upgrade_button;
	Button upgrade_truck_speed_button;
	Button about_truck_speed_upgrade_button;
	Button upgrade_pumpup_speed_button;
	Button about_pumpup_speed_upgrade_button;

	Button backtogame_menulay_button;
	Button big_gear_menulay_button;
	Button gopro_menulay_button;
	Button closecredits_button;

	Button gopro;
	Button biggearbutton;

	TextView truckriderlabeltv;
	TextView upgradelabeltv;
	TextView available_upgrade_counter_tv;
	TextView truck_tank_level_label_tv;
	TextView town_sewers_level_label_tv;
	TextView truck_speed_level_label_tv;
	TextView pumpup_speed_level_label_tv;
	TextView creditstv;

	Button volumecontrollabel_button;
	Spinner soundonoffspinner;
	Spinner vibrateonoffspinner;
	SeekBar volumeseekbar;

	AudioManager am;

	/**
	 * One ad view shared by the main menu and the upgrade menu; it is detached from one slot and
	 * added to the other whenever either menu is shown.
	 */
	View adslay;

	/**
	 * Sent as the start of the u parameter of the counter URL built in countertask, followed
	 * directly by the device brand, model and OS version.
	 */
	String apppagetag = "TruckRiderVC18AndroidMarket14Dec11Friday1730";

	private int _playbackFile = 0;

	TruckRiderView truckriderview;
	LayoutInflater inflater;

	/**
	 * Preference key set to true when a game is started or loaded and set to false in onDestroy
	 * only after the exit button was used.
	 */
	String PREFS_BOOLEAN_LAST_GAME_WAS_STARTED = "PREFS_BOOLEAN_LAST_GAME_WAS_STARTED";
	/**
	 * Set by the exit button just before finish(); onDestroy reads it to choose between clearing
	 * the saved flags and keeping the running game as a temporary save.
	 */
	boolean LAST_GAME_EXITED_FROM_EXIT_BUTTON = false;

	SharedPreferences prefs;
	SharedPreferences.Editor editor;

	/**
	 * Static, so the four upgrade levels are shared by every instance of this activity and outlive
	 * it within one process; new game resets them to 0, and the load, temp load, save and temp
	 * save methods copy them to and from preferences.
	 */
	static int trucktanklevel = 0;
	static int townsewerslevel = 0;
	static int truckspeedlevel = 0;
	static int pumpupspeedlevel = 0;
	/**
	 * Every upgrade handler checks it first, but this class never assigns anything other than its
	 * initial true.
	 */
	boolean canUpdateLevel = true;

	LinearLayout adslot_menu;
	LinearLayout adslot_upgrade;

	/**
	 * Tells onResume to bring back the main menu with its back-to-game button; onPause and the
	 * back key set it, onDestroy clears it.
	 */
	boolean CAN_SHOW_BACKBUTTON_ONRESUME = false;
	/**
	 * True after game over so the main menu hides the back-to-game button; new game, load game and
	 * OnShowMainMenuPressed set it false again.
	 */
	boolean CAN_HIDE_BACKBUTTON_GAME_OVER = false;

	/**
	 * Text for the next upgrade info dialog; each about button assigns it before calling
	 * upgradeinfodialog, which reads it once when building the dialog.
	 */
	String aboutupgradeString = "";
	Dialog dialogmainmenu;
	/**
	 * Heading shown on the main menu label each time onShowMainMenuRunnable runs; OnGameOver
	 * switches it to the game over text and OnShowMainMenuPressed switches it back.
	 */
	public String mainMenuTitle = "TRUCK RIDER";
	Typeface tfTransformersfont;

	TextView tv;

	HttpURLConnection con = null;

	Handler handlermsg = new Handler();
	RelativeLayout rl;
	Dialog dialogbackspace;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Hide the window title.
		Log.i("ON CREATE", "1@");
		// Window features must be requested before setContentView, which is why the no-title
		// request comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// A single editor is kept for the life of the activity and every group of writes below
		// ends with commit(), so values hit storage at once.
		editor = prefs.edit();

		inflater = (LayoutInflater) getSystemService(TruckRiderActivity.LAYOUT_INFLATER_SERVICE);
		// The ad layout is inflated once here and only moved between adslot_menu and
		// adslot_upgrade afterwards, never inflated again.
		adslay = inflater.inflate(R.layout.adslay, (ViewGroup) findViewById(R.id.adslinlay));
		adslot_upgrade = (LinearLayout) findViewById(R.id.adslot_upgrade);
		adslot_menu = (LinearLayout) findViewById(R.id.adslot_menu);

		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		handler = new Handler();

		// Loaded once from assets and reused for every label, button and the upgrade info dialog,
		// so the font file is read a single time.
		tfTransformersfont = Typeface.createFromAsset(getResources().getAssets(), "fonts/transformersfont.ttf");

		fade = AnimationUtils.loadAnimation(getApplication().getApplicationContext(), R.anim.fade);
		quickfade = AnimationUtils.loadAnimation(getApplication().getApplicationContext(), R.anim.quickfade);
		// Spinning 360000 degrees over 20000000 ms is 1000 turns in 20000 seconds, one turn every
		// 20 seconds, at a constant speed because of the linear interpolator.
		rotateright = new RotateAnimation(0.0f, 360000.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateright.setDuration(20000000);
		rotateright.setInterpolator(new LinearInterpolator());
		rotateleft = new RotateAnimation(360000.0f, 0.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateleft.setDuration(20000000);
		rotateleft.setInterpolator(new LinearInterpolator());

		// Used mostly to slide a panel in when it is shown, while pushright slides a panel out
		// when it is hidden.
		pushleft = AnimationUtils.loadAnimation(getApplication().getApplicationContext(), R.anim.push_left_in);
		pushright = AnimationUtils.loadAnimation(getApplication().getApplicationContext(), R.anim.push_left_out);
		buttonanimation = AnimationUtils.loadAnimation(getApplication().getApplicationContext(), R.anim.buttonanimation);

		truckriderview = (TruckRiderView) findViewById(R.id.truck_rider_view);
		// From here the view can call OnLevelCompleted, OnShowUpgradeMenuPressed,
		// OnShowMainMenuPressed and OnGameOver on this activity.
		truckriderview.setTruckRiderViewListener(this);
		mainmenulay = (LinearLayout) findViewById(R.id.mainmenulay);
		menu_buttons_rel_lay = (RelativeLayout) findViewById(R.id.menu_buttons_rel_lay);
		truckriderlabeltv = (TextView) findViewById(R.id.truckriderlabeltv);

		backtogame_menulay_button = (Button) findViewById(R.id.backtogame_menulay_button);
		gopro_menulay_button = (Button) findViewById(R.id.gopro_menulay_button);
		big_gear_menulay_button = (Button) findViewById(R.id.big_gear_menulay_button);

		newgame_button = (Button) findViewById(R.id.newgame_button);
		loadgame_button = (Button) findViewById(R.id.loadgame_button);
		savegame_button = (Button) findViewById(R.id.savegame_button);
		options_button = (Button) findViewById(R.id.options_button);
		credits_button = (Button) findViewById(R.id.credits_button);
		exitgame_button = (Button) findViewById(R.id.exitgame_button);

		truckriderlabeltv.setTypeface(tfTransformersfont);
		truckriderlabeltv.setText("TRUCK RIDER");

		newgame_button.setTypeface(tfTransformersfont);
		loadgame_button.setTypeface(tfTransformersfont);
		savegame_button.setTypeface(tfTransformersfont);
		options_button.setTypeface(tfTransformersfont);
		credits_button.setTypeface(tfTransformersfont);
		exitgame_button.setTypeface(tfTransformersfont);

		newgame_button.setText("NEW GAME");
		loadgame_button.setText("LOAD GAME");
		savegame_button.setText("SAVE GAME");
		options_button.setText("OPTIONS");
		credits_button.setText("CREDITS");
		exitgame_button.setText("EXIT GAME");

		// The app opens on the main menu with the big gear turning; the back-to-game button keeps
		// whatever visibility the layout gives it until a menu Runnable or handler changes it.
		mainmenulay.setVisibility(LinearLayout.VISIBLE);
		pushleft.reset();
		mainmenulay.clearAnimation();
		mainmenulay.startAnimation(pushleft);

		rotateright.reset();
		big_gear_menulay_button.clearAnimation();
		big_gear_menulay_button.startAnimation(rotateright);
		// Set on the same animation object that was just started, so the spin keeps repeating
		// instead of stopping after its 20000 second run.
		rotateright.setRepeatCount(Animation.INFINITE);

		// UPGRADE MENU LAY PART
		upgrademenulay = (LinearLayout) findViewById(R.id.upgrademenulay);
		closeupgrademenu = (Button) findViewById(R.id.closeupgrademenu);

		available_upgrade_counter_tv = (TextView) findViewById(R.id.available_upgrade_counter_tv);
		available_upgrade_counter_tv.setTypeface(tfTransformersfont);

		gopro = (Button) findViewById(R.id.gopro_button);
		biggearbutton = (Button) findViewById(R.id.big_gear_button);

		truck_tank_level_label_tv = (TextView) findViewById(R.id.truck_tank_level_label_tv);
		truck_tank_level_label_tv.setTypeface(tfTransformersfont);
		upgrade_truck_tank_button = (Button) findViewById(R.id.upgrade_truck_tank_button);
		about_truck_tank_upgrade_button = (Button) findViewById(R.id.about_truck_tank_upgrade_button);

		town_sewers_level_label_tv = (TextView) findViewById(R.id.town_sewers_level_label_tv);
		town_sewers_level_label_tv.setTypeface(tfTransformersfont);
		upgrade_town_sewers_button = (Button) findViewById(R.id.upgrade_town_sewers_button);
		about_town_sewers_upgrade_button = (Button) findViewById(R.id.about_town_sewers_upgrade_button);

		truck_speed_level_label_tv = (TextView) findViewById(R.id.truck_speed_level_label_tv);
		truck_speed_level_label_tv.setTypeface(tfTransformersfont);
		upgrade_truck_speed_button = (Button) findViewById(R.id.upgrade_truck_speed_button);
		about_truck_speed_upgrade_button = (Button) findViewById(R.id.about_truck_speed_upgrade_button);

		pumpup_speed_level_label_tv = (TextView) findViewById(R.id.pumpup_speed_level_label_tv);
		pumpup_speed_level_label_tv.setTypeface(tfTransformersfont);
		upgrade_pumpup_speed_button = (Button) findViewById(R.id.upgrade_pumpup_speed_button);
		about_pumpup_speed_upgrade_button = (Button) findViewById(R.id.about_pumpup_speed_upgrade_button);

		upgradelabeltv = (TextView) findViewById(R.id.upgradelabeltv);
		upgradelabeltv.setTypeface(tfTransformersfont);
		upgradelabeltv.setText("UPGRADE");

		// CREDITS LAY
		creditslay = (RelativeLayout) findViewById(R.id.creditslay);
		closecredits_button = (Button) findViewById(R.id.closecredits_button);
		closecredits_button.setTypeface(tfTransformersfont);
		closecredits_button.setText("CLOSE CREDITS");
		creditstv = (TextView) findViewById(R.id.creditstv);

		// OPTIONS LAY
		optionslay = (RelativeLayout) findViewById(R.id.optionslay);
		backtomainmenu_button = (Button) findViewById(R.id.backtomainmenu_button);
		backtomainmenu_button.setTypeface(tfTransformersfont);
		backtomainmenu_button.setText("CLOSE OPTIONS");

		volumecontrollabel_button = (Button) findViewById(R.id.volumecontrollabel_button);
		volumecontrollabel_button.setTypeface(tfTransformersfont);
		volumecontrollabel_button.setText("VOLUME CONTROL");

		// OPTIONS LAY VOLUME CONTROL Widgets
		volumeseekbar = (SeekBar) findViewById(R.id.volumeseekbar);
		soundonoffspinner = (Spinner) findViewById(R.id.soundonoffspinner);
		ArrayAdapter<CharSequence> adaptersoundonoff = ArrayAdapter.createFromResource(this,
				R.array.soundonoff_array, android.R.layout.simple_spinner_item);
		adaptersoundonoff.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		soundonoffspinner.setAdapter(adaptersoundonoff);
		soundonoffspinner.setPrompt("SOUND ON/OFF");

		vibrateonoffspinner = (Spinner) findViewById(R.id.vibrateonoffspinner);
		ArrayAdapter<CharSequence> adaptervibrateonoffspinner = ArrayAdapter.createFromResource(this,
				R.array.vibrateonoff_array, android.R.layout.simple_spinner_item);
		adaptervibrateonoffspinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		vibrateonoffspinner.setAdapter(adaptervibrateonoffspinner);
		vibrateonoffspinner.setPrompt("VIBRATE ON/OFF");

		// NEW AD CODE
		AdWhirlManager.setConfigExpireTimeout(1000 * 60 * 5);

		AdWhirlTargeting.setAge(23);
		AdWhirlTargeting.setGender(AdWhirlTargeting.Gender.MALE);
		AdWhirlTargeting
				.setKeywords("google online talk talk virgin htc bt insurance games gaming speedometer  gps samsung microsoft apple google apps buy sell server hosting jaguar bluetooth google ads firewall investment capital cisco voice mobile tech pc tablet");
		AdWhirlTargeting.setPostalCode("94123");

		AdWhirlTargeting.setTestMode(false);

		AdWhirlLayout layout = (AdWhirlLayout) adslay.findViewById(R.id.adwhirl_layout);

		// The slot may be absent from the layout, so it is checked for null; clearing it first
		// leaves only the ad view in it.
		if (adslot_menu != null)
		{
			adslot_menu.removeAllViews();
			adslot_menu.addView(adslay);
		}

		// credits
		closecredits_button.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Each button handler starts the same way: a 15 ms vibration when the static
				// CAN_VIBRATE flag is on and a click sound when CAN_SOUND is on; both flags live
				// on TruckRiderView and are changed by the options spinners.
				if (TruckRiderView.CAN_VIBRATE == true)
				{
					truckriderview.vibrator.vibrate(15);
				}

				if (TruckRiderView.CAN_SOUND == true)
				{
					SoundManager.playSound(SoundManager.BUTTON_CLICK_SOUND);
				}

				// Closing credits slides the credits panel out and the menu buttons back in;
				// options and credits replace the button group inside the main menu rather than
				// the whole menu.
				quickfade.reset();
				closecredits_button.clearAnimation();
				closecredits_button.startAnimation(quickfade);
				pushright.reset();
				creditslay.clearAnimation();
				creditslay.startAnimation(pushright);
				creditslay.setVisibility(RelativeLayout.GONE);
				pushleft.reset();
				menu_buttons_rel_lay.clearAnimation();
				menu_buttons_rel_lay.startAnimation(pushleft);
				menu_buttons_rel_lay.setVisibility(RelativeLayout.VISIBLE);
			}
		});

		// options
		backtomainmenu_button.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (TruckRiderView.CAN_VIBRATE == true)
				{
					truckriderview.vibrator.vibrate(15);
				}

				if (TruckRiderView.CAN_SOUND == true)
				{
					SoundManager.playSound(SoundManager.BUTTON_CLICK_SOUND);
				}

				quickfade.reset();
				backtomainmenu_button.clearAnimation();
				backtomainmenu_button.startAnimation(quickfade);
				pushright.reset();
				optionslay.clearAnimation();
				optionslay.startAnimation(pushright);
				optionslay.setVisibility(RelativeLayout.GONE);
				pushleft.reset();
				menu_buttons_rel_lay.clearAnimation();
				menu_buttons_rel_lay.startAnimation(pushleft);
				menu_buttons_rel_lay.setVisibility(RelativeLayout.VISIBLE);
			}
		});

		// volume control listeners
		if (truckriderview.prefs.getBoolean("PREFS_CAN_SOUND", true))
		{
			soundonoffspinner.setSelection(0);
		}
		else
		{
			soundonoffspinner.setSelection(1);
		}
		soundonoffspinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Position 0 turns sound on and 1 turns it off; the static flag changes at once
				// and the choice is committed so it holds after restart, and any other position
				// changes nothing.
				if (position == 0)
				{
					TruckRiderView.CAN_SOUND = true;
					truckriderview.editor.putBoolean("PREFS_CAN_SOUND", true);
					truckriderview.editor.commit();

				}
				else if (position == 1)
				{

					TruckRiderView.CAN_SOUND = false;
					truckriderview.editor.putBoolean("PREFS_CAN_SOUND", false);
					truckriderview.editor.commit();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		if (truckriderview.prefs.getBoolean("PREFS_CAN_VIBRATE", true))
		{
			vibrateonoffspinner.setSelection(0);
		}
		else
		{
			vibrateonoffspinner.setSelection(1);
		}
		vibrateonoffspinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{

				// Same mapping as the sound spinner: position 0 turns vibration on and 1 turns it
				// off, both in the static flag and in stored preferences.
				if (position == 0)
				{
					TruckRiderView.CAN_VIBRATE = true;
					truckriderview.editor.putBoolean("PREFS_CAN_VIBRATE", true);
					truckriderview.editor.commit();
				}
				else if (position == 1)
				{
					TruckRiderView.CAN_VIBRATE = false;
					truckriderview.editor.putBoolean("PREFS_CAN_VIBRATE", false);
					truckriderview.editor.commit();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		// The bar runs from 0 to the device's maximum music volume and starts at the current one,
		// so each step is one system volume step.
		volumeseekbar.setMax(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volumeseekbar.setProgress(am.getStreamVolume(AudioManager.STREAM_MUSIC));
		volumeseekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
		{

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// Flag 0 sets the music stream volume without showing the system volume panel; any
				// progress change, not only one made by the user, is applied.
				am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

			}
		});

		// loading menu listeners

		backtogame_menulay_button.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (TruckRiderView.CAN_VIBRATE == true)
				{
					truckriderview.vibrator.vibrate(15);
				}

				if (TruckRiderView.CAN_SOUND == true)
				{
					SoundManager.playSound(SoundManager.BUTTON_CLICK_SOUND);
				}

				buttonanimation.reset();
				backtogame_menulay_button.clearAnimation();
				backtogame_menulay_button.startAnimation(buttonanimation);
				pushright.reset();
				mainmenulay.clearAnimation();
				mainmenulay.startAnimation(pushright);
				// Resetting and clearing the gear animation stops the gear from spinning while the
				// menu is hidden.
				rotateright.reset();
				big_gear_menulay_button.clearAnimation();

				mainmenulay.setVisibility(LinearLayout.GONE);
				// Options or credits may still be open when the player goes back to the game, so
				// they are closed here; otherwise they would still be showing the next time the
				// main menu appears.
				if (optionslay.getVisibility() == RelativeLayout.VISIBLE)
				{
					pushright.reset();
					optionslay.clearAnimation();
					optionslay.startAnimation(pushright);
					optionslay.setVisibility(RelativeLayout.GONE);

				}
				if (creditslay.getVisibility() == RelativeLayout.VISIBLE)
				{
					pushleft.reset();
					creditslay.clearAnimation();
					creditslay.startAnimation(pushleft);
					creditslay.setVisibility(RelativeLayout.GONE);

				}

				pushleft.reset();
				menu_buttons_rel_lay.clearAnimation();
				menu_buttons_rel_lay.startAnimation(pushleft);
				menu_buttons_rel_lay.setVisibility(RelativeLayout.VISIBLE);

				backtogame_menulay_button.setVisibility(Button.GONE);

				// A temporary game left by onDestroy is restored together with its upgrade levels
				// and its flag is then cleared, so a second resume continues the live game through
				// resumeGame instead of loading it again.
				if (prefs.getBoolean("PREFS_TEMP_GAME_EXISTS", false) == true)
				{
					truckriderview.loadTempGameForLastGameStart();
					loadtemplevels();

					Log.i("TEMP GAME EXIST LOADING TEMP GAME", "==");
					// the temp game has been restored, clear its flag
					editor.putBoolean("PREFS_TEMP_GAME_EXISTS", false);
					editor.commit();
				}
				else
				{
					Log.i("NO TEMP GAME NORMAL GAME RESUME", "==");
					truckriderview.resumeGame();
				}

			}
		});

		gopro_menulay_button.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (TruckRiderView.CAN_VIBRATE == true)
				{
					truckriderview.vibrator.vibrate(15);
				}

				if (TruckRiderView.CAN_SOUND == true)
				{
					SoundManager.playSound(SoundManager.BUTTON_CLICK_SOUND);
				}

				buttonanimation.reset();
				gopro_menulay_button.clearAnimation();
				gopro_menulay_button.startAnimation(buttonanimation);

				// Opens the market listing through an ACTION_VIEW intent, which any app that
				// handles the link can answer.
				Intent marketIntent = new Intent("android.intent.action.VIEW", Uri
						.parse("http://market.android.com/details?id=com.borgshellpro.truckriderpro"));
				startActivity(marketIntent);

				Toast.makeText(TruckRiderActivity.this, "Master Rider!!! goes to market ...", Toast.LENGTH_LONG)
						.show();
			}
		});

		// MAIN MENU LISTENERS

		newgame_button.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (TruckRiderView.CAN_VIBRATE == true)
				{
					truckriderview.vibrator.vibrate(15);
				}

				if (TruckRiderView.CAN_SOUND == true)
				{
					SoundManager.playSound(SoundManager.BUTTON_CLICK_SOUND);
				}

				// reseting levels for new game removing earlier levels when new game started
				trucktanklevel = 0;
				townsewerslevel = 0;
				truckspeedlevel = 0;
				pumpupspeedlevel = 0;

				// The levels were zeroed above before setupNewGame so the upgrade labels start at
				// Level 0.
				quickfade.reset();
				newgame_button.clearAnimation();
				newgame_button.startAnimation(quickfade);

				pushright.reset();
				mainmenulay.clearAnimation();
				mainmenulay.startAnimation(pushright);
				rotateright.reset();
				big_gear_menulay_button.clearAnimation();

				mainmenulay.setVisibility(LinearLayout.GONE);
				// A new game may follow game over, so the back-to-game button is allowed again the
				// next time the main menu appears.
				CAN_HIDE_BACKBUTTON_GAME_OVER = false;

				// After the view sets up the game, the started flag is raised and the
				// temporary-save flag dropped, so a later back-to-game press resumes this game
				// instead of an older temporary one.
				truckriderview.setupNewGame();
				// Set to true on a new or loaded game; onDestroy clears it only after an exit
				// through the exit button. The new game replaces any temp game from a last start.
				editor.putBoolean(PREFS_BOOLEAN_LAST_GAME_WAS_STARTED, true);
				editor.putBoolean("PREFS_TEMP_GAME_EXISTS", false);
				editor.commit();
			}
		});

		loadgame_button.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// Loading is only possible once some earlier save has set PREFS_SAVED_GAME_EXISTS;
				// otherwise the handler only shows a toast and gives no vibration, sound or
				// animation.
				if (prefs.getBoolean("PREFS_SAVED_GAME_EXISTS", false) == true)
				{
					if (TruckRiderView.CAN_VIBRATE == true)
					{
						truckriderview.vibrator.vibrate(15);
					}

					if (TruckRiderView.CAN_SOUND == true)
					{
						SoundManager.playSound(SoundManager.BUTTON_CLICK_SOUND);
					}

					quickfade.reset();

					loadgame_button.clearAnimation();
					loadgame_button.startAnimation(quickfade);

					pushright.reset();
					mainmenulay.clearAnimation();
					mainmenulay.startAnimation(pushright);
					rotateright.reset();
					big_gear_menulay_button.clearAnimation();

					mainmenulay.setVisibility(LinearLayout.GONE);

					// The view restores its own game state first, then loadlevels copies the saved
					// upgrade levels into the static counters from their separate keys.
					truckriderview.loadGame();

					loadlevels();
					CAN_HIDE_BACKBUTTON_GAME_OVER = false;
					editor.putBoolean(PREFS_BOOLEAN_LAST_GAME_WAS_STARTED, true);
					editor.putBoolean("PREFS_TEMP_GAME_EXISTS", false);
					editor.commit();

				}
				else
				{
					Toast.makeText(TruckRiderActivity.this, "NO SAVED GAME FOUND", Toast.LENGTH_LONG).show();
				}

			}
		});

		savegame_button.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Either saves straight away or, when a save already exists, asks before
				// overwriting it.
				saveAndCheckExistingGame();
			}// check if game and save
		});

		options_button.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (TruckRiderView.CAN_VIBRATE == true)
				{
					truckriderview.vibrator.vibrate(15);
				}

				if (TruckRiderView.CAN_SOUND == true)
				{
					SoundManager.playSound(SoundManager.BUTTON_CLICK_SOUND);
				}
				// Options replaces the menu buttons inside the main menu; backtomainmenu_button
				// reverses this.
				quickfade.reset();
				options_button.clearAnimation();
				options_button.startAnimation(quickfade);

				pushright.reset();
				menu_buttons_rel_lay.clearAnimation();
				menu_buttons_rel_lay.startAnimation(pushright);

				menu_buttons_rel_lay.setVisibility(RelativeLayout.GONE);
				pushleft.reset();
				optionslay.clearAnimation();
				optionslay.startAnimation(pushleft);
				optionslay.setVisibility(RelativeLayout.VISIBLE);
			}
		});

		credits_button.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (TruckRiderView.CAN_VIBRATE == true)
				{
					truckriderview.vibrator.vibrate(15);
				}

				if (TruckRiderView.CAN_SOUND == true)
				{
					SoundManager.playSound(SoundManager.BUTTON_CLICK_SOUND);
				}

				// Html.fromHtml collapses the newline characters into spaces, so the lines run on
				// as one paragraph with the bold parts kept.
				creditstv
						.setText(Html
								.fromHtml("<b>Red Car,</b> \n"
										+ "<b>Yellow Tow Truck,</b> \n"
										+ "<b>Red Roof House,</b> \n"
										+ "<b>Clouds Design,</b> \n"
										+ "<b>Rain Drop Design,</b> \n"
										+ "<b>Truck Rider App Icon Design By</b> <a href=\"http://www.icons-land.com\">http://www.icons-land.com</a> "));

				// Needed for the anchor in the credits text to open when tapped rather than show
				// as plain text.
				creditstv.setMovementMethod(LinkMovementMethod.getInstance());
				quickfade.reset();
				credits_button.clearAnimation();
				credits_button.startAnimation(quickfade);

				pushright.reset();
				menu_buttons_rel_lay.clearAnimation();
				menu_buttons_rel_lay.startAnimation(pushright);

				menu_buttons_rel_lay.setVisibility(RelativeLayout.GONE);
				pushleft.reset();
				creditslay.clearAnimation();
				creditslay.startAnimation(pushleft);
				creditslay.setVisibility(LinearLayout.VISIBLE);
			}
		});

		exitgame_button.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (TruckRiderView.CAN_VIBRATE == true)
				{
					truckriderview.vibrator.vibrate(15);
				}

				if (TruckRiderView.CAN_SOUND == true)
				{
					SoundManager.playSound(SoundManager.BUTTON_CLICK_SOUND);
				}
				quickfade.reset();
				exitgame_button.clearAnimation();
				exitgame_button.startAnimation(quickfade);

				// Must be set before finish() because onDestroy, which runs after it, reads this
				// flag to decide whether to keep a temporary game.
				LAST_GAME_EXITED_FROM_EXIT_BUTTON = true;
				finish();
			}
		});

		closeupgrademenu.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (TruckRiderView.CAN_VIBRATE == true)
				{
					truckriderview.vibrator.vibrate(15);
				}

				if (TruckRiderView.CAN_SOUND == true)
				{
					SoundManager.playSound(SoundManager.BUTTON_CLICK_SOUND);
				}

				buttonanimation.reset();
				closeupgrademenu.clearAnimation();
				closeupgrademenu.startAnimation(buttonanimation);

				if (upgrademenulay.getVisibility() == LinearLayout.VISIBLE)
				{
					pushright.reset();
					upgrademenulay.clearAnimation();
					upgrademenulay.startAnimation(pushright);
					rotateright.reset();
					biggearbutton.clearAnimation();
					fade.reset();
					closeupgrademenu.clearAnimation();
					upgrademenulay.setVisibility(LinearLayout.GONE);
				}

				truckriderview.resumeGame();
				TruckRiderView.upgradebutton_drw.setAlpha(180);

			}

		});

		gopro.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (TruckRiderView.CAN_VIBRATE == true)
				{
					truckriderview.vibrator.vibrate(15);
				}

				if (TruckRiderView.CAN_SOUND == true)
				{
					SoundManager.playSound(SoundManager.BUTTON_CLICK_SOUND);
				}

				buttonanimation.reset();
				gopro.clearAnimation();
				gopro.startAnimation(buttonanimation);

				Intent marketIntent = new Intent("android.intent.action.VIEW", Uri
						.parse("http://market.android.com/details?id=com.borgshellpro.truckriderpro"));
				startActivity(marketIntent);

				Toast.makeText(TruckRiderActivity.this, "Master Rider!!! goes to market ...", Toast.LENGTH_SHORT)
						.show();
			}
		});

		upgrade_truck_tank_button.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (TruckRiderView.CAN_VIBRATE == true)
				{
					truckriderview.vibrator.vibrate(15);
				}

				if (TruckRiderView.CAN_SOUND == true)
				{
					SoundManager.playSound(SoundManager.BUTTON_CLICK_SOUND);
				}

				buttonanimation.reset();
				upgrade_truck_tank_button.clearAnimation();
				upgrade_truck_tank_button.startAnimation(buttonanimation);

				// Each press spends one upgrade point: with AVAILABLE_UPGRADE_COUNTER at 2, one
				// press adds 100 to the tank capacity, shows Level 1 and +1; a second press adds
				// another 100, shows Level 2 and brings the counter to 0, which greys all four
				// upgrade buttons.
				if (canUpdateLevel == true)
				{
					if (TruckRiderView.AVAILABLE_UPGRADE_COUNTER > 0)
					{
						TruckRiderView.TRUCKTANK_CAPACITY = TruckRiderView.TRUCKTANK_CAPACITY + 100;
						trucktanklevel = trucktanklevel + 1;
						truck_tank_level_label_tv.setText("Level " + trucktanklevel);
						TruckRiderView.AVAILABLE_UPGRADE_COUNTER = TruckRiderView.AVAILABLE_UPGRADE_COUNTER - 1;
						available_upgrade_counter_tv.setText("+" + TruckRiderView.AVAILABLE_UPGRADE_COUNTER);
					}

					// Reached also when the counter was already 0 before the press, so every press
					// with no points left greys the buttons again and shows +0.
					if (TruckRiderView.AVAILABLE_UPGRADE_COUNTER <= 0)
					{
						upgrade_truck_tank_button.setBackgroundDrawable(getResources().getDrawable(
								com.elvitor.truckrider.R.drawable.plusone_button_gray));
						upgrade_town_sewers_button.setBackgroundDrawable(getResources().getDrawable(
								com.elvitor.truckrider.R.drawable.plusone_button_gray));
						upgrade_truck_speed_button.setBackgroundDrawable(getResources().getDrawable(
								com.elvitor.truckrider.R.drawable.plusone_button_gray));
						upgrade_pumpup_speed_button.setBackgroundDrawable(getResources().getDrawable(
								com.elvitor.truckrider.R.drawable.plusone_button_gray));

						// Removing both pending effect messages from the view's static handler
						// stops the upgrade button effect once no points are left.
						available_upgrade_counter_tv.setText("+" + 0);
						// maincavas canvas button reset is necessary here
						TruckRiderView.mainHandler.removeMessages(TruckRiderView.UPGRADEBUTTON_EFFECTSTART_MSG);
						TruckRiderView.mainHandler.removeMessages(TruckRiderView.UPGRADEBUTTON_EFFECTSTOP_MSG);
					}
				}

			}
		});

		about_truck_tank_upgrade_button.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (TruckRiderView.CAN_VIBRATE == true)
				{
					truckriderview.vibrator.vibrate(15);
				}

				if (TruckRiderView.CAN_SOUND == true)
				{
					SoundManager.playSound(SoundManager.BUTTON_CLICK_SOUND);
				}

				buttonanimation.reset();
				about_truck_tank_upgrade_button.clearAnimation();
				about_truck_tank_upgrade_button.startAnimation(buttonanimation);

				// The text must be assigned before upgradeinfodialog runs, because the dialog
				// copies aboutupgradeString only while it is being built.
				aboutupgradeString = "Truck Tank Capacity, Increases the amount of water that "
						+ "your truck can carry,more capacity will give less emptying water" + " to Pump Truck.";
				upgradeinfodialog();
			}
		});

		upgrade_town_sewers_button.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (TruckRiderView.CAN_VIBRATE == true)
				{
					truckriderview.vibrator.vibrate(15);
				}

				if (TruckRiderView.CAN_SOUND == true)
				{
					SoundManager.playSound(SoundManager.BUTTON_CLICK_SOUND);
				}

				buttonanimation.reset();
				upgrade_town_sewers_button.clearAnimation();
				upgrade_town_sewers_button.startAnimation(buttonanimation);

				if (canUpdateLevel == true)
				{
					if (TruckRiderView.AVAILABLE_UPGRADE_COUNTER > 0)
					{
						// Sewer upgrades add 750 capacity per level, so three presses raise
						// SEWERSTANK_CAPACITY by 2250 and use three points.
						TruckRiderView.SEWERSTANK_CAPACITY = TruckRiderView.SEWERSTANK_CAPACITY + 750;
						townsewerslevel = townsewerslevel + 1;
						town_sewers_level_label_tv.setText("Level " + townsewerslevel);
						TruckRiderView.AVAILABLE_UPGRADE_COUNTER = TruckRiderView.AVAILABLE_UPGRADE_COUNTER - 1;
						available_upgrade_counter_tv.setText("+" + TruckRiderView.AVAILABLE_UPGRADE_COUNTER);
					}

					if (TruckRiderView.AVAILABLE_UPGRADE_COUNTER <= 0)
					{
						upgrade_truck_tank_button.setBackgroundDrawable(getResources().getDrawable(
								com.elvitor.truckrider.R.drawable.plusone_button_gray));
						upgrade_town_sewers_button.setBackgroundDrawable(getResources().getDrawable(
								com.elvitor.truckrider.R.drawable.plusone_button_gray));
						upgrade_truck_speed_button.setBackgroundDrawable(getResources().getDrawable(
								com.elvitor.truckrider.R.drawable.plusone_button_gray));
						upgrade_pumpup_speed_button.setBackgroundDrawable(getResources().getDrawable(
								com.elvitor.truckrider.R.drawable.plusone_button_gray));
						available_upgrade_counter_tv.setText("+" + 0);
						// maincavas canvas button reset is necessary here
						TruckRiderView.mainHandler.removeMessages(TruckRiderView.UPGRADEBUTTON_EFFECTSTART_MSG);
						TruckRiderView.mainHandler.removeMessages(TruckRiderView.UPGRADEBUTTON_EFFECTSTOP_MSG);
					}
				}
			}
		});

		about_town_sewers_upgrade_button.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (TruckRiderView.CAN_VIBRATE == true)
				{
					truckriderview.vibrator.vibrate(15);
				}

				if (TruckRiderView.CAN_SOUND == true)
				{
					SoundManager.playSound(SoundManager.BUTTON_CLICK_SOUND);
				}

				buttonanimation.reset();
				about_town_sewers_upgrade_button.clearAnimation();
				about_town_sewers_upgrade_button.startAnimation(buttonanimation);

				aboutupgradeString = "Town Sewers Capacity,The main aim of the game "
						+ "is to prevent flood destroying your town, by upgrading the "
						+ "sewers capacity you will be able keep your town safe.";
				upgradeinfodialog();
			}
		});

		upgrade_truck_speed_button.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (TruckRiderView.CAN_VIBRATE == true)
				{
					truckriderview.vibrator.vibrate(15);
				}

				if (TruckRiderView.CAN_SOUND == true)
				{
					SoundManager.playSound(SoundManager.BUTTON_CLICK_SOUND);
				}

				buttonanimation.reset();
				upgrade_truck_speed_button.clearAnimation();
				upgrade_truck_speed_button.startAnimation(buttonanimation);

				if (canUpdateLevel == true)
				{
					if (TruckRiderView.AVAILABLE_UPGRADE_COUNTER > 0)
					{
						// Speed upgrades add 0.005 per level to SPEED_INCREASE; for example four
						// levels add 0.02 in total.
						TruckRiderView.SPEED_INCREASE = TruckRiderView.SPEED_INCREASE + 0.005f;
						truckspeedlevel = truckspeedlevel + 1;
						truck_speed_level_label_tv.setText("Level " + truckspeedlevel);
						TruckRiderView.AVAILABLE_UPGRADE_COUNTER = TruckRiderView.AVAILABLE_UPGRADE_COUNTER - 1;
						available_upgrade_counter_tv.setText("+" + TruckRiderView.AVAILABLE_UPGRADE_COUNTER);
					}

					if (TruckRiderView.AVAILABLE_UPGRADE_COUNTER <= 0)
					{
						upgrade_truck_tank_button.setBackgroundDrawable(getResources().getDrawable(
								com.elvitor.truckrider.R.drawable.plusone_button_gray));
						upgrade_town_sewers_button.setBackgroundDrawable(getResources().getDrawable(
								com.elvitor.truckrider.R.drawable.plusone_button_gray));
						upgrade_truck_speed_button.setBackgroundDrawable(getResources().getDrawable(
								com.elvitor.truckrider.R.drawable.plusone_button_gray));
						upgrade_pumpup_speed_button.setBackgroundDrawable(getResources().getDrawable(
								com.elvitor.truckrider.R.drawable.plusone_button_gray));
						available_upgrade_counter_tv.setText("+" + 0);
						// maincavas canvas button reset is necessary here
						TruckRiderView.mainHandler.removeMessages(TruckRiderView.UPGRADEBUTTON_EFFECTSTART_MSG);
						TruckRiderView.mainHandler.removeMessages(TruckRiderView.UPGRADEBUTTON_EFFECTSTOP_MSG);
					}
				}
			}
		});

		about_truck_speed_upgrade_button.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				if (TruckRiderView.CAN_VIBRATE == true)
				{
					truckriderview.vibrator.vibrate(15);
				}

				if (TruckRiderView.CAN_SOUND == true)
				{
					SoundManager.playSound(SoundManager.BUTTON_CLICK_SOUND);
				}

				buttonanimation.reset();
				about_truck_speed_upgrade_button.clearAnimation();
				about_truck_speed_upgrade_button.startAnimation(buttonanimation);

				aboutupgradeString = "Increases Truck's forward and backward speed";
				upgradeinfodialog();
			}
		});

		upgrade_pumpup_speed_button.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (TruckRiderView.CAN_VIBRATE == true)
				{
					truckriderview.vibrator.vibrate(15);
				}

				if (TruckRiderView.CAN_SOUND == true)
				{
					SoundManager.playSound(SoundManager.BUTTON_CLICK_SOUND);
				}

				buttonanimation.reset();
				upgrade_pumpup_speed_button.clearAnimation();
				upgrade_pumpup_speed_button.startAnimation(buttonanimation);

				if (canUpdateLevel == true)
				{
					if (TruckRiderView.AVAILABLE_UPGRADE_COUNTER > 0)
					{
						// Pump upgrades add 0.5 per level to PUMPUP_SPEEDINCREASE; for example two
						// levels add 1.0 and use two points.
						TruckRiderView.PUMPUP_SPEEDINCREASE = TruckRiderView.PUMPUP_SPEEDINCREASE + 0.5f;
						pumpupspeedlevel = pumpupspeedlevel + 1;
						pumpup_speed_level_label_tv.setText("Level " + pumpupspeedlevel);
						TruckRiderView.AVAILABLE_UPGRADE_COUNTER = TruckRiderView.AVAILABLE_UPGRADE_COUNTER - 1;
						available_upgrade_counter_tv.setText("+" + TruckRiderView.AVAILABLE_UPGRADE_COUNTER);
					}

					if (TruckRiderView.AVAILABLE_UPGRADE_COUNTER <= 0)
					{
						upgrade_truck_tank_button.setBackgroundDrawable(getResources().getDrawable(
								com.elvitor.truckrider.R.drawable.plusone_button_gray));
						upgrade_town_sewers_button.setBackgroundDrawable(getResources().getDrawable(
								com.elvitor.truckrider.R.drawable.plusone_button_gray));
						upgrade_truck_speed_button.setBackgroundDrawable(getResources().getDrawable(
								com.elvitor.truckrider.R.drawable.plusone_button_gray));
						upgrade_pumpup_speed_button.setBackgroundDrawable(getResources().getDrawable(
								com.elvitor.truckrider.R.drawable.plusone_button_gray));
						available_upgrade_counter_tv.setText("+" + 0);
						// maincavas canvas button reset is necessary here
						TruckRiderView.mainHandler.removeMessages(TruckRiderView.UPGRADEBUTTON_EFFECTSTART_MSG);
						TruckRiderView.mainHandler.removeMessages(TruckRiderView.UPGRADEBUTTON_EFFECTSTOP_MSG);
					}
				}
			}
		});

		about_pumpup_speed_upgrade_button.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (TruckRiderView.CAN_VIBRATE == true)
				{
					truckriderview.vibrator.vibrate(15);
				}

				if (TruckRiderView.CAN_SOUND == true)
				{
					SoundManager.playSound(SoundManager.BUTTON_CLICK_SOUND);
				}

				buttonanimation.reset();
				about_pumpup_speed_upgrade_button.clearAnimation();
				about_pumpup_speed_upgrade_button.startAnimation(buttonanimation);

				aboutupgradeString = "Pump Speed, will empty your gathered " + " water in the truck tank faster.";
				upgradeinfodialog();
			}
		});

	}

	/**
	 * Run on a new thread by OnShowUpgradeMenuPressed and showUpgradeMenu; it does nothing there
	 * but post the real work to handler, so all view changes happen on the UI thread.
	 */
	private Runnable onShowMenuUpgradeRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// update ui from thread here
			handler.post(new Runnable()
			{
				public void run()
				{
					// The slide-in, gear spin, fade and ad move only happen when the menu is
					// hidden; the level labels and point counter below are refreshed on every
					// call, even when the menu is already visible.
					if (upgrademenulay.getVisibility() == LinearLayout.GONE)
					{
						upgrademenulay.setVisibility(LinearLayout.VISIBLE);

						// The shared ad view is taken out of the main menu slot before it is added
						// to the upgrade slot, because a view can belong to only one parent.
						if (adslot_menu != null)
						{
							adslot_menu.removeAllViews();
						}
						if (adslot_upgrade != null)
						{
							adslot_upgrade.removeAllViews();
							adslot_upgrade.addView(adslay);
						}
						pushleft.reset();
						upgrademenulay.clearAnimation();
						upgrademenulay.startAnimation(pushleft);
						rotateright.reset();
						biggearbutton.clearAnimation();
						biggearbutton.startAnimation(rotateright);
						rotateright.setRepeatCount(Animation.INFINITE);
						fade.reset();
						closeupgrademenu.clearAnimation();
						closeupgrademenu.startAnimation(fade);
					}
					truck_tank_level_label_tv.setText("Level " + trucktanklevel);
					town_sewers_level_label_tv.setText("Level " + townsewerslevel);
					truck_speed_level_label_tv.setText("Level " + truckspeedlevel);
					pumpup_speed_level_label_tv.setText("Level " + pumpupspeedlevel);

					available_upgrade_counter_tv.setText("+" + TruckRiderView.AVAILABLE_UPGRADE_COUNTER);
				}
			});
		}
	};

	/**
	 * Started on a new thread from onResume, the back key, OnShowMainMenuPressed and OnGameOver;
	 * like the upgrade Runnable it only posts its work to handler for the UI thread.
	 */
	private Runnable onShowMainMenuRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// update ui from thread here
			handler.post(new Runnable()
			{
				public void run()
				{
					mainmenulay.setVisibility(LinearLayout.VISIBLE);
					// Mirror of the upgrade menu: the shared ad view leaves the upgrade slot and
					// returns to the main menu slot.
					if (adslot_upgrade != null)
					{
						adslot_upgrade.removeAllViews();
					}
					if (adslot_menu != null)
					{
						adslot_menu.removeAllViews();
						adslot_menu.addView(adslay);
					}
					pushleft.reset();
					mainmenulay.clearAnimation();
					mainmenulay.startAnimation(pushleft);
					rotateright.reset();
					big_gear_menulay_button.clearAnimation();
					big_gear_menulay_button.startAnimation(rotateright);
					rotateright.setRepeatCount(Animation.INFINITE);

					// the back-to-game button is hidden only on game over
					if (CAN_HIDE_BACKBUTTON_GAME_OVER == true)
					{
						backtogame_menulay_button.setVisibility(Button.GONE);
					}
					else
					{
						// Outside game over, the back-to-game button comes back with a fade so the
						// paused game can be resumed.
						backtogame_menulay_button.setVisibility(Button.VISIBLE);
						fade.reset();
						backtogame_menulay_button.clearAnimation();
						backtogame_menulay_button.startAnimation(fade);
					}
					// Shows the game over heading or the normal one, whichever the last callback
					// put into mainMenuTitle.
					truckriderlabeltv.setText(mainMenuTitle);

				}
			});
		}
	};

	/**
	 * Writes the four static levels under the keys that loadlevels reads; called only together
	 * with truckriderview.saveGame so the levels match the saved game.
	 */
	public void savelevels()
	{

		editor.putInt("trucktanklevel", trucktanklevel);
		editor.putInt("townsewerslevel", townsewerslevel);
		editor.putInt("truckspeedlevel", truckspeedlevel);
		editor.putInt("pumpupspeedlevel", pumpupspeedlevel);
		editor.commit();

	}

	/**
	 * Uses TEMP_GAME_ keys so that keeping an unfinished game in onDestroy never overwrites the
	 * player's own saved levels.
	 */
	public void savetemplevels()
	{

		editor.putInt("TEMP_GAME_trucktanklevel", trucktanklevel);
		editor.putInt("TEMP_GAME_townsewerslevel", townsewerslevel);
		editor.putInt("TEMP_GAME_truckspeedlevel", truckspeedlevel);
		editor.putInt("TEMP_GAME_pumpupspeedlevel", pumpupspeedlevel);
		editor.commit();
	}

	/**
	 * Levels missing from storage come back as 0, the same as a new game.
	 */
	public void loadtemplevels()
	{

		trucktanklevel = prefs.getInt("TEMP_GAME_trucktanklevel", 0);
		townsewerslevel = prefs.getInt("TEMP_GAME_townsewerslevel", 0);
		truckspeedlevel = prefs.getInt("TEMP_GAME_truckspeedlevel", 0);
		pumpupspeedlevel = prefs.getInt("TEMP_GAME_pumpupspeedlevel", 0);
	}

	/**
	 * Called after truckriderview.loadGame; missing keys give 0.
	 */
	public void loadlevels()
	{

		trucktanklevel = prefs.getInt("trucktanklevel", 0);
		townsewerslevel = prefs.getInt("townsewerslevel", 0);
		truckspeedlevel = prefs.getInt("truckspeedlevel", 0);
		pumpupspeedlevel = prefs.getInt("pumpupspeedlevel", 0);

	}

	/**
	 * With no existing save the game is saved at once with feedback and a GAME SAVED toast;
	 * otherwise only the overwrite dialog is shown and nothing is saved until Yes is pressed.
	 */
	public void saveAndCheckExistingGame()
	{
		if (prefs.getBoolean("PREFS_SAVED_GAME_EXISTS", false) == true)
		{
			launchSaveGameDialog();
		}
		else
		{
			if (TruckRiderView.CAN_VIBRATE == true)
			{
				truckriderview.vibrator.vibrate(15);
			}

			if (TruckRiderView.CAN_SOUND == true)
			{
				SoundManager.playSound(SoundManager.BUTTON_CLICK_SOUND);
			}
			truckriderview.saveGame();
			savelevels();
			quickfade.reset();
			savegame_button.clearAnimation();
			savegame_button.startAnimation(quickfade);
			Toast.makeText(TruckRiderActivity.this, "GAME SAVED", Toast.LENGTH_SHORT).show();
		}
	}

	public void launchSaveGameDialog()
	{
		String dialogMessage = "Do you want to overwrite existing saved game?";
		String positiveButtonMessage = "Yes";
		String negativeButtonMessage = "No";

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the back key or a touch outside cannot close it; the player must
		// press Yes or No.
		builder.setMessage(dialogMessage).setCancelable(false)
				.setPositiveButton(positiveButtonMessage, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						if (TruckRiderView.CAN_VIBRATE == true)
						{
							truckriderview.vibrator.vibrate(15);
						}

						if (TruckRiderView.CAN_SOUND == true)
						{
							SoundManager.playSound(SoundManager.BUTTON_CLICK_SOUND);
						}
						// Same steps as saving with no existing save: the view's state, then the
						// levels, then the button fade and toast.
						truckriderview.saveGame();
						savelevels();
						quickfade.reset();
						savegame_button.clearAnimation();
						savegame_button.startAnimation(quickfade);

						Toast.makeText(TruckRiderActivity.this, "GAME SAVED", Toast.LENGTH_SHORT).show();

					}
				}).setNegativeButton(negativeButtonMessage, new DialogInterface.OnClickListener()
				{
					// No just closes the dialog, so the existing save stays as it is.
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Builds a fresh full-screen translucent dialog on each call showing aboutupgradeString with a
	 * CLOSE button; dialogmainmenu is replaced each time, so only the most recent dialog is
	 * reachable through the field.
	 */
	public void upgradeinfodialog()
	{

		dialogmainmenu = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		LinearLayout dlinlay = new LinearLayout(this);
		// Given in raw pixels, while the close button below is sized through TruckRiderView.dp.
		dlinlay.setLayoutParams(new ViewGroup.LayoutParams(200, 200));
		dlinlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
		dlinlay.setGravity(Gravity.CENTER_HORIZONTAL);
		dlinlay.setOrientation(LinearLayout.VERTICAL);

		TextView upgradeinfotv = new TextView(this);
		upgradeinfotv.setGravity(Gravity.CENTER_HORIZONTAL);
		upgradeinfotv.setTypeface(tfTransformersfont);
		upgradeinfotv.setTextSize(25);
		upgradeinfotv.setText(aboutupgradeString);

		Button closeupgradeinfobutton = new Button(this);
		closeupgradeinfobutton.setLayoutParams(new ViewGroup.LayoutParams((int) TruckRiderView.dp(160), (int) TruckRiderView.dp(40)));
		closeupgradeinfobutton.setBackgroundDrawable(getResources().getDrawable(R.drawable.menubuttonbck_selector));
		closeupgradeinfobutton.setTextSize(20);
		closeupgradeinfobutton.setTypeface(tfTransformersfont);
		closeupgradeinfobutton.setTextColor(getResources().getColor(R.color.menubutton_gray_color));
		closeupgradeinfobutton.setText("CLOSE");

		dlinlay.addView(upgradeinfotv);
		dlinlay.addView(closeupgradeinfobutton);

		dialogmainmenu.setContentView(dlinlay);
		dialogmainmenu.setTitle("About");
		// The close listener dismisses whatever dialogmainmenu points to when it runs, which is
		// the dialog built by this call as long as no newer one has been opened.
		closeupgradeinfobutton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (TruckRiderView.CAN_VIBRATE == true)
				{
					truckriderview.vibrator.vibrate(15);
				}

				if (TruckRiderView.CAN_SOUND == true)
				{
					SoundManager.playSound(SoundManager.BUTTON_CLICK_SOUND);
				}

				dialogmainmenu.dismiss();
			}
		});

		closeupgradeinfobutton.invalidate();

		// Shown only after the content and listener are in place, so the first frame already has
		// the close button working.
		dialogmainmenu.show();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		Log.i("ON START", "2@@");
	}

	/**
	 * On the first start after onCreate the main menu is already showing, so it is rebuilt only
	 * when a temporary game exists or the activity was paused before.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		Log.i("ON RESUME", "3@@@");
		// A temporary game from the last run forces the main menu with the back-to-game button,
		// which is how the player gets back into that game.
		if (prefs.getBoolean("PREFS_TEMP_GAME_EXISTS", false) == true)
		{
			CAN_SHOW_BACKBUTTON_ONRESUME = true;
		}

		// Rebuilding the main menu here slides it over the paused game; the button null check
		// stops this when onCreate has not set up the views.
		if (backtogame_menulay_button != null && CAN_SHOW_BACKBUTTON_ONRESUME == true)
		{
			Thread t12 = new Thread(onShowMainMenuRunnable, "tOnShowMenu");
			t12.start();
		}

	}

	/**
	 * Any pause stops the game and marks that the next resume must show the main menu with the
	 * back-to-game button.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		truckriderview.pauseGame();
		CAN_SHOW_BACKBUTTON_ONRESUME = true;
		Log.i("ON PAUSE", "4@@@@");
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		Log.i("ON STOP", "5@@@@@");
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		Log.i("ON RESTART", "6@@@@@@");
	}

	/**
	 * Steps run in order: pending upgrade effect messages are removed from the static handler, the
	 * game is paused, and then the game is either dropped or kept depending on how the activity
	 * was left.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Log.i("ON DESTROY", "7@@@@@@@");
		// The handler is static on TruckRiderView, so messages left in it would still be delivered
		// after this activity is gone.
		TruckRiderView.mainHandler.removeMessages(TruckRiderView.UPGRADEBUTTON_EFFECTSTART_MSG);
		TruckRiderView.mainHandler.removeMessages(TruckRiderView.UPGRADEBUTTON_EFFECTSTOP_MSG);

		truckriderview.pauseGame();
		CAN_SHOW_BACKBUTTON_ONRESUME = false;

		if (LAST_GAME_EXITED_FROM_EXIT_BUTTON == true)
		{
			// Leaving through the exit button clears both flags, so the next launch neither offers
			// the last game nor loads a temporary one.
			editor.putBoolean(PREFS_BOOLEAN_LAST_GAME_WAS_STARTED, false);
			editor.putBoolean("PREFS_TEMP_GAME_EXISTS", false);
			editor.commit();
			Log.i("EXITING_FROM_EXIT_BUTTON", "==");
		}
		else
		{
			Log.i("NOT NORMAL EXIT", "==");
			// keep the running game so it can be resumed on the next start
			truckriderview.saveTempGameForLastGameStart();
			savetemplevels();
		}

		// The counter request runs on every destroy, whichever branch above was taken.
		new countertask().execute();
	}

	// TruckRiderView Listeners
	@Override
	public void OnLevelCompleted()
	{
		// Called by the view when a level is finished: all four upgrade buttons turn yellow and
		// the label shows the points now available, for example +1 after one point is granted.
		upgrade_truck_tank_button.setBackgroundDrawable(getResources().getDrawable(
				com.elvitor.truckrider.R.drawable.plusone_button_yellow));
		upgrade_town_sewers_button.setBackgroundDrawable(getResources().getDrawable(
				com.elvitor.truckrider.R.drawable.plusone_button_yellow));
		upgrade_truck_speed_button.setBackgroundDrawable(getResources().getDrawable(
				com.elvitor.truckrider.R.drawable.plusone_button_yellow));
		upgrade_pumpup_speed_button.setBackgroundDrawable(getResources().getDrawable(
				com.elvitor.truckrider.R.drawable.plusone_button_yellow));

		available_upgrade_counter_tv.setText("+" + TruckRiderView.AVAILABLE_UPGRADE_COUNTER);
	}

	/**
	 * Opening the upgrade menu goes through a new thread so the Runnable can post its work to
	 * handler on the UI thread.
	 */
	@Override
	public void OnShowUpgradeMenuPressed()
	{

		Thread t11 = new Thread(onShowMenuUpgradeRunnable, "tOnShowMenu");
		t11.start();

	}

	/**
	 * Same as OnShowUpgradeMenuPressed but callable without the view; both start the same
	 * Runnable.
	 */
	public void showUpgradeMenu()
	{

		Thread t11 = new Thread(onShowMenuUpgradeRunnable, "tOnShowMenu");
		t11.start();

	}

	/**
	 * A normal menu request restores the normal title and keeps the back-to-game button, so the
	 * player can return to the running game.
	 */
	@Override
	public void OnShowMainMenuPressed()
	{
		mainMenuTitle = "TRUCK RIDER";
		CAN_HIDE_BACKBUTTON_GAME_OVER = false;
		Thread t12 = new Thread(onShowMainMenuRunnable, "tOnShowMenu");
		t12.start();
	}

	/**
	 * Game over shows the menu with its own title and without the back-to-game button, leaving new
	 * game and load game as the ways to continue.
	 */
	@Override
	public void OnGameOver()
	{
		mainMenuTitle = "GAME OVER!!!";
		CAN_HIDE_BACKBUTTON_GAME_OVER = true;
		Thread t12 = new Thread(onShowMainMenuRunnable, "tOnShowMenu");
		t12.start();

	}

	/**
	 * Required by AdWhirlInterface; no custom ad event is handled.
	 */
	@Override
	public void adWhirlGeneric()
	{
	}

	/**
	 * Every key press is reported as handled, so the back key never reaches the default Activity
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		// Acts only while the main menu is hidden, that is while the game or the upgrade menu is
		// showing; back then pauses the game and brings the main menu up.
		if (keyCode == KeyEvent.KEYCODE_BACK && mainmenulay.getVisibility() == LinearLayout.GONE)
		{
			// pause game and show back button when back button pressed
			// this condition is in onkdown because onkdown will work only when menus are gone and game is visible
			truckriderview.pauseGame();
			CAN_SHOW_BACKBUTTON_ONRESUME = true;

			// The flag was just set to true, so this check only guards against the button being
			// null before showing the menu.
			if (backtogame_menulay_button != null && CAN_SHOW_BACKBUTTON_ONRESUME == true)
			{
				Thread t12 = new Thread(onShowMainMenuRunnable, "tOnShowMenu");
				t12.start();
			}
		}

		return true;
	}

	// ASYNC TASK for real time STATS WITH ANY RANDOM NUMBERS
	private class countertask extends AsyncTask<Void, Void, Void>
	{

		/**
		 * Runs on a background thread: it reads the screen size and device details, builds one GET
		 * request to a counter URL and sends it; a malformed URL is ignored silently and any I/O
		 * error is only printed.
		 */
		protected Void doInBackground(Void... arg0)
		{
			// Both stay 0 when the window manager or display is null, and 0 is then sent in the
			// URL.
			int DEVICE_SCREEN_WIDTH = 0;
			int DEVICE_SCREEN_HEIGHT = 0;

			try
			{

				WindowManager wm = getWindowManager();
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				if (wm != null && dm != null)
				{
					Display d = wm.getDefaultDisplay();

					if (d != null)
					{
						// Reads the size of the default display in pixels through the Display
						// getters.
						DEVICE_SCREEN_WIDTH = d.getWidth();
						DEVICE_SCREEN_HEIGHT = d.getHeight();

					}
				}
				// device brand name
				String DEVICE_BRAND = android.os.Build.BRAND;

				// device model name
				String DEVICE_MODEL_NAME = android.os.Build.MODEL;

				// device OS version
				String OS_VERSION = "Android" + android.os.Build.VERSION.RELEASE;

				// Each nextInt(9) gives a digit from 0 to 8, and the seventeen digits are joined
				// after 0. in the URL; for example digits 3, 0, 7 and so on give
				// sc_random=0.307....
				int r1 = new Random().nextInt(9);
				int r2 = new Random().nextInt(9);
				int r3 = new Random().nextInt(9);
				int r4 = new Random().nextInt(9);
				int r5 = new Random().nextInt(9);
				int r6 = new Random().nextInt(9);
				int r7 = new Random().nextInt(9);
				int r8 = new Random().nextInt(9);
				int r9 = new Random().nextInt(9);
				int r10 = new Random().nextInt(9);
				int r11 = new Random().nextInt(9);
				int r12 = new Random().nextInt(9);
				int r13 = new Random().nextInt(9);
				int r14 = new Random().nextInt(9);
				int r15 = new Random().nextInt(9);
				int r16 = new Random().nextInt(9);
				int r17 = new Random().nextInt(9);

				// Values are joined without URL encoding, and brand, model and OS version follow
				// the tag with no separator; for example a 480 by 800 screen sends resolution=480
				// and h=800.
				URL url = new URL("http://c.statcounter.com/t.php?sc_project=YOUR_PROJECT_ID" + "&resolution="
						+ DEVICE_SCREEN_WIDTH + "&h=" + DEVICE_SCREEN_HEIGHT + "&camefrom="
						+ "&u=" + apppagetag + DEVICE_BRAND + DEVICE_MODEL_NAME + OS_VERSION + "&t=" + "&java=1"
						+ "&security=YOUR_SECURITY_CODE" + "&sc_random=0." + r1 + r2 + r3 + r4 + r5 + r6 + r7 + r8 + r9 + r10
						+ r11 + r12 + r13 + r14 + r15 + r16 + r17 + "&sc_snum=1" + "&invisible=1");
				HttpURLConnection uc;
				// openConnection only prepares the request; nothing is sent until connect below.
				uc = (HttpURLConnection) url.openConnection();
				uc.setRequestMethod("GET");
				uc.setRequestProperty("REFERER", "");
				uc.setRequestProperty("User-Agent",
						"Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20070730 SUSE/2.0.0.6-25 Firefox/2.0.0.6");
				uc.setRequestProperty(
						"Accept",
						"text/xml,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,video/x-mng,image/png,image/jpeg,image/gif;q=0.2;q=0.1");
				uc.setRequestProperty("Accept-Language", "en-us,en;q=0.5");
				uc.setRequestProperty("Connection", "Keep-Alive");
				uc.setRequestProperty("Accept-Encoding", "gzip,deflate");
				uc.setRequestProperty("Cache-Control", "no-cache");
				uc.setRequestProperty("Accept-Charset", "ISO-8859-1,utf-8;q=0.7,*;q=0.7");
				// connect sends the request with the headers set above; the response is handled in
				// the try below.
				uc.setDoInput(true);
				uc.setDoOutput(true);
				uc.connect();

				// The input stream is opened only to send the request; its body is never read
				// before disconnecting, which happens even when the request fails.
				try
				{
					uc.getInputStream().close();
				}
				finally
				{
					uc.disconnect();
				}

			}
			catch (MalformedURLException e)
			{
			}
			catch (IOException ex)
			{
				// Network errors only go to standard error, so a failed request never reaches the
				// UI or stops destruction.
				System.err.println(ex);
			}
			// Logged whether or not the request succeeded, since both exceptions are caught above.
			Log.i("async task execute", "===");
			return null;
		}

		protected void onProgressUpdate(Integer... progress)
		{
			Log.i("async task progress", "");
		}

		protected void onPostExecute(Long result)
		{
			Log.i("async task post execute", "");
		}
	}
}
