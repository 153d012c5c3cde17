/*
 * Background service that polls for news on a timer and posts or cancels a single notification.
 * Each timer tick sends message 1 to the main-thread handler, which reloads the saved news id and
 * asks Operation for app info. The Simple_App reply saves the news id and shows the notification
 * when isNotify is set. On destroy the timer stops, the notification is removed and the id is
 * saved.
 */
package com.seldenia.ebook11552.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.seldenia.ebook11552.R;
import com.seldenia.ebook11552.base.Constant;
import com.seldenia.ebook11552.operation.Operation;

import java.util.Timer;
import java.util.TimerTask;

public class NotifyService extends Service {
	
	private Timer timer = new Timer();
	private TimerTask task;

	@Override
	public void onCreate() {
		super.onCreate();
		MainApplication.NewsId = this.getSharedPreferences("SP", MODE_PRIVATE).getString("newsid", "");
	}

	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}
	
	@Override
	public void onDestroy() {
		timer.cancel();
		showNotity(false);
		SharedPreferences.Editor sharedata = this.getSharedPreferences("SP",
				MODE_PRIVATE).edit();
		sharedata.putString("newsid", MainApplication.NewsId);
		sharedata.commit();
		super.onDestroy();
		
	}
	

	@Override
	public void onStart(Intent intent, int startId) {
		// Each onStart call schedules another task on the same timer.
		task = new TimerTask() {
			
			@Override
			public void run() {
				//判断消息有无
				mHandler.sendEmptyMessage(1);
			}
		};
		// The first run comes after APP_TASK_TIME seconds, then repeats every APP_CYCLE_TIME,
		// which is passed unchanged as milliseconds. For example, a task time of 5 gives a 5000 ms
		// delay.
		timer.schedule(task, Constant.APP_TASK_TIME * 1000, Constant.APP_CYCLE_TIME);
		super.onStart(intent, startId);
		
	}
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what==1)
			{		
				MainApplication.NewsId = NotifyService.this.getSharedPreferences("SP", MODE_PRIVATE).getString("newsid", "");
				//查询有无新的信息
				Operation.getSimpleAppInfo(NotifyService.this, mHandler);
			}
			else if (msg.what==Constant.Simple_App) {
				// Only a non-empty id is saved, so an empty one leaves the stored id unchanged.
				if (MainApplication.NewsId != null
						&& !"".equals(MainApplication.NewsId)) {
					SharedPreferences.Editor sharedata = getSharedPreferences(
							"SP", MODE_PRIVATE).edit();
					sharedata.putString("newsid", MainApplication.NewsId);
					sharedata.commit();
				}
				if (MainApplication.isNotify)
				{
					showNotity(true);
				}
			}
		}
	};

	

	/**
	 * @param isNotity 是否显示 true显示 false关闭
	 */
	private void showNotity(Boolean isNotity) {
		NotificationManager mNotifyMgr = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		String tickerText = getResources().getString(R.string.app_name);
		long when = System.currentTimeMillis();
		String title = getResources().getString(R.string.app_name);
		String message = MainApplication.NewsTxt;
		Intent intent = new Intent(this, StartActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Creating a channel that already exists leaves it in place, so this runs on every call.
		mNotifyMgr.createNotificationChannel(new NotificationChannel("news", title,
				NotificationManager.IMPORTANCE_DEFAULT));
		Notification notification = new Notification.Builder(this, "news")
				.setSmallIcon(R.drawable.ic_launcher).setTicker(tickerText).setWhen(when)
				.setContentTitle(title).setContentText(message)
				.setContentIntent(PendingIntent.getActivity(this, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
				.build();
		// Assigning the field replaces any other flags with auto-cancel, so tapping the
		// notification both opens the launcher activity and clears it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		if (isNotity) {
			// Posting and cancelling both use id 1, so there is at most one notification, and each
			// new one replaces the previous.
			mNotifyMgr.notify(1, notification);
		} else {
			mNotifyMgr.cancel(1);
		}

	}


}
