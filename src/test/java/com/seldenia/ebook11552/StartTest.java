/*
 * Drives the app's start screen under Robolectric and checks where it leads. Each test first edits
 * the app values in Host.server, then launches the start activity with Host.start. Host.prepare
 * runs before every test, so each test begins from the state it sets up. The first test follows
 * the splash screen through to the main screen. The other two wait for the update prompt through
 * waitForPrompt, click one of its buttons, and check which intent was started and whether the
 * start activity finishes.
 */
package com.seldenia.ebook11552;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seldenia.ebook11552.activity.MainActivity;
import com.seldenia.ebook11552.activity.MainApplication;
import com.seldenia.ebook11552.activity.TutorialsActivity;
import com.seldenia.ebook11552.base.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() throws Exception {
		Host.prepare();
	}

	/** Splash, billing init toast, app info from the server, then the main screen. */
	@Test
	public void startReachesTheMainScreenWithTheServersAppInfo() throws Exception {
		// The author is set before the start so that the app info loaded at launch carries it; the
		// last assertions check that it reached MainApplication.appInfo.
		Host.server.app.put("author", "山海工作室");
		Activity start = Host.start();
		// The splash image is the first child of the content frame, so its drawable can be checked
		// by the resource it was created from.
		ImageView splash = (ImageView) ((ViewGroup) start.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(R.drawable.cover1, shadowOf(splash.getDrawable()).getCreatedFromResId());
		Activity main = Host.next(start);
		assertTrue(main instanceof MainActivity);
		assertTrue(start.isFinishing());
		assertEquals("初始化：初始化成功", ShadowToast.getTextOfLatestToast());
		assertEquals("山海工作室", MainApplication.appInfo.getAuthor());
		// After a normal start these constants are expected to read 5 and 60000.
		assertEquals(5, Constant.APP_TASK_TIME);
		assertEquals(60000, Constant.APP_CYCLE_TIME);
	}

	/** The update prompt; 更新 opens the download URL, and a forced update's skip quits. */
	@Test
	public void updatePromptOpensTheDownloadAndAForcedSkipQuits() throws Exception {
		// With isupdate set to 1 the start stops at an update prompt instead of moving on.
		Host.server.app.put("isupdate", "1");
		Activity start = Host.start();
		Dialog prompt = waitForPrompt();
		assertTrue(Host.screen(prompt).contains("发现新版本1.0.1"));
		prompt.findViewById(R.id.dialog_positive).performClick();
		Intent download = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(Host.server.app.get("downloadurl"), download.getDataString());
		assertTrue(start.isFinishing());

		// With isforce also set, the message changes, and the skip button must quit: the start
		// activity finishes and no activity is started.
		Host.server.app.put("isforce", "1");
		start = Host.start();
		prompt = waitForPrompt();
		assertTrue(Host.screen(prompt).contains("发现新版本1.0.1。旧版本无法正常使用"));
		prompt.findViewById(R.id.dialog_negative).performClick();
		assertTrue(start.isFinishing());
		assertNull(shadowOf(start).getNextStartedActivity());
	}

	/** Skipping an offered update goes to the tutorial on the first start, then to the main screen. */
	@Test
	public void skippingTheUpdateShowsTheTutorialOnlyOnTheFirstStart() throws Exception {
		Host.server.app.put("isupdate", "1");
		Activity start = Host.start();
		waitForPrompt().findViewById(R.id.dialog_negative).performClick();
		// The first start after setUp skips to the tutorial, and the second start in the same test
		// goes to MainActivity. The app is therefore expected to remember, between starts, that
		// the tutorial was shown.
		assertEquals(TutorialsActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

		start = Host.start();
		waitForPrompt().findViewById(R.id.dialog_negative).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Remembers the latest dialog before polling, so a prompt left over from an earlier start does
	 * not count. It then waits until a newer dialog has its dialog_msg view. If runUntil gives up,
	 * the assertion fails.
	 */
	private Dialog waitForPrompt() {
		Dialog before = ShadowDialog.getLatestDialog();
		assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg) != null));
		return ShadowDialog.getLatestDialog();
	}
}
