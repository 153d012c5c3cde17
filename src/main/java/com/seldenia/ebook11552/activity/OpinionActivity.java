/*
 * Feedback form. When both the email and comment fields are filled in, the comment is submitted
 * through Operation and a toast reports the outcome. Submission takes two handler steps: message 1
 * starts the request, and the Constant.submitOpinion reply reports success when obj is not null.
 */
package com.seldenia.ebook11552.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seldenia.ebook11552.R;
import com.seldenia.ebook11552.base.Constant;
import com.seldenia.ebook11552.operation.Operation;

public class OpinionActivity extends BaseActivity {
	/**
	 * Kept in a field because the handler sends this value later, when message 1 arrives.
	 */
	String commentText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.opinion);
		
		this.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView)this.findViewById(R.id.title)).setText("意见反馈");
	}
	
	public void onSendComment(View view) {
		String email = ((EditText) findViewById(R.id.email)).getText().toString();
		commentText = ((EditText) findViewById(R.id.comment_text)).getText().toString();
		// Both fields must be non-empty. The email is only checked here and is not passed on.
		if(!"".equals(email)&& !"".equals(commentText)){
			submitOpinion(commentText);
		}else{
			Toast.makeText(this, "请输入邮箱地址或你的宝贵意见", Toast.LENGTH_SHORT).show();
		}
	}

	private void submitOpinion(String opinion){
		mHandler.sendEmptyMessage(1);
	}
	
	/**
	 * Results delivered here go through mHandler, where Constant.submitOpinion shows the success
	 * or failure toast.
	 */
	public void onCommandResult(Message msg){
		mHandler.sendMessage(msg);
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				Operation.submitOpinion(OpinionActivity.this, mHandler, commentText);
			}
			else if(msg.what == Constant.submitOpinion){
				Toast.makeText(OpinionActivity.this, msg.obj != null ? "提交意见成功！" : "提交意见失败", Toast.LENGTH_SHORT).show();
			}
		};
	};
}
