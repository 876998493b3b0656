/*
 * Robolectric tests of the static services GameActivity offers the engine, run against a launched
 * GameActivityIxtaRen: storage choice and resource paths, manifest and device facts, preferences,
 * clipboard, dialogs, HTTP, OBB unzipping and time zone arithmetic. Calls that reach the native
 * engine are checked as log lines under the tag TTMX, read through
 * GameActivityIxtaRenTest.engine(). GameActivity holds its state in static fields that outlive a
 * single test. Each test therefore starts from a fresh launch and an empty log, and the time zone
 * test sets the zone back to GMT+8 when it ends.
 */
package com.ixtaren;

import static com.telrorix.wushuking.GameActivityIxtaRenTest.engine;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpServer;
import com.telrorix.wushuking.GameActivityIxtaRen;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	private GameActivityIxtaRen activity;
	private String external;
	private String internal;

	@Before
	public void launch() {
		// setup() takes the activity through create, start and resume before each test body runs.
		activity = Robolectric.buildActivity(GameActivityIxtaRen.class).setup().get();
		// Tests begin with external storage mounted; runClearsTheOldVersionsFolders later marks it
		// removed to reach the internal branch.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Expected resource folders: each storage root joined with GameActivity's folder suffix
		// for that store.
		external = Environment.getExternalStorageDirectory() + GameActivity.SD_RESOURCE;
		internal = Environment.getDataDirectory() + GameActivity.SYS_RESOURCE;
		// Clearing here drops the launch's own log lines, so engine().get(0) inside a test is that
		// test's first engine call.
		ShadowLog.clear();
	}

	/** Gives the external storage, and the internal one, room for this many MB. */
	private static void room(int externalMB, int internalMB) {
		// ShadowStatFs counts 4096-byte blocks, so 256 blocks make one MiB: room(200, 200) gives
		// 51,200 free blocks, 209,715,200 bytes, on each store. The second argument is the total
		// block count, 1 << 20, well above either free figure.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, externalMB * 256, externalMB * 256);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, internalMB * 256, internalMB * 256);
	}

	@Test
	public void memoryCheckPinsTheExternalFolderThatGetPathThenGives() {
		room(200, 200);
		// With 200 MB free on both stores, a need of 100 MB fits externally: memoryCheck returns
		// 1, creates the folder and saves it under RESOURCE_LOND_PATH_KEY, and getPath and
		// getAudioPath then give that folder and its audio subfolder.
		assertEquals(1, GameActivity.memoryCheck(100));
		assertTrue(new File(external).isDirectory());
		assertEquals(external, GameActivity.getPerences(GameActivity.RESOURCE_LOND_PATH_KEY));
		assertEquals(external, GameActivity.getPath());
		assertEquals(external + "/audio", GameActivity.getAudioPath());
		// The OBB folder sits under the storage root's Android/obb, named for the package, with a
		// trailing slash that obb() relies on when it appends a file name.
		assertEquals(Environment.getExternalStorageDirectory() + "/Android/obb/com.telrorix.wushuking/",
				GameActivity.GetOBBFileHomeDir());
	}

	@Test
	public void memoryCheckFallsBackToInternalStorageWhenTheExternalIsFull() {
		room(50, 200);
		GameActivity.UPDATE_SAVENAME = "";
		// Saving the external folder first makes the calls below start from a store with only 50
		// MB free.
		GameActivity.setPerences(GameActivity.RESOURCE_LOND_PATH_KEY, external);
		// A need of 100 MB while the saved external folder has 50 MB gives 0.
		assertEquals(0, GameActivity.memoryCheck(100));

		// A need of 60 MB is met by the internal store's 200 MB: the result is 1, and the saved
		// path and getPath have moved to the internal folder.
		assertEquals(1, GameActivity.memoryCheck(60));
		assertTrue(new File(internal).isDirectory());
		assertEquals(internal, GameActivity.getPerences(GameActivity.RESOURCE_LOND_PATH_KEY));
		assertEquals(internal, GameActivity.getPath());
		// With the internal folder saved, 100 MB fits its 200 MB, so the result is 1.
		assertEquals(1, GameActivity.memoryCheck(100));

		room(50, 50);
		// With 50 MB on each store a 100 MB need fits neither, giving -1.
		assertEquals(-1, GameActivity.memoryCheck(100));
	}

	@Test
	public void initPathsGivesTheEngineAModelOfAtMost32Characters() {
		ShadowBuild.setModel("Model With Spaces 0123456789abcdefghij");
		GameActivity.initPaths("/resources");
		// The expected model is the 38-character name with its three spaces removed, 35
		// characters, then cut to 29: ModelWithSpaces is 15, the digits 10, abcd 4. Matching by
		// endsWith leaves the leading fields of the line unpinned.
		assertTrue(engine().get(0), engine().get(0).endsWith(" /resources Wushu King 2.5.0 null 0 15 ModelWithSpaces0123456789abcd 0"));
	}

	@Test
	public void runClearsTheOldVersionsFolders() throws Exception {
		File old = new File(Environment.getExternalStorageDirectory(), "com.telrorix.wushuking/sqsd_resource2.4.2");
		File oldInternal = new File(Environment.getDataDirectory(), "data/com.telrorix.wushuking/files/sqsd_resource2.3.0");
		// One old-version folder per store, each holding maps/town.map, so removing them takes a
		// delete that goes into subfolders.
		for (File folder : new File[] {old, oldInternal}) {
			new File(folder, "maps").mkdirs();
			Files.write(new File(folder, "maps/town.map").toPath(), new byte[] {1});
		}
		// With external storage mounted, run clears the external old folder.
		activity.run();
		assertFalse(old.exists());
		// The internal old folder is checked only after a run with external storage reading as
		// removed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		activity.run();
		assertFalse(oldInternal.exists());
	}

	private Bundle metaData() {
		// Gives the installed package info's own metadata bundle, so keys put here are what the
		// activity's manifest lookups read later in the same test.
		return shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.telrorix.wushuking")
				.applicationInfo.metaData;
	}

	@Test
	public void appFactsComeFromTheManifestAndTheDevice() throws Exception {
		// The ANDROID_ID set here is what getDeviceID returns.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		metaData().putInt("gameId", 42);
		assertEquals("com.telrorix.wushuking", GameActivity.GetPackageName());
		// GetClassPathName gives the activity's class name with dots turned to slashes, the form
		// JNI class lookups take.
		assertEquals("com/telrorix/wushuking/GameActivityIxtaRen", GameActivity.GetClassPathName());
		assertEquals(25, GameActivity.GetPackageVersionCode());
		assertEquals("2.5.0", GameActivity.getClientVersionName());
		// getApplicationInfoBykeyRI reads an int metadata value, 42 here.
		assertEquals(42, GameActivity.getApplicationInfoBykeyRI("gameId"));
		assertEquals("device-1", GameActivity.getDeviceID());
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("0a:1b:2c:3d:4e:5f");
		// The MAC comes from the Wi-Fi connection info; set in lower case, it must come back upper
		// case.
		shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		assertEquals("0A:1B:2C:3D:4E:5F", GameActivity.getMacAddress());
		assertEquals(Build.VERSION.RELEASE, GameActivity.getAndroidOSVersion());
	}

	@Test
	public void applicationInfoByKey() throws Exception {
		// "homepage" gives the HOMEPAGE constant, and a key absent from the metadata gives ""
		// rather than null.
		assertEquals(GameActivity.HOMEPAGE, GameActivity.getApplicationInfoBykey("homepage"));
		assertEquals("", GameActivity.getApplicationInfoBykey("missing"));
		// A channel of 51 characters, a letter then 50 digits, comes back without its first
		// character: the 50 digits alone.
		String channel = "c" + "0123456789".repeat(5);
		metaData().putString("channel", channel);
		assertEquals(channel.substring(1), GameActivity.getApplicationInfoBykey("channel"));
	}

	@Test
	public void preferencesKeepAValueAndGiveNoneWhenUnset() {
		// An unset key reads as the string "none", not null.
		assertEquals("none", GameActivity.getPerences("level"));
		GameActivity.setPerences("level", "7");
		assertEquals("7", GameActivity.getPerences("level"));
	}

	@Test
	public void copiesTextToTheClipboard() throws Exception {
		GameActivity.CopyToSystemClipBoard("gift code");
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("gift code", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void resourceInfoLocatesAnAssetInTheApk() {
		long info = GameActivity.GetResourceInfo("asset.txt");
		// The long packs two 32-bit halves: the low one must equal the asset's size, 12 bytes for
		// "engine data\n", and the high one, read unsigned through >>>, must be above zero. A
		// missing asset gives 0 as a whole.
		assertEquals("engine data\n".length(), info & 0xFFFFFFFFL);
		assertTrue(info >>> 32 > 0);
		assertEquals(0, GameActivity.GetResourceInfo("missing.txt"));
	}

	@Test
	public void opensAPage() {
		GameActivity.OpenURL("http://example.com/news");
		// OpenURL starts an ACTION_VIEW intent carrying the URL, seen as the activity's next
		// started activity.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://example.com/news", intent.getDataString());
	}

	@Test
	public void sendsATextMessage() {
		GameActivity.sendSMS("10086", "hello");
		assertEquals("10086", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("hello", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}

	@Test
	public void nativeCrashGivesNoLogOffADevice() {
		// Under Robolectric there is no native crash log, so onNativeCrashed gives an empty
		// string.
		assertEquals("", GameActivity.onNativeCrashed());
	}

	@Test
	public void memoryFiguresAreInKilobytes() {
		// Both figures are the Debug native heap byte counts divided by 1024 with integer
		// division.
		assertEquals(Debug.getNativeHeapFreeSize() / 1024, GameActivity.getAvailableMem());
		assertEquals(Debug.getNativeHeapAllocatedSize() / 1024, GameActivity.getmem_SELF());
	}

	@Test
	public void oneWaitDialogShowsUntilClosed() {
		GameActivity.showWait();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
		// showWait puts up a ProgressDialog whose content view starts with a ProgressBar.
		assertTrue(((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0) instanceof ProgressBar);
		// A second showWait while one is showing, here with a tip, adds no dialog: the shown count
		// stays 1.
		GameActivity.showWait("tip");
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// closeWait dismisses the dialog and sets the static progressDialog back to null.
		GameActivity.closeWait();
		assertFalse(dialog.isShowing());
		assertNull(GameActivity.progressDialog);
	}

	@Test
	public void messageBoxPressesReachTheEngineThenTheListeners() {
		final List<String> pressed = new ArrayList<>();
		MessageBoxListener listener = new MessageBoxListener() {
			public void okPressed(int tag) {
				pressed.add("ok " + tag);
			}

			public void cancelPressed(int tag) {
				pressed.add("cancel " + tag);
			}
		};
		assertTrue(GameActivity.addMsgBoxListener(listener));
		// Adding the same listener again returns false, so each listener is kept once.
		assertFalse(GameActivity.addMsgBoxListener(listener));

		// Type 1 gives a dialog with its negative button hidden, leaving only OK; the type 2
		// dialog below has a negative button to press.
		GameActivity.showDialog("Notice", "Server busy", 7, 1);
		AlertDialog one = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.GONE, one.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		one.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		GameActivity.showDialog("Quit", "Leave the team?", 8, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling runs whatever the presses left on the main looper before the lists are read; each
		// press reaches the engine as okPressed or cancelPressed with its dialog's tag, and then
		// each listener.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("okPressed 7", "cancelPressed 8"), engine());
		assertEquals(Arrays.asList("ok 7", "cancel 8"), pressed);

		// Removal likewise returns true once, then false for a listener no longer held.
		assertTrue(GameActivity.removeMsgBoxListener(listener));
		assertFalse(GameActivity.removeMsgBoxListener(listener));
	}

	@Test
	public void httpGetGivesTheBodyOnlyOn200() throws Exception {
		// Port 0 lets the system pick a free port, read back below; a backlog of 0 takes the
		// system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "notice".getBytes(StandardCharsets.UTF_8);
			// The handler answers 200 only for /notice and 404 for any other path, with the same
			// body both times, so the null from /gone comes from the status, not from an empty
			// body.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/notice") ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			assertEquals("notice", GameActivity.requestHttpGet(base + "/notice"));
			assertNull(GameActivity.requestHttpGet(base + "/gone"));
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}

	/**
	 * Writes a zip into the OBB folder with one entry per name, each entry's bytes being its own
	 * name, so an unzipped file can be checked by content. A name ending in "/" makes a folder
	 * entry.
	 */
	private static File obb(String name, String... entries) throws Exception {
		File zip = new File(GameActivity.GetOBBFileHomeDir() + name);
		zip.getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String entry : entries) {
				out.putNextEntry(new ZipEntry(entry));
				out.write(entry.getBytes(StandardCharsets.UTF_8));
			}
		}
		return zip;
	}

	@Test
	public void unzipsTheObbWithProgress() throws Exception {
		obb("main.obb", "maps/", "maps/town.map");
		File out = new File(activity.getFilesDir(), "res");
		GameActivity.UnZipFolder("main.obb", out.getPath());
		// Idling runs the work UnZipFolder left on the main looper; each of the two entries gives
		// one progress line, 1 2 then 2 2, the second number being the entry count.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("maps/town.map", new String(Files.readAllBytes(new File(out, "maps/town.map").toPath()), StandardCharsets.UTF_8));
		assertEquals(Arrays.asList("nativeOnOBBMainFileUnzipping 1 2", "nativeOnOBBMainFileUnzipping 2 2"), engine());

		// A file listed before its folder can't be written, and the failure is not dropped.
		obb("flat.obb", "items/sword.png");
		GameActivity.UnZipFolder("flat.obb", out.getPath());
		assertThrows(RuntimeException.class, () -> shadowOf(Looper.getMainLooper()).idle());
	}

	@Test
	public void unzipRefusesEntriesOutsideTheDestination() throws Exception {
		// "../escaped.txt" resolves to filesDir/escaped.txt, outside res; UnZipFolder must fail
		// and leave no file there.
		obb("evil.obb", "../escaped.txt");
		File out = new File(activity.getFilesDir(), "res");
		GameActivity.UnZipFolder("evil.obb", out.getPath());
		assertThrows(RuntimeException.class, () -> shadowOf(Looper.getMainLooper()).idle());
		assertFalse(new File(activity.getFilesDir(), "escaped.txt").exists());
	}

	@Test
	public void gameTimeIsInTheZoneSet() {
		// 2024-03-02 20:30:00 UTC: Sunday 04:30 in GMT+8, still Saturday in GMT-5.
		long seconds = 1709411400L;
		// 20:30 UTC plus 8 hours is 04:30 on the next day; the last field is the day of the week
		// counted as in Calendar, Sunday 1.
		assertEquals("2024:03:03:04:30:00:1", Utilities.GetUTCPlus8BrokenDownTime(seconds * 1000));
		// The day start lies 16,200 seconds, 4.5 hours, before the given time: midnight in GMT+8.
		assertEquals(1709395200L, Utilities.GetUTCPlus8DayStartTimeStamp(seconds));
		// GMT+8 is the zone in force until SetTimeZone changes it.
		assertEquals(8, Utilities.GetLimitedTimeZoneNumber());
		try {
			Utilities.SetTimeZone(-5, "GMT-5");
			// In GMT-5 the same instant is 15:30 on the day before, a Saturday, day 7.
			assertEquals("2024:03:02:15:30:00:7", Utilities.GetUTCPlus8BrokenDownTime(seconds * 1000));
			// Here the day start lies 55,800 seconds, 15.5 hours, back: midnight in GMT-5.
			assertEquals(1709355600L, Utilities.GetUTCPlus8DayStartTimeStamp(seconds));
			assertEquals(-5, Utilities.GetLimitedTimeZoneNumber());
		} finally {
			// The zone is static, so finally restores GMT+8 even when an assertion fails, and
			// later tests see the zone they expect.
			Utilities.SetTimeZone(8, "GMT+8");
		}
	}
}
