package com.seldenia.ebook11552;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the program as a user does, with Robolectric as its host, and prints each screen it
 * reaches. Run by the README's start command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
	@Test
	public void run() throws Exception {
		Host.prepare();
		System.out.println("content server stand-in at " + Host.server.getUrl());
		Activity activity = Host.start();
		String toast = null;
		while (true) {
			Intent next = Host.started(activity);
			System.out.println("== " + activity.getClass().getSimpleName() + " ==");
			System.out.print(Host.screen(activity));
			if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
				toast = ShadowToast.getTextOfLatestToast();
				System.out.println("(toast) " + toast);
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.print("(dialog) " + Host.screen(dialog));
			}
			if (next == null || next.getComponent() == null) {
				break;
			}
			activity = Host.open(next);
		}
	}
}
