/*
 * A title-less, centered dialog with a transparent background, built from the dialog layout.
 * Creating it shows it at once. Callers then fill in the message and the button handlers through
 * setters that return the dialog, so the calls can be chained.
 */
package com.seldenia.ebook11552.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.seldenia.ebook11552.R;

public class AlertDialog extends Dialog {

	public AlertDialog(Context context) {
		super(context);
		try{
			// show() runs onCreate, which sets the layout, so the setters below can find their
			// views. Any exception while showing is ignored.
			show();
		}catch (Exception e) {
			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		this.setContentView(R.layout.dialog);
	    window.setBackgroundDrawableResource(R.color.transparent);
	    WindowManager.LayoutParams layoutParams = window.getAttributes();
	    // Zero offsets combined with CENTER gravity place the window in the middle of the screen.
	    layoutParams.x = 0;
	    layoutParams.y = 0;
	    layoutParams.gravity = Gravity.CENTER;
	    window.setAttributes(layoutParams);
	}

	/**
	 * 设置消息内容
	 * @param msg
	 * @return
	 */
	public AlertDialog setMessage(String msg){
		TextView msg_text = (TextView)this.findViewById(R.id.dialog_msg);
		msg_text.setText(msg);
		return this;
	}
	
    /**
     * 设置确认按钮
     * @param btnText
     * @param listener
     * @return
     */
	public AlertDialog setPositiveBtn(String btnText, android.view.View.OnClickListener listener){
		// Only the positive button gets its text here; the negative button keeps the label from
		// the layout.
		Button btn_positive = (Button)this.findViewById(R.id.dialog_positive);
		
		btn_positive.setText(btnText);
		btn_positive.setOnClickListener(listener);
		return this;
	}
	
	
    /**
     * 设置取消按钮
     * @param listener
     * @return
     */
	public AlertDialog setNegativeBtn(android.view.View.OnClickListener listener){
		((Button)this.findViewById(R.id.dialog_negative)).setOnClickListener(listener);
		return this;
	}
}
