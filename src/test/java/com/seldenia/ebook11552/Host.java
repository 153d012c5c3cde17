/*
 * Sets up and drives the app for Robolectric tests. prepare starts a new content server, points
 * Constant.HOST_URL at it, and reports a connected Wi-Fi network and touch mode, so it normally
 * runs before start. start opens the launcher activity, and next follows each screen an activity
 * starts by taking its intent from Robolectric's started queue and building that activity.
 * runUntil advances the main looper in 100 ms steps, so every wait for background work has a
 * limit. screen turns a window's visible text and image resource names into lines that tests can
 * compare.
 */
package com.seldenia.ebook11552;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldenia.ebook11552.activity.MainApplication;
import com.seldenia.ebook11552.activity.SectionActivity;
import com.seldenia.ebook11552.base.Constant;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.ContentServer;

/**
 * The host's part, as Android would play it: the content server stand-in on a loopback port, a
 * touch-screen device on Wi-Fi, the app started from its launcher intent, and each started screen opened.
 */
public class Host {
	/**
	 * Static and shared by every test in the JVM; prepare stops the earlier instance before it
	 * replaces it.
	 */
	public static ContentServer server;

	public static void prepare() throws Exception {
		if (server != null) {
			server.stop();
		}
		// Created with 0, and its URL is read back after start, so Constant.HOST_URL names the
		// server that was just started.
		server = new ContentServer(0);
		server.start();
		Constant.HOST_URL = server.getUrl();
		// MainApplication.isRun is static, so it is cleared here rather than kept from an earlier
		// test.
		MainApplication.isRun = false;
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network; SideScreensTest later swaps in mobile data in the same way.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	public static Activity start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The launcher intent names an explicit component, which open needs to find the class.
		return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Starts the app and goes from the main screen's 阅读全文 to the chapter list, its rows laid out. */
	public static SectionActivity chapters() throws Exception {
		prepare();
		// The launcher screen passes on to the main screen, and its read button leads to the
		// chapter list.
		Activity main = next(start());
		main.findViewById(R.id.readBookBtn).performClick();
		SectionActivity chapters = (SectionActivity) next(main);
		LinearLayout rows = (LinearLayout) chapters.findViewById(R.id.sectionLayout);
		// Waits for the six rows the list has once it is filled, and fails after runUntil's limit
		// of about 30 s.
		if (!runUntil(() -> rows.getChildCount() == 6)) {
			throw new AssertionError("the chapter list did not fill");
		}
		return chapters;
	}

	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) throws ClassNotFoundException {
		// Needs an explicit component; an intent made from an action alone has none, and
		// getComponent returns null here.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup takes the activity through create, start and resume to a visible window, so its
		// views are laid out and can be clicked.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The next screen that the activity starts, waited for; null if none comes. */
	public static Intent started(Activity activity) {
		// A one-slot array, because the lambda may only write through an effectively final
		// variable.
		Intent[] next = new Intent[1];
		// getNextStartedActivity takes the intent off the queue, so each started screen is
		// returned once.
		runUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	public static Activity next(Activity activity) throws ClassNotFoundException {
		Intent intent = started(activity);
		if (intent == null) {
			throw new AssertionError("no screen started from " + activity);
		}
		return open(intent);
	}

	/** Runs the main looper, and lets the app's own threads work, until done or about 30 s of clock. */
	public static boolean runUntil(BooleanSupplier done) {
		// 300 rounds of 100 ms of looper time give the limit of about 30 s; done is checked before
		// each step, so a condition that is already true costs no time.
		for (int i = 0; i < 300; i++) {
			if (done.getAsBoolean()) {
				return true;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				// The short real sleep lets the app's own threads, which the looper clock does not
				// drive, make progress between rounds.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				// Restores the interrupt flag instead of dropping it; the loop keeps going.
				Thread.currentThread().interrupt();
			}
		}
		// A last check after the final step, so work that finished in the 300th round still
		// counts.
		return done.getAsBoolean();
	}

	public static String screen(Activity activity) {
		StringBuilder text = new StringBuilder();
		collect(activity.getWindow().getDecorView(), text);
		return text.toString();
	}

	public static String screen(Dialog dialog) {
		StringBuilder text = new StringBuilder();
		collect(dialog.getWindow().getDecorView(), text);
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		// GONE and INVISIBLE views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// A TextView with text, EditText included, adds its text followed by a newline.
			text.append(((TextView) view).getText()).append('\n');
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
				&& shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() > 0) {
			// An image adds its drawable's resource entry name in brackets, as in
			// [menu_add_bookmark]; a drawable not made from a resource id gives 0 and is left out.
			int image = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
			text.append('[').append(view.getResources().getResourceEntryName(image)).append("]\n");
		}
		// Children are visited in order after their parent, so the lines follow the layout's
		// order.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), text);
			}
		}
	}
}
