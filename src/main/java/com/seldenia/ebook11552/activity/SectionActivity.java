/*
 * Shows the book's section list and gates later sections behind a purchase. onCreate shows a
 * waiting dialog and calls Operation.getSection on a background thread, passing _handler; a
 * GETSECTION message then builds one row per entry of Constant._section. Tapping a row either
 * starts an order through Constant.purchase, when the row is at or past Constant.charge_point and
 * nothing is bought, or opens TextReaderActivity at that index. onBillingFinish posts message
 * 10001 to _handler, which updates the rows and the stored purchase flag.
 */
package com.seldenia.ebook11552.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldenia.ebook11552.R;
import com.seldenia.ebook11552.base.Constant;
import com.seldenia.ebook11552.base.Section;
import com.seldenia.ebook11552.operation.Operation;
import com.seldenia.ebook11552.operation.SharedPreferencesManager;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class SectionActivity extends BaseActivity implements OnPurchaseListener{
	
	private LinearLayout _sectionLayout = null;
	/**
	 * Index of the last tapped section in Constant._section, or -1 if its tag matched none; after
	 * a status of 102 or 104, _handler opens the reader at this index.
	 */
	private int mCatalogNum = 0;
	private Section section;
	/**
	 * Row currently drawn as focused; it is repainted normal when a different row is tapped.
	 */
	private View mClickItem;
	
	/**
	 * Created on the main thread without a looper argument, so messages from the loader thread and
	 * from onBillingFinish are handled on the main thread.
	 */
	private Handler _handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == Constant.GETSECTION) {
				_waitingDialog.hide();
				
				flashSection(0);
			}else if(msg.what == 10001) {
				// arg1 carries the billing status code that onBillingFinish put in the message.
				switch (msg.arg1) {
				case 104:
				case 102:
					// Status 102 or 104 repaints every row, stores the purchase flag and then
					// opens the section whose tap started the order.
					reductionSection(_sectionLayout);
					
					Constant.isPurchase = true;
					SharedPreferencesManager.setPurchaseflag(SectionActivity.this, true);
					
					Intent intent = new Intent(SectionActivity.this, TextReaderActivity.class);
					intent.putExtra("sectionIndex", mCatalogNum);
					intent.putExtra("title", section._title);
					startActivity(intent);
					break;
				// Status 401 and any other code both clear the in-memory and the stored purchase
				// flag; they differ only in the toast shown.
				case 401:
					Constant.isPurchase = false;
					SharedPreferencesManager.setPurchaseflag(SectionActivity.this, false);
					Toast.makeText(SectionActivity.this, "取消订购", Toast.LENGTH_SHORT).show();
					break;
				default:
					Constant.isPurchase = false;
					SharedPreferencesManager.setPurchaseflag(SectionActivity.this, false);
					Toast.makeText(SectionActivity.this, "订购失败", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
			
			
	};
	
	private View.OnClickListener _onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sectionItemLayout:
				
				int index = 0;
				boolean found = false;
				
				// Each row's tag is its Section object, set in flashSection; the loop matches by
				// identity, not equals, so index is the list slot the row was built from.
				section = (Section)v.getTag();
				for(Section s:Constant._section) {
					if(s == section) {
						found = true;
						break;
					}
					index++;
				}
				if(!found)
					index = -1;
				
				mCatalogNum = index;
				
				// locked sections are not opened until purchased
				if(!"".equals(Constant.mPaycode)&&(mCatalogNum+1)>=Constant.charge_point&&!Constant.isPurchase) {
					// Worked case: with charge_point 5, tapping the fifth row gives index 4, and
					// 4+1 >= 5 sends it to the order flow; an empty paycode or a stored purchase
					// skips this gate. The break leaves the row unhighlighted, and the reader
					// opens later from _handler.
					Constant.purchase.order(SectionActivity.this, Constant.mPaycode, SectionActivity.this);
					break;
				}
				
				
				if(index != -1) {
					ImageView iv = (ImageView)v.findViewById(R.id.sectionIv);
					TextView tv = (TextView)v.findViewById(R.id.sectionTv);
					
					// The tapped row is drawn focused and the previous focused row, if different,
					// is reset, so at most one row shows focus.
					iv.setImageResource(R.drawable.book_focus);
					tv.setTextColor(getResources().getColor(R.color.section_item_focus));
					
					if(mClickItem != null && mClickItem != v) {
						iv = (ImageView)mClickItem.findViewById(R.id.sectionIv);
						tv = (TextView)mClickItem.findViewById(R.id.sectionTv);
						
						iv.setImageResource(R.drawable.book_normal);
						tv.setTextColor(getResources().getColor(R.color.section_item_normal));
					}
					
					mClickItem = v;
					
					Intent intent = new Intent(SectionActivity.this, TextReaderActivity.class);
					intent.putExtra("sectionIndex", index);
					intent.putExtra("title", section._title);
					startActivity(intent);
				}
				
				break;
			default:
				
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.section);
		
		_sectionLayout = (LinearLayout)findViewById(R.id.sectionLayout);
		
		// The dialog stays up until the GETSECTION message is handled; onDestroy dismisses it in
		// case the activity closes first.
		_waitingDialog.show();
		
		new Thread(){
			public void run() {
				Operation.getSection(SectionActivity.this, Constant.BOOKCONTENT_PATH, _handler);
			}
		}.start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// While the purchase flag is set, every return to this screen redraws all rows with the
		// normal icon and colour, replacing lock icons.
		if(Constant.isPurchase)
			reductionSection(_sectionLayout);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		_waitingDialog.dismiss();
	}
	
	/*********************************************
	 * 显示章节列表
	 */
	private void flashSection(int random){
		
		// Rows are appended in list order, so child i of _sectionLayout matches Constant._section
		// index i. The lock rule matches the click handler: with charge_point 3, rows from i=2 on
		// (i+1 >= 3) get the lock icon and grey text until a purchase.
		int num = Constant._section.size();
	
		for(int i=0; i<num; i++)
		{
			Section section = Constant._section.get(i);
		
			LinearLayout layout = (LinearLayout)View.inflate(this, R.layout.section_item, null);
			layout.setTag(section);
			layout.setOnClickListener(_onClickListener);
		
			TextView title = (TextView)layout.findViewById(R.id.sectionTv);
			title.setText(section._title);
			
			ImageView img = (ImageView)layout.findViewById(R.id.sectionIv);
			
			if(!"".equals(Constant.mPaycode)&&!Constant.isPurchase&&i+1>=Constant.charge_point){
				img.setImageResource(R.drawable.lock_bg);
				
				title.setTextColor(0xffa1a1a1);
			} else{
				img.setImageResource(R.drawable.book_normal);
				
				title.setTextColor(0xff000000);
			}
			
			_sectionLayout.addView(layout);
		}
	}
	
	private void reductionSection(View v) {
		LinearLayout sectionLayout = _sectionLayout;
		
		// Repaints the existing rows in place with the normal icon and colour, without rebuilding
		// them.
		int childCount = sectionLayout.getChildCount();
		
		for(int i = 0; i < childCount; i++) {
			LinearLayout layout = (LinearLayout)sectionLayout.getChildAt(i);
			
			ImageView iv = (ImageView)layout.findViewById(R.id.sectionIv);
			TextView tv = (TextView)layout.findViewById(R.id.sectionTv);
			
			iv.setImageResource(R.drawable.book_normal);
			tv.setTextColor(getResources().getColor(R.color.section_item_normal));
		}
	}

	@Override
	public void onAfterApply() {
		
	}

	@Override
	public void onAfterDownload() {
		
	}

	@Override
	public void onBeforeApply() {
		
	}

	@Override
	public void onBeforeDownload() {
		
	}

	@Override
	public void onBillingFinish(int status_code, HashMap arg1) {
		Log.d("SectionActivity", "billing finish, status code = "
				+ status_code);
		// For 102 and 104 the result text gains any non-blank LeftDay, OrderId, Paycode and
		// TradeID values from the map; other codes use Purchase.getReason. The text rides in
		// msg.obj, while _handler acts on arg1.
		String result = "订购结果：订购成功";
		Message msg = _handler.obtainMessage(10001);

		switch (status_code) {
		case 102:
		case 104:
			if (arg1 != null) {
				String leftday = (String) arg1.get("LeftDay");
								
				if (leftday != null && leftday.trim().length() != 0)
					result = result + ",剩余时间 ： " + leftday;

				String orderID = (String) arg1.get("OrderId");
				if (orderID != null && orderID.trim().length() != 0)
					result = result + ",OrderID ： " + orderID;

				String paycode = (String) arg1.get("Paycode");
				if (paycode != null && paycode.trim().length() != 0)
					result = result + ",Paycode:" + paycode;

				String tradeID = (String) arg1.get("TradeID");
				if (tradeID != null && tradeID.trim().length() != 0)
					result = result + ",tradeID:" + tradeID;

			}
			break;
		default:
			result = "订购结果：" + Purchase.getReason(status_code);
		}

		msg.arg1 = status_code;
		msg.obj = result;
		msg.sendToTarget();
	}

	@Override
	public void onInitFinish(int code) {		
	}

	@Override
	public void onQueryFinish(int code, HashMap arg1) {		
	}
}
