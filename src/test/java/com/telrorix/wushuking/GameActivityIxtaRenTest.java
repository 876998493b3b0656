package com.telrorix.wushuking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.ixtaren.GameActivity;
import com.ixtaren.GameGLSurfaceView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameActivityIxtaRenTest {
	private GameActivityIxtaRen activity;

	/** What reached the engine: its stand-in's log lines. */
	public static List<String> engine() {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TTMX")) {
			lines.add(item.msg);
		}
		return lines;
	}

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(GameActivityIxtaRen.class).setup().get();
	}

	@Test
	public void startsTheGame() {
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof Crashlytics);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertTrue(GameActivity.SD_RESOURCE.endsWith("/cutefighters2014_resource2.5.0"));
		assertTrue(engine().get(0), engine().get(0).startsWith("InitPaths "));
		assertTrue(engine().get(0).contains(" " + GameActivity.getPath() + " Wushu King 2.5.0 "));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertSame(activity.findViewById(R.id.glView), GameGLSurfaceView.mainView);
		assertEquals(View.VISIBLE, GameGLSurfaceView.mainView.getVisibility());
		assertNotNull(activity.findViewById(R.id.textField));
		assertTrue(engine().get(1).startsWith("nativeGameLogin "));
	}
}
