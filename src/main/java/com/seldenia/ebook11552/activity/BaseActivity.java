/*
 * Base for screens with a shared title bar: onCreate prepares a waiting dialog for subclasses to
 * show, and initTitle sets the title text and makes the back view close the screen.
 */
package com.seldenia.ebook11552.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.seldenia.ebook11552.R;
import com.seldenia.ebook11552.base.HGDialog;

public class BaseActivity extends Activity {
	protected Dialog _waitingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_waitingDialog = new HGDialog(this);
		_waitingDialog.setContentView(R.layout.waiting_dialog);
	}

	/**
	 * Needs a content view already set that holds the title and back views.
	 */
	protected void initTitle(String title) {
		((TextView)findViewById(R.id.title)).setText(title);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
