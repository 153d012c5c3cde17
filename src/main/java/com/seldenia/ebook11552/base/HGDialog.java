/*
 * Dialog with no title bar, styled with myDialogTheme; the window feature is requested in the
 * constructor, before content is set.
 */
package com.seldenia.ebook11552.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.seldenia.ebook11552.R;

/**
 * @Description:自定义弹出框
 */
public class HGDialog extends Dialog {

	public HGDialog(Context context) {
		super(context, R.style.myDialogTheme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
