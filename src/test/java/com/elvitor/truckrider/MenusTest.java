/*
 * Checks the menus of TruckRiderActivity on top of GameTestBase: saving and loading through the
 * default shared preferences, the sound, vibration and volume options, the credits, exit, a game
 * kept over a restart, the pro links, the statistics request sent on destroy, and SoundPlayer's
 * looping clip. Game state lives in static fields, so setGame writes them and assertGame reads
 * them back. playTo starts a game, sets those values and pauses to the menu with the menu button
 * at (402, 25); destroy and startAgain play the app being closed and opened again within one test.
 */
package com.elvitor.truckrider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

public class MenusTest extends GameTestBase {

	SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(activity);
	}

	boolean shown(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Picks the same item (0 on, 1 off) on both options spinners, then forgets past sounds and buzzes. */
	void chooseSoundAndVibrate(int position) {
		((Spinner) activity.findViewById(R.id.soundonoffspinner)).setSelection(position);
		((Spinner) activity.findViewById(R.id.vibrateonoffspinner)).setSelection(position);
		// Idles first so that the effects of both selections are done before past sounds and
		// buzzes are cleared.
		idle();
		shadowOf(SoundManager.mSoundPool).clearPlayed();
		ShadowVibrator.reset();
	}

	void setGame(int cash, int loss, int level, int tankLevel) {
		TruckRiderView.CASH = cash;
		TruckRiderView.LOSS = loss;
		TruckRiderView.LEVEL = level;
		TruckRiderActivity.trucktanklevel = tankLevel;
	}

	void assertGame(int cash, int loss, int level, int tankLevel) {
		assertEquals(cash, TruckRiderView.CASH);
		assertEquals(loss, TruckRiderView.LOSS);
		assertEquals(level, TruckRiderView.LEVEL);
		assertEquals(tankLevel, TruckRiderActivity.trucktanklevel);
	}

	/** A running game with known values, paused to the menu by its menu button. */
	void playTo(int cash, int loss, int level, int tankLevel) throws Exception {
		newGame();
		setGame(cash, loss, level, tankLevel);
		touch(MotionEvent.ACTION_DOWN, 402, 25);
		assertTrue(playUntil(() -> shown(R.id.mainmenulay), 5000));
	}

	@Test
	public void saveGameStoresTheGameAndAsksBeforeOverwriting() throws Exception {
		// The first save writes cash, loss, level and tank level under their keys without asking.
		// A later save asks first, and only the positive answer writes the new cash of 200.
		playTo(120, 30, 2, 1);
		click(R.id.savegame_button);
		assertEquals("GAME SAVED", ShadowToast.getTextOfLatestToast());
		assertEquals(120, prefs().getInt("PREFS_CASH", -1));
		assertEquals(30, prefs().getInt("PREFS_LOSS", -1));
		assertEquals(2, prefs().getInt("PREFS_LEVEL", -1));
		assertEquals(1, prefs().getInt("trucktanklevel", -1));

		TruckRiderView.CASH = 200;
		click(R.id.savegame_button);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to overwrite existing saved game?", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(120, prefs().getInt("PREFS_CASH", -1));

		click(R.id.savegame_button);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(200, prefs().getInt("PREFS_CASH", -1));
		assertEquals("GAME SAVED", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loadGameRestoresTheSavedGame() throws Exception {
		playTo(120, 30, 2, 1);
		click(R.id.savegame_button);
		// Zeroing the game first shows that the values come back from the save, and loading
		// resumes play at once.
		setGame(0, 0, 0, 0);
		click(R.id.loadgame_button);
		assertFalse(shown(R.id.mainmenulay));
		assertGame(120, 30, 2, 1);
		assertTrue(TruckRiderView.CAN_MAINTHREAD_LOOP);
	}

	@Test
	public void loadGameWithoutASaveStaysOnTheMenu() {
		// With no save, loading only shows a toast: the menu stays and no drop loop is queued.
		click(R.id.loadgame_button);
		assertEquals("NO SAVED GAME FOUND", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(R.id.mainmenulay));
		assertFalse(view.mainHandler.hasMessages(TruckRiderView.drop_LOOP_MSG));
	}

	@Test
	public void optionsSwitchSoundAndVibrationAndSetTheVolume() {
		click(R.id.options_button);
		assertTrue(shown(R.id.optionslay));
		assertFalse(shown(R.id.menu_buttons_rel_lay));

		// With both options off, a menu click plays no click sound and buzzes for 0 ms.
		chooseSoundAndVibrate(1);
		click(R.id.backtomainmenu_button);
		assertFalse(shadowOf(SoundManager.mSoundPool).wasResourcePlayed(R.raw.buttonclick));
		assertEquals(0, shadowOf(view.vibrator).getMilliseconds());
		assertTrue(shown(R.id.menu_buttons_rel_lay));
		assertFalse(shown(R.id.optionslay));

		((SeekBar) activity.findViewById(R.id.volumeseekbar)).setProgress(3);
		// The volume bar sets the music stream's volume directly to its progress, here 3.
		AudioManager audio = (AudioManager) activity.getSystemService(AudioManager.class);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// Both choices survive a restart and turn the static sound and vibrate flags off; once
		// turned back on, a click plays its sound and buzzes for 15 ms.
		destroy();
		startAgain();
		assertEquals(1, ((Spinner) activity.findViewById(R.id.soundonoffspinner)).getSelectedItemPosition());
		assertEquals(1, ((Spinner) activity.findViewById(R.id.vibrateonoffspinner)).getSelectedItemPosition());
		assertFalse(TruckRiderView.CAN_SOUND);
		assertFalse(TruckRiderView.CAN_VIBRATE);

		chooseSoundAndVibrate(0);
		click(R.id.credits_button);
		assertTrue(shadowOf(SoundManager.mSoundPool).wasResourcePlayed(R.raw.buttonclick));
		assertEquals(15, shadowOf(view.vibrator).getMilliseconds());
	}

	@Test
	public void creditsShowAndClose() {
		click(R.id.credits_button);
		assertTrue(shown(R.id.creditslay));
		assertTrue(((TextView) activity.findViewById(R.id.creditstv)).getText().toString().contains("http://www.icons-land.com"));
		click(R.id.closecredits_button);
		assertFalse(shown(R.id.creditslay));
		assertTrue(shown(R.id.menu_buttons_rel_lay));
	}

	@Test
	public void exitGameEndsTheActivityAndKeepsNoGame() throws Exception {
		playTo(50, 0, 1, 0);
		// Exiting finishes the activity, and after its destroy no temporary game is recorded.
		click(R.id.exitgame_button);
		assertTrue(activity.isFinishing());
		destroy();
		assertFalse(prefs().getBoolean("PREFS_TEMP_GAME_EXISTS", true));
	}

	@Test
	public void aClosedGameComesBackOnceOnTheNextStart() throws Exception {
		playTo(75, 40, 3, 2);
		// Closing the app while a game is paused records a temporary game. The next start offers
		// the way back to it, restores its values and clears the record, so the game returns only
		// once.
		destroy();
		assertTrue(prefs().getBoolean("PREFS_TEMP_GAME_EXISTS", false));
		setGame(0, 0, 0, 0);

		startAgain();
		assertTrue(playUntil(() -> shown(R.id.backtogame_menulay_button), 5000));
		click(R.id.backtogame_menulay_button);
		assertFalse(shown(R.id.mainmenulay));
		assertGame(75, 40, 3, 2);
		assertFalse(prefs().getBoolean("PREFS_TEMP_GAME_EXISTS", true));
	}

	@Test
	public void aNewGameOverAClosedOneIsTheGameResumed() throws Exception {
		playTo(75, 40, 3, 2);
		destroy();
		startAgain();
		assertTrue(playUntil(() -> shown(R.id.backtogame_menulay_button), 5000));
		// A new game played after the restart replaces the kept one, so going back gives the new
		// game's values.
		playTo(20, 0, 0, 0);
		click(R.id.backtogame_menulay_button);
		assertEquals(20, TruckRiderView.CASH);
		assertEquals(0, TruckRiderView.LEVEL);
	}

	@Test
	public void bothGoProButtonsOpenTheProPage() {
		for (int id : new int[] { R.id.gopro_menulay_button, R.id.gopro_button }) {
			click(id);
			// Both buttons open the same page with a VIEW intent and show the same toast.
			Intent market = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, market.getAction());
			assertEquals("http://market.android.com/details?id=com.borgshellpro.truckriderpro", market.getDataString());
			assertEquals("Master Rider!!! goes to market ...", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void destroySendsOneStatisticsHit() throws Exception {
		List<String> requests = new ArrayList<String>();
		// Listens on local port 80 and records the first line of each request. The first wait is
		// 10 s and each later one 1 s, so a second hit sent soon after the first would still be
		// counted before a quiet second ends the loop.
		try (ServerSocket server = new ServerSocket(80, 5, InetAddress.getByName("127.0.0.1"))) {
			server.setSoTimeout(10000);
			destroy();
			while (true) {
				try (Socket hit = server.accept()) {
					requests.add(new BufferedReader(new InputStreamReader(hit.getInputStream())).readLine());
					OutputStream out = hit.getOutputStream();
					// Each request gets an empty 204 reply, so the sender is not left waiting for
					// a body.
					out.write("HTTP/1.1 204 No Content\r\nContent-Length: 0\r\n\r\n".getBytes());
					out.flush();
				} catch (SocketTimeoutException e) {
					break;
				}
				server.setSoTimeout(1000);
			}
		}
		assertEquals(1, requests.size());
		String get = requests.get(0);
		assertTrue(get, get.startsWith("GET /t.php?"));
		// The request gives a resolution of 480 and a height of 320, and carries the brand, model
		// and Android release run together.
		assertTrue(get, get.contains("&resolution=480&h=320&"));
		assertTrue(get, get.contains(Build.BRAND + Build.MODEL + "Android" + Build.VERSION.RELEASE));
	}

	@Test
	public void soundPlayerLoopsItsClipUntilStopped() {
		// Media info with a length of 300 ms and no preparation delay lets the clip be prepared
		// and played without a real file.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		SoundPlayer player = new SoundPlayer(activity, R.raw.pumpupwater, true);
		MediaPlayer clip = ReflectionHelpers.getField(player, "mPlayer");
		// A call that the player's state forbids now sends it to its error state instead of
		// throwing, so the last check passes only if playLoop after stopLoop leaves the clip ready
		// to start.
		shadowOf(clip).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a device does
		assertTrue(clip.isLooping());
		player.playLoop();
		assertTrue(clip.isPlaying());
		player.stopLoop();
		assertFalse(clip.isPlaying());
		player.playLoop();
		assertTrue(clip.isPlaying());
	}
}
