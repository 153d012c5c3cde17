package com.seldenia.ebook11552.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.seldenia.ebook11552.R;
import com.seldenia.ebook11552.base.Constant;
import com.seldenia.ebook11552.operation.Operation;
import com.seldenia.ebook11552.operation.SharedPreferencesManager;
import com.seldenia.mmbook.bean.AppInfo;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;

public class StartActivity extends BaseActivity implements OnPurchaseListener{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ImageView mImageView = new ImageView(this);   
		mImageView.setImageResource(initImage());  
		setContentView(mImageView);
		
	        //取应用版本信息
		
		try {
			Constant.APP_VERSION = getResources().getString(R.string.app_version);
			getResources().getString(R.string.period);
		} catch (NumberFormatException e) {
		      e.printStackTrace();
		}
		
		mHandler.sendEmptyMessageDelayed(0, 2000);
		
		//初始化计费器
		initBilling();
	}
	
	private void initBilling() {
		
	}

	private int initImage() {
		int resID = getResources().getIdentifier("cover1", "drawable",getPackageName());  
		
		return resID;
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0) {
				Operation.getAppInfo(StartActivity.this, mHandler);
			} else if(msg.what == 10000) {
				Toast.makeText(StartActivity.this, "初始化："+(String)msg.obj, Toast.LENGTH_LONG).show();
			} else if(msg.what == Constant.APP) {
				AppInfo appInfo = (AppInfo)msg.obj;
				
				if(appInfo != null) {
					Constant.RECOMMEND_MESSAGE = appInfo.appRecommend;
					Constant.UPDATE_VERSION = appInfo.clientVersion;
					Constant.IS_UPDATE = appInfo.clientIsUpdate;
					Constant.IS_FORCE = appInfo.clientIsForce;
					Constant.UPDATE_DOWNLOADURL = appInfo.clientDownLoadUrl;
					Constant.APP_NAME = appInfo.appName;
					
					SharedPreferencesManager.getFirstStart(StartActivity.this);
				}
				
				startActivity(new Intent(StartActivity.this, MainActivity.class));
				
				finish();
			}
		}
	};
	
	private void showFailDialog() {
		Log.e("test", "请求数据失败");
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(StartActivity.this);
		builder.setTitle("提示")
			   .setMessage("此应用程序需要网络介入，请启动移动网络或无线网络下载数据。")
			   .setPositiveButton("设置", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
					startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
					finish();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).create().show();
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
	public void onBillingFinish(int arg0, HashMap arg1) {
		
	}

	@Override
	public void onInitFinish(int arg0) {
		
	}

	@Override
	public void onQueryFinish(int arg0, HashMap arg1) {
		
	}
}
