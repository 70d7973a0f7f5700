/*
 * Tests that MultiScreenLauncher picks the game activity, screen size, canvas size and scale for a
 * display set by Robolectric qualifiers. setUp sets the static AppInfo and MidletActivity settings
 * the launcher reads and clears gameEntries, which the launcher fills and the tests index with
 * selectedIndex. The host is a plain activity whose IS_DEMO extra shows whether extras are passed
 * on to the game. launch() sets the virtual size, builds the launcher, runs configureScreen and
 * returns the intent the host started.
 */
package com.solsatra.android.wrapper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;

import javax.microedition.midlet.MidletActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@RunWith(J2meTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MultiScreenLauncherTest {

	private Activity host;

	@Before
	public void setUp() {
		// The settings StartGame makes before it calls the launcher.
		AppInfo.screenOrientation = "sensorLandscape";
		AppInfo.singleAxisAutoAlign = false;
		AppInfo.multipleAxisAutoAlign = false;
		MidletActivity.startedByWrapper = true;
		MidletActivity.multipleDataSizes = false;
		// The list is static, so entries from an earlier test would otherwise remain.
		MultiScreenLauncher.gameEntries.clear();
		Intent intent = new Intent();
		intent.putExtra("IS_DEMO", "demo");
		host = Robolectric.buildActivity(Activity.class, intent).setup().get();
	}

	/**
	 * As StartGame.onResume calls it, with a data size of width x height.
	 */
	private Intent launch(int width, int height) {
		MultiScreenLauncher.defaultVirtualWidth = width;
		MultiScreenLauncher.defaultVirtualHeight = height;
		MultiScreenLauncher.gameActivitySuffix = "GloftZOM2";
		MultiScreenLauncher.useFixedScale = true;
		// "".split(",") yields an array holding one empty string, not an empty array.
		new MultiScreenLauncher(host, 0.01f, "".split(","), "".split(","), "com.solsatra.android.LATAM.GloftZOM2");
		MultiScreenLauncher.configureScreen(host.getPackageManager(),
				((WindowManager) host.getSystemService("window")).getDefaultDisplay());
		return shadowOf(host).getNextStartedActivity();
	}

	@Test
	public void startsTheGameActivityWithCanvasSizeAndScaleForTheScreen() {
		Intent started = launch(640, 360);
		assertEquals("com.solsatra.android.LATAM.GloftZOM2.GloftZOM2", started.getComponent().getClassName());
		// 6 is ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, matching the "sensorLandscape"
		// set in setUp.
		assertEquals(6, started.getIntExtra("SCREEN_ORIENTATION", 0));
		assertEquals("demo", started.getStringExtra("IS_DEMO"));
		assertEquals(1280, MidletActivity.screenWidth);
		assertEquals(720, MidletActivity.screenHeight);
		assertEquals(640, MidletActivity.canvasWidth);
		assertEquals(360, MidletActivity.canvasHeight);
		GameScreenEntry entry = MultiScreenLauncher.gameEntries.get(MultiScreenLauncher.selectedIndex);
		// A 640x360 canvas on a 1280x720 screen gives 1280 / 640 = 2 and 720 / 360 = 2.
		assertEquals(2f, entry.scaleX, 0f);
		assertEquals(2f, entry.scaleY, 0f);
	}

	@Test
	public void autoAlignTakesTheCanvasSizeFromItsTable() {
		AppInfo.singleAxisAutoAlign = true;
		launch(800, 480);
		// Single-axis alignment turns the requested 800 width into 854, while multiple-axis
		// alignment below gives 853.
		assertEquals(854, MidletActivity.canvasWidth);
		assertEquals(480, MidletActivity.canvasHeight);

		AppInfo.singleAxisAutoAlign = false;
		AppInfo.multipleAxisAutoAlign = true;
		// Cleared so that the second launch builds its entry afresh.
		MultiScreenLauncher.gameEntries.clear();
		launch(800, 480);
		assertEquals(853, MidletActivity.canvasWidth);
		assertEquals(480, MidletActivity.canvasHeight);
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-port-mdpi")
	public void portraitScreenIsTurnedForALandscapeGame() {
		Intent started = launch(640, 360);
		// The 360x640 portrait screen is reported turned, as 640x360, so a 640x360 canvas gets
		// scale 640 / 640 = 1.
		assertEquals(640, MidletActivity.screenWidth);
		assertEquals(360, MidletActivity.screenHeight);
		assertEquals(6, started.getIntExtra("SCREEN_ORIENTATION", 0));
		assertEquals(1f, MultiScreenLauncher.gameEntries.get(MultiScreenLauncher.selectedIndex).scaleX, 0f);
	}
}
