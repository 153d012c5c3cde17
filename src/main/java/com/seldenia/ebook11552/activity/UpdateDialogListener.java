/*
 * Handles the update button of StartHandler's update dialog. It closes the dialog, opens
 * Constant.UPDATE_DOWNLOADURL with an ACTION_VIEW intent for whatever app handles that link, and
 * finishes the start screen.
 */
package com.seldenia.ebook11552.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.seldenia.ebook11552.base.Constant;

class UpdateDialogListener implements android.view.View.OnClickListener{
	final AlertDialog dialog;
	final StartActivity.StartHandler outer;
	
	UpdateDialogListener(StartActivity.StartHandler handler,
			AlertDialog outerDialog) {
		outer = handler;
		dialog = outerDialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		Uri uri = Uri.parse(Constant.UPDATE_DOWNLOADURL);
    	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    	
    	outer.activity.startActivity(intent);
    	outer.activity.finish();
	}
}
