package com.seldenia.ebook11552.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.seldenia.ebook11552.base.Constant;
import com.seldenia.ebook11552.operation.Operation;
import com.seldenia.ebook11552.operation.SharedPreferencesManager;
import com.seldenia.mmbook.bean.AppInfo;

/**
 * The start screen's handler, named as UpdateDialogListener and SkipDialogListener know it.
 */
class StartActivity$1 extends Handler {
	final StartActivity activity;

	StartActivity$1(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if(msg.what == 0) {
			Operation.getAppInfo(activity, this);
		} else if(msg.what == Constant.INIT_FINISH) {
			Toast.makeText(activity, "初始化："+(String)msg.obj, Toast.LENGTH_LONG).show();
		} else if(msg.what == Constant.APP) {
			AppInfo appInfo = (AppInfo)msg.obj;
			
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
