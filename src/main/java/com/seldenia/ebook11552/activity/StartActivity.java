/*
 * Runs the launch screen. It shows the cover image, loads version and timing settings from string
 * resources into Constant, starts NotifyService once per process and sets up billing. Two seconds
 * after onCreate, StartHandler's message 0 calls Operation.getAppInfo with the handler as target.
 * An APP message copies that data into Constant and MainApplication, then either shows an update
 * dialog or opens MainActivity and finishes. Billing init reports back through onInitFinish as an
 * INIT_FINISH toast.
 */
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
import mm.purchasesdk.Purchase;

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
			// A non-numeric value is printed and ends the block, so a bad task time also leaves
			// the cycle time unset.
			Constant.APP_TASK_TIME = Integer.parseInt(getResources().getString(R.string.app_task_time));
			Constant.APP_CYCLE_TIME = Integer.parseInt(getResources().getString(R.string.app_cycle_time));
		} catch (NumberFormatException e) {
		      e.printStackTrace();
		}
		
		// MainApplication.isRun keeps NotifyService from being started twice in one process; the
		// "isNotify" preference counts as true when never set.
		if (!MainApplication.isRun && getSharedPreferences("SP", MODE_PRIVATE).getBoolean("isNotify", true)) {
			MainApplication.isRun = true;
			startService(new Intent(this, NotifyService.class));
		}
		
		// Message 0 starts the app-info request in StartHandler; the delay keeps the cover on
		// screen for at least two seconds.
		mHandler.sendEmptyMessageDelayed(0, 2000);
		
		//初始化计费器
		initBilling();
	}
	
	private void initBilling() {
		Constant.mPaycode = getString(R.string.pay_code);
		Constant.charge_point = Integer.parseInt(getString(R.string.charge_point));
		Constant.APPID = getString(R.string.app_id);
		Constant.APPKEY = getString(R.string.app_key);
		// Loads the stored purchase flag into Constant.isPurchase, which SectionActivity reads for
		// its lock checks.
		Constant.isPurchase = SharedPreferencesManager.getPurchaseflag(this);
		Constant.purchase = Purchase.getInstance();
		// App id and key are set before init; init reports back through onInitFinish on this
		// activity.
		Constant.purchase.setAppInfo(Constant.APPID, Constant.APPKEY);
		Constant.purchase.init(this, this);
	}

	private int initImage() {
		// Looks up the drawable named cover1 by name; getIdentifier returns 0 when no such
		// resource exists.
		return getResources().getIdentifier("cover1", "drawable",getPackageName());
	}
	
	private Handler mHandler = new StartHandler(this);
	
	@Override
	protected void onDestroy() {
		// Removing the pending message 0 stops the delayed app-info request from running after the
		// screen is gone.
		mHandler.removeMessages(0);
		super.onDestroy();
	}
	
	private void showFailDialog() {
		Log.e("test", "请求数据失败");
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(StartActivity.this);
		// Both buttons finish the start screen; the positive one first opens the system wireless
		// settings.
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
		// Forwards the readable reason for the init code to the handler, which shows it in a long
		// toast.
		mHandler.obtainMessage(Constant.INIT_FINISH, Purchase.getReason(arg0)).sendToTarget();
	}

	@Override
	public void onQueryFinish(int arg0, HashMap arg1) {
		
	}

	/**
	 * The start screen's handler; UpdateDialogListener and SkipDialogListener reach the screen
	 * through it.
	 */
	static class StartHandler extends Handler {
		/**
		 * The dialog listeners start activities and finish the screen through this reference.
		 */
		final StartActivity activity;

		StartHandler(StartActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0) {
				Operation.getAppInfo(activity, this);
			} else if(msg.what == Constant.INIT_FINISH) {
				Toast.makeText(activity, "初始化："+msg.obj, Toast.LENGTH_LONG).show();
			} else if(msg.what == Constant.APP) {
				AppInfo appInfo = (AppInfo)msg.obj;
			
				// With a null appInfo the Constant fields keep their earlier values, and the
				// update check below uses those.
				if(appInfo != null) {
					MainApplication.appInfo = appInfo;
					Constant.RECOMMEND_MESSAGE = appInfo.appRecommend;
					Constant.UPDATE_VERSION = appInfo.clientVersion;
					Constant.IS_UPDATE = appInfo.clientIsUpdate;
					Constant.IS_FORCE = appInfo.clientIsForce;
					Constant.UPDATE_DOWNLOADURL = appInfo.clientDownLoadUrl;
					Constant.APP_NAME = appInfo.appName;
				
					SharedPreferencesManager.getFirstStart(activity);
				}
			
				// An update flag of "1" shows the dialog and returns, so navigation waits for
				// UpdateDialogListener or SkipDialogListener; a forced update also gets the extra
				// sentence appended to the message.
				if("1".equals(Constant.IS_UPDATE)) {
					String updateMsg = "发现新版本" + Constant.UPDATE_VERSION;
					if("1".equals(Constant.IS_FORCE)) {
						updateMsg += "。旧版本无法正常使用";
					}
					AlertDialog dialog = new AlertDialog(activity);
					dialog.setMessage(updateMsg)
							.setPositiveBtn("更新", new UpdateDialogListener(this, dialog))
							.setNegativeBtn(new SkipDialogListener(this, dialog));
					return;
				}
			
				activity.startActivity(new Intent(activity, MainActivity.class));
			
				activity.finish();
			}
		}
	}
}
