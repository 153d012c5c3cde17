package com.seldenia.ebook11552.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.seldenia.ebook11552.base.Constant;

class UpdateDialogListener implements android.view.View.OnClickListener{
	final AlertDialog dialog;
	final StartActivity$1 outer;
	
	UpdateDialogListener(StartActivity$1 this$1,
			AlertDialog outerDialog) {
		outer = this$1;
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
