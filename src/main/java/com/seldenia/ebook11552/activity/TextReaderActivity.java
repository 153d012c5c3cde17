/*
 * Displays a book in a full-screen TextReader view and drives its reading menu: bookmarks, theme,
 * progress jump, full-text search and font size. Slow work such as loading text, saving bookmarks,
 * searching and chapter jumps runs on background threads that report back through mHandler, whose
 * message codes chain the steps: code 0 starts a load, Constant.GETCONTENT puts text into the
 * reader and then raises code 11, and codes 10 or 11 close the waiting dialog. Book data comes
 * from the shared Constant fields, and theme and font size persist through
 * SharedPreferencesManager. Purchase callbacks are relayed to the same handler as code 10001.
 */
package com.seldenia.ebook11552.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.seldenia.ebook11552.R;
import com.seldenia.ebook11552.base.Bookmark;
import com.seldenia.ebook11552.base.Constant;
import com.seldenia.ebook11552.base.HGDialog;
import com.seldenia.ebook11552.base.SearchContent;
import com.seldenia.ebook11552.operation.Operation;
import com.seldenia.ebook11552.operation.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

/**
 * Acts as the reader's listener (afterLayout, fetchNext) and as the purchase SDK listener, so
 * callbacks from both arrive here.
 */
public class TextReaderActivity extends BaseActivity implements TextReader.OnTextViewListener, OnPurchaseListener {

	private LinearLayout mLayout;
	private LinearLayout mRightLayout;
	private RelativeLayout mSearchLayout;
	private TextReader mReader;
	/**
	 * Count of entries in Constant._section, read once in onCreate.
	 */
	private int mTotalSectionIndex;
	/**
	 * Section to open, taken from the "sectionIndex" extra with a default of 0; a non-zero value
	 * makes handler code 11 scroll to that chapter once the first text is in place.
	 */
	private int mCurrSectionIndex;

	/**
	 * True while the search bar is visible; it blocks the menu, changes back-key and touch
	 * handling, and is mirrored into mReader.isSearch.
	 */
	private boolean isShowSLayout = false;
	/**
	 * 弹出框界面
	 */
	private HGDialog menuDialog;
	private GridView menuGrid;
	private View menuView;
	private final int TO_MANAGE_BOOKMARK = 0;
	
	/**
	 * The position of each label is the grid position handled by the switch in initMenu, and it
	 * must line up with mMenuIcons.
	 */
	private String[] mMenuText = new String[] { "添加书签", "书签管理", "主题调节", "进度跳转", "全文搜索", "字体调节", "返回上级" };
	private int[] mMenuIcons = new int[] { R.drawable.menu_add_bookmark,
			R.drawable.menu_manager_bookmark, R.drawable.menu_bright,
			R.drawable.menu_jump, R.drawable.menu_search, R.drawable.menu_font, R.drawable.menu_return, };
	
	private boolean isNightMode = false;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message message) {
			if (message.what == 0) {
				final int index = message.arg1;
				// Loading runs off the UI thread; mHandler goes along so the content can come back
				// as a Constant.GETCONTENT message.
				new Thread() {
					public void run() {
						Operation.getBookContent(TextReaderActivity.this, index, mHandler);
					}
				}.start();
			} else if (message.what == Constant.GETCONTENT) {
				
				doOnFetch(message);
				// Code 11 runs only after the text is in the reader, so the chapter jump has
				// content to move through.
				mHandler.sendEmptyMessage(11);
			}
			
			else if(message.what == 10){
				_waitingDialog.dismiss();
			}else if(message.what == 11){
				if(mCurrSectionIndex == 0){
					_waitingDialog.dismiss();
				}else{
					new Thread() {
						public void run() {
							// The offset passed is the section's perLength minus its title length;
							// for example, perLength 5000 and an 8-character title give 4992.
							int length = Constant._section.get(mCurrSectionIndex)._title.length();
							mReader.choiceChapter(Constant._section.get(mCurrSectionIndex).perLength - length);
						}
					}.start();
				}
			}
			
			else if(message.what == Constant.SAVEBOOKMARK){
				Toast.makeText(TextReaderActivity.this, "书签添加成功！", Toast.LENGTH_SHORT).show();
			}
			else if (message.what == Constant.SEARCH) {
				_waitingDialog.dismiss();
				ArrayList<SearchContent> results = (ArrayList<SearchContent>) message.obj;
				showSearchResult(results);
				mReader.postInvalidate();
			}
			else if(message.what == 10001){
				// Clears the reader's mBilling flag before the status is checked.
				mReader.mBilling = false;
				int arg1 = message.arg1;

				// Status 102 or 104 stores true in both Constant.isPurchase and preferences; 401
				// and every other status store false, each with its own toast.
				if (arg1 == 102 || arg1 == 104) {
					Constant.isPurchase = true;
					SharedPreferencesManager.setPurchaseflag(TextReaderActivity.this, true);
				} else if (arg1 == 401) {
					Constant.isPurchase = false;
					SharedPreferencesManager.setPurchaseflag(TextReaderActivity.this, false);
					Toast.makeText(TextReaderActivity.this, "取消订购", Toast.LENGTH_SHORT).show();
				} else {
					Constant.isPurchase = false;
					SharedPreferencesManager.setPurchaseflag(TextReaderActivity.this, false);
					Toast.makeText(TextReaderActivity.this, "订购失败", Toast.LENGTH_SHORT).show();
				}
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.textreader);
		initMenu();
		
		isNightMode = SharedPreferencesManager.getThemeOfColor(this);
		
		mSearchLayout = (RelativeLayout)findViewById(R.id.searchLayout);
		ImageView searchIv = (ImageView)findViewById(R.id.searchIv);
		searchIv.setOnClickListener(mSearchOnClickListener);
		
		mLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		mRightLayout = (LinearLayout) findViewById(R.id.linearLayout2);

		if(isNightMode){
			mLayout.setBackgroundResource(R.drawable.night_reader_bg_left);
			mRightLayout.setBackgroundResource(R.drawable.night_reader_bg_right);
		}
		
		// Takes the saved night-mode flag so the first draw matches the theme; it stays hidden
		// until doOnFetch gets the first text.
		mReader = new TextReader(this, isNightMode);
		mReader.setVisibility(View.GONE);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		mReader.setPadding(15, 15, 15, 15);
		mReader.setLayoutParams(lp);
		mReader.setOnTextViewListener(this);

		mReader.setTextTitle(Constant.bookInfo._name);
		mReader.setFont(SharedPreferencesManager.getTextSize(TextReaderActivity.this));
		
		mReader.mTextLength = Constant.totalLength;
		
		mLayout.addView(mReader);

		// Stays up until handler code 10 (layout finished) or code 11 with section 0 closes it.
		_waitingDialog.show();
		mTotalSectionIndex = Constant._section.size();
		Intent intent = getIntent();
		mCurrSectionIndex = intent.getIntExtra("sectionIndex", 0);
		// Only section 0 is requested at start; the index travels in arg1 of a code-0 message.
		sendMessageWithIndex(0);
		
	}
	
	private void initMenu() {
		// 按钮Grid
		menuView = View.inflate(this, R.layout.gridview_menu, null);
		menuDialog = new HGDialog(this);
		WindowManager.LayoutParams layoutParams = menuDialog.getWindow()
				.getAttributes();
		// Makes the menu dialog slightly translucent, dims the screen behind it and moves it 155
		// pixels down.
		layoutParams.alpha = 0.90f;
		layoutParams.dimAmount = 0.5f;
		layoutParams.y = 155;
		menuDialog.getWindow().setAttributes(layoutParams);
		menuDialog.setContentView(menuView);

		menuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// A second menu-key press closes the dialog; returning false leaves the key event
				// unconsumed.
				if (keyCode == KeyEvent.KEYCODE_MENU)
					dialog.dismiss();
				return false;
			}
		});

		menuGrid = (GridView) menuView.findViewById(R.id.gridview);
		menuGrid.setAdapter(getMenuAdapter(mMenuText, mMenuIcons,
				TextReaderActivity.this));
		menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				switch (position) {
				case 0:
					addBookmark();
					break;
				case 1:
					manageBookmark();
					break;
				case 2:
					setBright();
					break;
				case 3:
					jump();
					break;
				case 4://全文搜索
					search();
					break;
				case 5:
					setFont();
					break;
				case 6:
					finish(); //返回上级
					break;
				default:
					break;
				}
				// Runs after every choice, including finish(), so the dialog never stays open.
				menuDialog.dismiss();
			}
		});

	}

	private SimpleAdapter getMenuAdapter(String[] menuNameArray,
			int[] menuImageArray, Context context) {
		// Each row map uses the keys "itenImage" and "itemText", which must match the from-array
		// passed to SimpleAdapter below.
		ArrayList<HashMap<String, Object>> imagechange = new ArrayList<HashMap<String, Object>>(
				10);
		for (int len = 0; len < menuNameArray.length; len++) {
			HashMap<String, Object> interest = new HashMap<String, Object>(10);
			interest.put("itenImage", menuImageArray[len]);
			interest.put("itemText", menuNameArray[len]);
			imagechange.add(interest);
		}
		SimpleAdapter simperAdapter = new SimpleAdapter(context, imagechange,
				R.layout.item_menu, new String[] { "itenImage", "itemText" },
				new int[] { R.id.item_image, R.id.item_text });
		return simperAdapter;
	}

	private void initData() {
		for (int i = 0; i < mTotalSectionIndex; i++) {
			sendMessageWithIndex(i);
		}
	}

	/**
	 * Wraps the index in a code-0 message so the load starts from the handler rather than from the
	 * caller.
	 */
	private void sendMessageWithIndex(int index) {
		Message message = new Message();
		message.what = 0;
		message.arg1 = index;
		mHandler.sendMessage(message);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds a placeholder item so the options menu exists and the menu key reaches
		// onMenuOpened.
		menu.add("xx");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// The custom menu is not shown while the search bar is open.
		if (!isShowSLayout) {
			if (menuDialog == null) {
				menuDialog = new HGDialog(this);
				menuDialog.show();
			} else {
				menuDialog.show();
			}
		}
		return false;// 返回false禁用系统自带菜单
	}

	@Override
	public boolean fetchNext(Object type, boolean isNext) {
		return false;
	}

	private void doOnFetch(Message message) {
		
		// Makes the reader visible; arg1 0 replaces the text, and any other value appends it and
		// redraws.
		if (message.what == Constant.GETCONTENT) {
			mReader.setVisibility(View.VISIBLE);
			try {
				String text = (String) message.obj;

				if (message.arg1 == 0) {
					mReader.setText(text);
				} else {
					mReader.appendText(text);
					mReader.fresh();
					mReader.invalidate();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mReader.release();

	}

	@Override
	public void afterLayout(Object type, int status) {

		// Status 1 becomes handler code 10, which closes the waiting dialog on the UI thread.
		if (status == 1) {
			mHandler.sendEmptyMessage(10);
		} 
	}

	public void pointerCenter(Object type) {

	}

	/**
	 * 添加书签
	 */
	private void addBookmark() {
		final Bookmark bookmark = new Bookmark();
		bookmark._sectionTitle = "";
		// The bookmark stores the reader's mBookmark, with getmPercent() in _type and an empty
		// section title.
		bookmark._bookmark = mReader.mBookmark;
		bookmark._type = mReader.getmPercent();
		// Saved off the UI thread; the handler shows a toast when a Constant.SAVEBOOKMARK message
		// arrives.
		new Thread(){
			public void run() {
				Operation.saveBookmark(TextReaderActivity.this, bookmark, mHandler);
			}
		}.start();
	}
	/**
	 * 书签管理
	 */
	private void manageBookmark() {
		Intent intent = new Intent(TextReaderActivity.this,
				BookmarkActivity.class);
		// The result comes back through onActivityResult under request code TO_MANAGE_BOOKMARK.
		startActivityForResult(intent, TO_MANAGE_BOOKMARK);
	}
	/**
	 * 字体调节
	 */
	private void setFont() {
		int currSize = mReader.getFont();
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("字体调节");
		LinearLayout layout = (LinearLayout) View.inflate(this,
				R.layout.font_dialog, null);
		final SeekBar seekBar = (SeekBar) layout
				.findViewById(R.id.seekBar);
		// Font size is progress plus 20, so sizes run from 20 to 41; a current size of 26 puts the
		// bar at 6.
		seekBar.setMax(21);
		seekBar.setProgress(currSize - 20);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The new size is applied and saved only when the drag ends, not on every step.
				mReader.changeFont(seekBar.getProgress() + 20);
				SharedPreferencesManager.setTextSize(TextReaderActivity.this, seekBar.getProgress() + 20);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}
		});
		dialog.setView(layout);
		dialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		dialog.create().show();
	}
	// /字体调节end--------------------
	/**
	 * 进度跳转
	 */
	private void jump() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("跳转");
		LinearLayout layout = (LinearLayout) View.inflate(this,
				R.layout.jump_dialog, null);
		final TextView textView = (TextView) layout
				.findViewById(R.id.textView1);
		final SeekBar seekBar = (SeekBar) layout
				.findViewById(R.id.seekBar);
		// Bar position is mPercent times 100 and is read back divided by 10000; for example,
		// position 2550 shows "25.5%" while dragging and sends 0.255 to changePercent on release.
		seekBar.setProgress((int) (mReader.mPercent * 100));
		textView.setText(mReader.getPercent() + "%");

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mReader.changePercent(seekBar.getProgress() / 10000f);
				textView.setText(mReader.getPercent() + "%");

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				textView.setText(((float) progress / 100) + "%");

			}
		});
		dialog.setView(layout);
		dialog.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		dialog.create().show();
	}
	// 进度跳转end ---------------
	/**
	 * 主题调节
	 */
	private void setBright() {
		// Flips and saves the theme, then swaps the layout backgrounds, the text colour (light
		// grey at night, black by day) and the reader's background bitmap.
		isNightMode = !isNightMode;
		SharedPreferencesManager.setThemeOfColor(this, isNightMode);
		if(isNightMode){
			mLayout.setBackgroundResource(R.drawable.night_reader_bg_left);
			mRightLayout.setBackgroundResource(R.drawable.night_reader_bg_right);
			mReader.setColor(0xffb2b2b2);
			mReader.mBackGroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.night_reader_bg_left);
		}else{
			mLayout.setBackgroundResource(R.drawable.reader_bg_left);
			mRightLayout.setBackgroundResource(R.drawable.reader_bg_right);
			mReader.setColor(0xff000000);
			mReader.mBackGroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.reader_bg_left);
		}
		
		mReader.postInvalidate();
	}
	// 主题调节end  ---------------------
	/**
	 * 全文搜索
	 */
	private void search() {
		// Toggles the search bar and keeps isShowSLayout and mReader.isSearch in step with it.
		if(isShowSLayout ){
			mSearchLayout.setVisibility(View.GONE);
		}else{
			mSearchLayout.setVisibility(View.VISIBLE);
		}
		isShowSLayout = !isShowSLayout;
		mReader.isSearch = isShowSLayout;
	}

	private View.OnClickListener mSearchOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			EditText document = (EditText)mSearchLayout.findViewById(R.id.searchET);
			final String searchContent = document.getText().toString();
			
			// A blank query shows a toast and starts no search.
			if (searchContent == null || "".equals(searchContent)) {
				Toast.makeText(TextReaderActivity.this, "对不起，搜索内容不为空！", Toast.LENGTH_SHORT).show();
			} else {
				// The search runs on its own thread; the Constant.SEARCH branch of the handler
				// closes this dialog and shows the results.
				_waitingDialog.show();
				new Thread(){	
					public void run() {
						mReader.search(mHandler, searchContent);
					}
				}.start();
			}
		}
	};
	private void showSearchResult(ArrayList<SearchContent> results) {
		// An empty result list shows a toast instead of a dialog.
		if(results.size()>0){
			AlertDialog.Builder searchResultBuilder = new AlertDialog.Builder(this);
			searchResultBuilder.setTitle("全文搜索");
			
			LinearLayout layout = (LinearLayout)View.inflate(this, R.layout.search_result_dialog,null);
			LinearLayout searchResultlayout = (LinearLayout)layout.findViewById(R.id.searchResultLayout);
			
			for (SearchContent content : results) {
				
				TextView tv = new TextView(this);
				// Every row gets the same id, so the attached SearchContent tag is what tells rows
				// apart on click.
				tv.setId(9999);
				tv.setTextColor(Color.WHITE);
				tv.setEllipsize(TextUtils.TruncateAt.END);
				tv.setSingleLine(true);
				tv.setClickable(true);
				tv.setTextSize(18);
				tv.setPadding(30, 0, 10, 10);
				tv.setText(content._showSearchContent);
				tv.setTag(content);
				tv.setOnClickListener(_searchResultOnClickListener);
				searchResultlayout.addView(tv);
			}
			
			searchResultBuilder.setView(layout);
			
			searchResultBuilder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});
			// Stored before show() so a row click can dismiss this dialog.
			_searchResultDialog = searchResultBuilder.create();
			_searchResultDialog.show();
		}else{
			Toast.makeText(this, "未搜索到相应内容！", Toast.LENGTH_SHORT).show();
		}
	}
	private AlertDialog _searchResultDialog = null;
	private View.OnClickListener _searchResultOnClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			SearchContent betweenContent = (SearchContent)v.getTag();
			_searchResultDialog.dismiss();
			// Jumps to the hit's percent plus 0.0005.
			mReader.changePercent(0.0005f+betweenContent.percent);
		}
	};
	 
	// 全文搜索end ------------------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result code 100 from the bookmark screen triggers a jump.
		if (requestCode == TO_MANAGE_BOOKMARK && resultCode == 100) {

			String newPercent = data.getStringExtra("percent");// 获取书签进度
			float f = 0.0f;
			// An empty "percent" extra falls back to the current mPercent; for example, "40"
			// becomes (40 - 0.0005) / 100 = 0.399995.
			if (!"".equals(newPercent)) {
				f = Float.valueOf(newPercent);// 转化为百分比
			} else {
				f = mReader.mPercent;
			}
			
			mReader.changePercent((f-0.0005f) / 100);// 调转
		}
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isHandled = false;
		
		// While the search bar is open, back closes it and other keys do nothing; both cases
		// return false.
		if(isShowSLayout){
			if(keyCode == KeyEvent.KEYCODE_BACK){
				mSearchLayout.setVisibility(View.GONE);
				isShowSLayout = false;
				mReader.isSearch = isShowSLayout;
			}
		}else{
			isHandled = super.onKeyUp(keyCode, event);
		}
		return isHandled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isHandled = false;
		// A touch on the activity closes the open search bar and hides the keyboard for its text
		// field.
		if(isShowSLayout){
			mSearchLayout.setVisibility(View.GONE);
			isShowSLayout = false;
			mReader.isSearch = isShowSLayout;
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			EditText document = (EditText)mSearchLayout.findViewById(R.id.searchET);
			imm.hideSoftInputFromWindow(document.getWindowToken(),0);
		}else{
			isHandled = super.onTouchEvent(event);
		}

		return isHandled;
	}
	
	@Override
	public void onInitFinish(int arg0) {
	}
	@Override
	public void onQueryFinish(int arg0, HashMap arg1) {
	}
	@Override
	public void onBillingFinish(int status, HashMap billingInfo) {
		// Builds a summary string, adding each non-blank LeftDay, OrderId, Paycode or TradeID
		// entry for status 102 or 104, and otherwise uses Purchase.getReason. It then posts code
		// 10001 with the status in arg1, so flag and toast updates run on the UI thread.
		Log.d("SectionActivity", "billing finish, status code = " + status);
		String result = "订购结果：订购成功";
		Message message = mHandler.obtainMessage(10001);
		if (status == 102 || status == 104) {
			if (billingInfo != null) {
				String leftday = (String) billingInfo.get("LeftDay");
				if (leftday != null && leftday.trim().length() != 0) {
					result = "订购结果：订购成功,剩余时间 ： " + leftday;
				}
				String orderId = (String) billingInfo.get("OrderId");
				if (orderId != null && orderId.trim().length() != 0) {
					result = result + ",OrderID ： " + orderId;
				}
				String paycode = (String) billingInfo.get("Paycode");
				if (paycode != null && paycode.trim().length() != 0) {
					result = result + ",Paycode:" + paycode;
				}
				String tradeID = (String) billingInfo.get("TradeID");
				if (tradeID != null && tradeID.trim().length() != 0) {
					result = result + ",tradeID:" + tradeID;
				}
			}
		} else {
			result = "订购结果：" + Purchase.getReason(status);
		}
		message.arg1 = status;
		message.obj = result;
		message.sendToTarget();
	}
	@Override
	public void onBeforeDownload() {}
	@Override
	public void onAfterDownload() {}
	@Override
	public void onBeforeApply() {}
	@Override
	public void onAfterApply() {}
}
