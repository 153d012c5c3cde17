// Stand-in for the share SDK's launcher: it hands the text to Android's share chooser.
package com.brasanix.share.android.activity.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

public class MCShareLaunchShareHelper {
	public static void shareContentWithBitmap(String content, Bitmap bitmap, String title, String url, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, content);
		activity.startActivity(Intent.createChooser(intent, "分享"));
	}
}
