/*
 * Tests the permission screen that WrapperUtils.requestPermissions opens for a game thread, under
 * Robolectric. The call blocks on a background thread while the test drives the GamePermission
 * activity through its explanation dialog, the system request and the dialogs that follow a
 * denial. setUp resets the static flags and level that the screen reads and writes, so every test
 * starts with nothing granted and level 1. request() starts the caller, picks up the intent it
 * starts and builds the screen from it; click and answer drive the screen, and
 * assertCallerReturnsWhenClosed checks that the caller stays blocked until the screen is
 * destroyed.
 */
package com.solsatra.android.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import com.solsatra.android.LATAM.GloftZOM2.R;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.midlet.MidletActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(J2meTestRunner.class)
public class GamePermissionTest {

	/**
	 * The permissions in the order the screen must request them; answer() checks that the last
	 * request equals this array.
	 */
	static final String[] SMS_AND_PHONE = { "android.permission.SEND_SMS", "android.permission.READ_PHONE_STATE" };
	/**
	 * Results for SMS_AND_PHONE, position by position.
	 */
	static final int[] DENIED = { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED };
	static final int[] GRANTED = { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED };

	/**
	 * A MidletActivity with empty lifecycle hooks, used only as the context passed to
	 * requestPermissions.
	 */
	public static class Midlet extends MidletActivity {
		@Override
		protected void startApp() {
		}

		@Override
		protected void pauseApp() {
		}

		@Override
		protected void destroyApp(boolean unconditional) {
		}
	}

	private Midlet midlet;
	private Thread caller;
	/**
	 * Set by the caller thread once requestPermissions returns, and read on the test thread, so it
	 * is an AtomicBoolean.
	 */
	private final AtomicBoolean returned = new AtomicBoolean();

	@Before
	public void setUp() {
		// These fields are static and outlive a test, so each test resets them; level 1 is the one
		// where SMS is optional, and the second test switches to 2.
		WrapperUtils.hasSmsPermission = false;
		WrapperUtils.hasPhonePermission = false;
		WrapperUtils.smsPermissionLevel = 1;
		midlet = Robolectric.buildActivity(Midlet.class).setup().get();
	}

	/**
	 * A background thread of the game asks, as the SMS code does; the screen it starts is run here.
	 */
	private ActivityController<GamePermission> request() throws Exception {
		// Cleared here because request() runs more than once in a test.
		returned.set(false);
		caller = new Thread() {
			@Override
			public void run() {
				WrapperUtils.requestPermissions(SMS_AND_PHONE, midlet);
				returned.set(true);
			}
		};
		caller.start();
		// The intent is started on the caller's thread: it is taken once its component shows here.
		Intent intent = null;
		// Polls for up to 500 × 10 ms, about 5 s; if no intent appears, intent stays null and the
		// next assertion throws.
		for (int i = 0; i < 500 && intent == null; i++) {
			Thread.sleep(10);
			Intent next = shadowOf(midlet).peekNextStartedActivity();
			// Peeking leaves the intent queued; it is removed only once its component is set.
			if (next != null && next.getComponent() != null) {
				intent = shadowOf(midlet).getNextStartedActivity();
			}
		}
		assertEquals(GamePermission.class.getName(), intent.getComponent().getClassName());
		// setup() runs create, start and resume, so the screen's first dialog is showing when this
		// returns.
		return Robolectric.buildActivity(GamePermission.class, intent).setup();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs what the click posted to the main looper, such as the next dialog or the permission
		// request, before the test looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void answer(GamePermission screen, int[] results) {
		// The array overload of assertEquals compares element by element.
		assertEquals(SMS_AND_PHONE, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
		// Delivers the results as the system would, with request code 1.
		screen.onRequestPermissionsResult(1, SMS_AND_PHONE, results);
	}

	private void assertCallerReturnsWhenClosed(ActivityController<GamePermission> controller) throws Exception {
		// The screen must already be finishing while the caller still waits; only destroy() lets
		// requestPermissions return, and join waits up to 5 s for that.
		assertTrue(controller.get().isFinishing());
		assertTrue(caller.isAlive());
		controller.destroy();
		caller.join(5000);
		assertTrue(returned.get());
	}

	@Test
	public void explainsAsksExplainsAgainAfterDenialAndSetsTheGrantedFlags() throws Exception {
		ActivityController<GamePermission> controller = request();
		GamePermission screen = controller.get();
		// No game language saved: the Spanish row.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains(screen.getString(R.string.GP_FIRST_EXPLAIN_SMS_ES)));
		// Back on the first dialog only shows a toast; the dialog stays up.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(screen.getString(R.string.GP_CANNOT_GO_BACK_ES), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		click(dialog, DialogInterface.BUTTON_POSITIVE);
		// With a rationale to show, the denial below leads to the explaining dialog rather than
		// the settings one.
		for (String permission : SMS_AND_PHONE) {
			shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
		}
		answer(screen, DENIED);
		assertFalse(WrapperUtils.hasSmsPermission);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains(screen.getString(R.string.GP_EXPLAIN_SMS_ES)));

		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		// Granting in the shadow application makes any permission check by the screen agree with
		// the GRANTED results given next.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SMS_AND_PHONE);
		answer(screen, GRANTED);
		assertTrue(WrapperUtils.hasSmsPermission);
		assertTrue(WrapperUtils.hasPhonePermission);
		assertCallerReturnsWhenClosed(controller);
	}

	@Test
	public void denialWithoutRationaleSendsToSettingsOrOnlyLetsTheGameExit() throws Exception {
		ActivityController<GamePermission> controller = request();
		GamePermission screen = controller.get();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// No rationale is set in this test, so the denial leads to the dialog that offers the
		// settings or going on.
		answer(screen, DENIED);
		// Both optional: settings, or go on without them.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		Intent settings = shadowOf(screen).getNextStartedActivity();
		// The settings intent carries a package URI whose scheme-specific part is the app's
		// package name.
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals(screen.getPackageName(), settings.getData().getSchemeSpecificPart());
		assertCallerReturnsWhenClosed(controller);

		// SMS needed: the saved denial leads straight to the dialog that only exits.
		WrapperUtils.smsPermissionLevel = 2;
		// The flags are still false from the denial above, so the screen goes straight to the exit
		// dialog, with no negative button shown.
		controller = request();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(controller.get().getString(R.string.GP_DESCRIPTION_EXIT_ES), shadowOf(dialog).getMessage().toString());
		assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertCallerReturnsWhenClosed(controller);
		assertFalse(WrapperUtils.hasSmsPermission);
	}
}
