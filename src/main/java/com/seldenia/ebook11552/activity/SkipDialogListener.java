/*
 * Handles the skip button of the update dialog shown by StartActivity.StartHandler. With IS_FORCE
 * "1" it only closes the start screen. Otherwise it opens the tutorial on first use or
 * MainActivity after that, then closes the start screen.
 */
package com.seldenia.ebook11552.activity;

import android.content.Intent;
import android.view.View;

import com.seldenia.ebook11552.base.Constant;
import com.seldenia.ebook11552.operation.SharedPreferencesManager;

class SkipDialogListener implements android.view.View.OnClickListener{
	final AlertDialog dialog;
	final StartActivity.StartHandler outer;
	
	SkipDialogListener(StartActivity.StartHandler handler,
			AlertDialog outerDialog) {
		outer = handler;
		dialog = outerDialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		
		if("1".equals(Constant.IS_FORCE)) {
			outer.activity.finish();
		} else {
			//是否第一次使用
			boolean isFirstStart = SharedPreferencesManager.getFirstStart(outer.activity);
			if(isFirstStart) {
				// The flag is cleared before the tutorial starts, so only the first launch sees
				// it.
				SharedPreferencesManager.setFirstStart(outer.activity, false);
				
				Intent intent = new Intent(outer.activity, TutorialsActivity.class);
				outer.activity.startActivity(intent);
			} else {
				outer.activity.startActivity(new Intent(outer.activity, MainActivity.class));
			}	
				
			outer.activity.finish();
		}
	}
}
