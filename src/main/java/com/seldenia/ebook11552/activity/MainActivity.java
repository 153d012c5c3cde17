/*
 * Entry screen for the book. It loads the book's details on a worker thread and fills four text
 * views when the BOOKINFO message reaches the main-thread handler. The read button clears the
 * per-page word count and opens the section list. Back asks for confirmation before finishing.
 * Menu pops up a window whose items are matched by their displayed text to open other screens,
 * exit or share. Destroying the activity kills the whole process.
 */
package com.seldenia.ebook11552.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brasanix.share.android.activity.helper.MCShareLaunchShareHelper;
import com.seldenia.ebook11552.R;
import com.seldenia.ebook11552.base.BookInfo;
import com.seldenia.ebook11552.base.Constant;
import com.seldenia.ebook11552.operation.Operation;

public class MainActivity extends BaseActivity{
	
	//电子书名称
	private TextView _bookNameTv = null;
	
	//电子书作者
	private TextView _bookAuthorTv = null;
	
	//电子书更新时间
	private TextView _bookUpdateTimeTv = null;
	
	//电子书摘要
	private TextView _instroductionTv = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.main);
		
		//初始化页面资源
		_bookNameTv = (TextView)this.findViewById(R.id.bookNameTv);
		_bookAuthorTv = (TextView)this.findViewById(R.id.bookAuthorTv);
		_bookUpdateTimeTv = (TextView)this.findViewById(R.id.bookUpdateTimeTv);
		_instroductionTv = (TextView)this.findViewById(R.id.instroductionTv);
		//设置'阅读全文'按钮的响应事件
		this.findViewById(R.id.readBookBtn).setOnClickListener(_onClickListener);
		
		//首先读取电子书对象
		new Thread(){
			@Override
			public void run(){					
				// The result is expected back through _handler as a BOOKINFO message, so the views
				// are set on the main thread, not from this worker.
				Operation.getBookInfo(MainActivity.this, Constant.BOOKINFO_PATH, _handler);											
			}			
		}.start();
	}

	/*****************响应事件声明********************/
	private View.OnClickListener _onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//每一页显示多少个词
			Constant.PAGEWORDNUM = 0;
			Intent intent=new Intent(MainActivity.this,SectionActivity.class);
			MainActivity.this.startActivity(intent);
		}
	};
	

	/*************Handler对象声明*********************/
	private Handler _handler = new Handler(){
		@Override
		public void handleMessage(Message msg){			  
			if(msg.what == Constant.BOOKINFO){
				// For this message kind, obj must be a BookInfo.
				BookInfo bookinfo = (BookInfo)msg.obj;
				_bookNameTv.setText(bookinfo._name);
				_bookAuthorTv.setText(bookinfo._author);
				_bookUpdateTimeTv.setText(bookinfo._time);
				_instroductionTv.setText(bookinfo._introduction);
			}
		};
	};
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns true so the system does not also finish the activity; exit() makes that
        // decision through its dialog.
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	exit();
            ret = true;
        }
        else {
        	if(keyCode == KeyEvent.KEYCODE_MENU){
        		final PopupMenuWindows popupMenuWindows = new PopupMenuWindows(this);
        		popupMenuWindows.onClick = new View.OnClickListener() {
				
					@Override
					public void onClick(View v) {
					
						// Items are told apart by comparing the clicked view's text with string
						// resources. Changing a menu string therefore changes which branch runs,
						// and text that matches nothing does nothing.
						String txt = ((TextView)v).getText().toString();
						if (txt.equals(MainActivity.this.getString(R.string.menu_about))) {
							startActivity(new Intent(MainActivity.this, AboutActivity.class));
						}else if (txt.equals(MainActivity.this.getString(R.string.menu_recommand))) {
							startActivity(new Intent(MainActivity.this, RecommendActivity.class));
						}else if (txt.equals(MainActivity.this.getString(R.string.menu_guide))) {
							startActivity(new Intent(MainActivity.this, MoreSettingActivity.class));
						}else if (txt.equals(MainActivity.this.getString(R.string.menu_exit))) {
							exit();
						}else if (txt.equals(MainActivity.this.getString(R.string.menu_about))) {
							startActivity(new Intent(MainActivity.this, AboutActivity.class));
						}else if (txt.equals(MainActivity.this.getString(R.string.menu_hotApp))) {
							startActivity(new Intent(MainActivity.this, MarketActivity.class));
						}
						else if (txt.equals(MainActivity.this.getString(R.string.menu_suggest))) {
							// The share text names the app and its download link, and the launcher
							// icon is sent with it as the image.
							String content = "快乐一起分享，刚下载 #" +
									Constant.APP_NAME +
									"#试用后，还不错，顶一下。Android电子书应用 " +
									"下载地址 " + Constant.UPDATE_DOWNLOADURL;
							MCShareLaunchShareHelper.shareContentWithBitmap(content,
									BitmapFactory.decodeResource(getResources(),
											R.drawable.ic_launcher), "",
									"", MainActivity.this);
						}				
					}
				};
				// The introduction view only supplies the window to attach to. BOTTOM gravity with
				// zero offsets puts the menu at the bottom edge of the screen.
				popupMenuWindows.showAtLocation(this._instroductionTv, 
						Gravity.BOTTOM, 0, 0);
				popupMenuWindows.update();
        	}
            // After showing the popup, Menu still falls through to the default handling, so the
            // method returns the framework's result.
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }
	
	@Override
    public void onDestroy() {
		super.onDestroy();
		//隐藏等待对话框
		_waitingDialog.dismiss();
		
		// This ends the app's whole process, not just this activity, so anything else running in
		// that process stops too.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * Only the dialog's positive button finishes the activity, which then leads to onDestroy and
	 * the process kill.
	 */
	private void exit() {
		android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(this);
		builder.setTitle("退出");
		builder.setMessage("确定退出客户端吗？");
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
				MainActivity.this.finish();
			}
		});
		
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
			}
		});
		
		android.app.AlertDialog alertDialog=builder.create();
		alertDialog.show();
	}

}
