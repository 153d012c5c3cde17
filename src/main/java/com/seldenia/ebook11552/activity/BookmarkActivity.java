/*
 * Lists the stored bookmarks and lets the user either clear them all or pick one to return to the
 * reader. Loading and deleting run on worker threads through Operation. The handler expects a
 * QUERYBOOKMARK or DELETEBOOKMARK message back; it hides the waiting dialog and then either builds
 * one row per bookmark or empties the list. Picking a row ends the screen with result code 100 and
 * puts the bookmark's _type in the "percent" extra.
 */
package com.seldenia.ebook11552.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldenia.ebook11552.R;
import com.seldenia.ebook11552.base.Bookmark;
import com.seldenia.ebook11552.base.Constant;
import com.seldenia.ebook11552.operation.Operation;

import java.util.ArrayList;

public class BookmarkActivity extends BaseActivity {
	
	private LinearLayout _bookmarkLayout = null; 
	
	/**
	 * Created while the activity is constructed on the main thread, so its messages run there and
	 * may touch views even when they are sent from worker threads.
	 */
	private Handler _handler = new Handler(){
		  @Override
		  public void handleMessage(Message msg) {
			  //关闭等待对话框
			  _waitingDialog.hide();
			  
			  if(msg.what == Constant.QUERYBOOKMARK){
				  @SuppressWarnings("unchecked")
				  ArrayList<Bookmark> bookmarkList = (ArrayList<Bookmark>)msg.obj;
				  showBookmark(bookmarkList);
			  }else if(msg.what == Constant.DELETEBOOKMARK){
				  Toast.makeText(BookmarkActivity.this, "书签清除成功！", Toast.LENGTH_SHORT).show();
				  _bookmarkLayout.removeAllViews();
			  }
		  };
	  };
	  
	/**
	  * 清除所有书签
	  */
	private View.OnClickListener _clearBookmark = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(BookmarkActivity.this);
			builder.setTitle("提示");
			builder.setMessage("确定清除所有书签？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
					// The delete runs off the UI thread, and the waiting dialog stays up until the
					// handler receives the reply.
					_waitingDialog.show();
					new Thread(){
						@Override
						public void run(){					
							Operation.deleteBookmark(BookmarkActivity.this, _handler);											
						}			
					}.start();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.dismiss();
				}
			});
			android.app.AlertDialog dialog = builder.create();
			dialog.show();
		}
	};
	
	/**
	 * 点击书签记录
	 */
	private View.OnClickListener _bookmarkOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//隐藏等待对话框
			_waitingDialog.dismiss();
			
			Bookmark bookmark = (Bookmark)v.getTag();
			Intent data = new Intent();
			data.putExtra("percent", bookmark._type);
			// The caller reads the chosen position from the "percent" extra that comes with result
			// code 100.
			setResult(100, data);
			finish();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bookmark);
		
		//初始化页面资源
		_bookmarkLayout = (LinearLayout)this.findViewById(R.id.bookmarkLayout);
	    findViewById(R.id.clearBookmarkIv).setOnClickListener(_clearBookmark);
		
	    //显示等待框
	    _waitingDialog.show();
	    new Thread(){
			@Override
			public void run(){					
				Operation.getBookmark(BookmarkActivity.this, _handler);											
			}			
		}.start();
	}

	public void showBookmark(ArrayList<Bookmark> bookmarkList){
		for(Bookmark bookmark:bookmarkList){
			LinearLayout bookmarkLayout = (LinearLayout)View.inflate(this, R.layout.bookmark_item, null);
			bookmarkLayout.setTag(bookmark);
			bookmarkLayout.setOnClickListener(_bookmarkOnClickListener);
			TextView bookmarkTv = (TextView)bookmarkLayout.findViewById(R.id.bookmarkTv);
			// Every run of whitespace and every <br> is stripped before the text is rendered as
			// HTML, so each bookmark shows as one unbroken line. For example, "a  b<br>c" becomes
			// "ab<br>c" and then "abc".
			bookmarkTv.setText(Html.fromHtml(bookmark._bookmark.replaceAll("\\s{1,}", "").replaceAll("<br>", "")));
			_bookmarkLayout.addView(bookmarkLayout);
		}
	}
	
	@Override
    public void onDestroy() {
		super.onDestroy();
		//隐藏等待对话框
		_waitingDialog.dismiss();
	}
}
