/*
 * Robolectric tests of GameActivityIxtaRen, the activity that joins the engine to the MySquar SDK:
 * startup, lifecycle forwarding, leaving on back, login, payment, tracking and the screen lock
 * check. Engine calls appear as log lines under TTMX and SDK calls under MySquarSDK, both read
 * back through log(tag); engine() is shared with GameActivityTest. Tests clear the log just before
 * the step they check, so list indexes count from that step.
 */
package com.telrorix.wushuking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.ixtaren.GameActivity;
import com.ixtaren.GameGLSurfaceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class GameActivityIxtaRenTest {
	private ActivityController<GameActivityIxtaRen> controller;
	private GameActivityIxtaRen activity;

	/** What reached the engine: its stand-in's log lines. */
	public static List<String> engine() {
		return log("TTMX");
	}

	/**
	 * Gives the message text of each log line under one tag, in logging order.
	 */
	static List<String> log(String tag) {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	@Before
	public void launch() {
		// The controller is kept so tests can drive pause, resume, new intents and destroy.
		controller = Robolectric.buildActivity(GameActivityIxtaRen.class).setup();
		activity = controller.get();
	}

	@Test
	public void startsTheGame() {
		// Startup leaves Crashlytics as the process's default uncaught exception handler.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof Crashlytics);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertTrue(GameActivity.SD_RESOURCE.endsWith("/cutefighters2014_resource2.5.0"));
		// Startup sends InitPaths first and nativeGameLogin second, so login runs during setup
		// with no test step.
		assertTrue(engine().get(0), engine().get(0).startsWith("InitPaths "));
		// The resource path passed to the engine is the one getPath gives, followed by app name
		// and version.
		assertTrue(engine().get(0).contains(" " + GameActivity.getPath() + " Wushu King 2.5.0 "));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertSame(activity.findViewById(R.id.glView), GameGLSurfaceView.mainView);
		assertEquals(View.VISIBLE, GameGLSurfaceView.mainView.getVisibility());
		assertNotNull(activity.findViewById(R.id.textField));
		assertTrue(engine().get(1).startsWith("nativeGameLogin "));
	}

	@Test
	public void pauseAndResumeReachTheEngineAndTheSdk() {
		ShadowLog.clear();
		controller.pause();
		activity.onWindowFocusChanged(true);
		// Pausing sends nativeOnPause then SoundManager.OnPause, and the list still holds only
		// these two after the focus change.
		assertEquals(Arrays.asList("nativeOnPause", "SoundManager.OnPause"), engine());
		ShadowLog.clear();
		controller.resume();
		activity.onWindowFocusChanged(true);
		assertEquals(Arrays.asList("nativeOnResume", "SoundManager.OnResume"), engine());
		// The clear above emptied the SDK log too, so resume, new intent, activity result, pause
		// and destroy each add one SDK line in that order, and stop adds none.
		controller.newIntent(new Intent("again"));
		activity.onActivityResult(3, 4, null);
		controller.pause().stop().destroy();
		assertEquals(Arrays.asList("onResume", "onNewIntent Intent { act=again }", "onActivityResult 3 4", "onPause",
				"onDestroy"), log("MySquarSDK"));
	}

	@Test
	public void backAtTheLastWindowAsksBeforeLeaving() {
		// Back is consumed, returning true, and opens a confirm dialog.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The negative button closes the dialog without finishing the activity or killing the
		// process.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

		// changeTimeRepeat with a repeat count of 1 marks a held key, which must send nothing to
		// the engine and open no new dialog.
		KeyEvent repeat = KeyEvent.changeTimeRepeat(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK), 0, 1);
		ShadowLog.clear();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, repeat);
		assertEquals(Arrays.asList(), engine());
		assertSame(dialog, ShadowDialog.getLatestDialog());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button kills the process and finishes the activity.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loginAndLogoutReachTheEngine() {
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		ShadowLog.clear();
		// RegisterLogin only posts to the main looper: nothing reaches the engine until idle, then
		// nativeGameLogin carries the device ID and a token without spaces.
		GameActivityIxtaRen.RegisterLogin();
		assertEquals(Arrays.asList(), engine());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(engine().get(0), engine().get(0).matches("nativeGameLogin device-1 \\S+"));

		// GameLogout is posted the same way, so idling is needed before its line appears.
		GameActivityIxtaRen.GameLogout();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("nativeGameLogout", engine().get(1));
	}

	@Test
	public void onlyAPaidOrderReachesTheEngine() {
		ShadowLog.clear();
		// StartPay opens payment by package ID; showPaymentWithPackageID reports failure at once,
		// so the engine gets nothing.
		GameActivityIxtaRen.StartPay("order-7", "gold-100");
		assertEquals(Arrays.asList("showPaymentWithPackageID gold-100"), log("MySquarSDK"));
		assertEquals(Arrays.asList(), engine());
		// A successful result sends the order ID kept from StartPay.
		activity.onPaymentResult(true);
		assertEquals(Arrays.asList("nativePaymentResultSuccess order-7"), engine());
	}

	@Test
	public void trackingReachesTheSdk() {
		ShadowLog.clear();
		// RecordGameRoleInfo gives two SDK lines, setServerID and trackEnterGame.
		GameActivityIxtaRen.RecordGameRoleInfo("r1", "Hero", "z1", "Zone One");
		GameActivityIxtaRen.trackingDownLoadBegin();
		GameActivityIxtaRen.trackingDownLoadEnd();
		GameActivityIxtaRen.trackingTouturialStart();
		GameActivityIxtaRen.trackingTouturialEnd();
		// trackingCreateRole takes name, ID, zone but is logged as zone, name, ID.
		GameActivityIxtaRen.trackingCreateRole("Hero", "r1", "z1");
		GameActivityIxtaRen.trackingLevelUp("2", "r1", "z1");
		GameActivityIxtaRen.trackingLoginFirst();
		// trackingLevelUp and trackingLoginFirst add no SDK line, so nine calls give seven lines.
		assertEquals(Arrays.asList("setServerID z1", "trackEnterGame z1 Hero r1", "trackStartUpdateGame",
				"trackUpdateGameSuccess", "trackTutorialBegin", "trackTutorialComplete", "trackCreateCharacter z1 Hero r1"),
				log("MySquarSDK"));
	}

	@Test
	public void screenIsLockedWhileTheKeyguardRestrictsInput() {
		KeyguardManager keyguard = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
		// isScreenLocked follows the keyguard's restricted input mode.
		shadowOf(keyguard).setInRestrictedInputMode(true);
		assertTrue(GameActivityIxtaRen.isScreenLocked(activity));
		shadowOf(keyguard).setInRestrictedInputMode(false);
		assertFalse(GameActivityIxtaRen.isScreenLocked(activity));
	}
}
