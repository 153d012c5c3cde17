/*
 * Settings screen. A toggle saved under "isNotify" in the "SP" preferences starts or stops
 * NotifyService. onItemClick routes each settings row by its view id to sharing, an update check
 * or another screen. When the Constant flags mark an update, the check offers a download through
 * the custom dialog and opens the link with ACTION_VIEW.
 */
package com.seldenia.ebook11552.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.brasanix.share.android.activity.helper.MCShareLaunchShareHelper;
import com.seldenia.ebook11552.R;
import com.seldenia.ebook11552.base.Constant;

public class MoreSettingActivity extends BaseActivity {
	private ToggleButton appinfo_toggle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.more_setting);
		this.initTitle("更多设置");
		appinfo_toggle = (ToggleButton) findViewById(R.id.appinfo_toggle);

		// 设置为默认通知
		// Notifications default to on when no preference has been stored yet.
		appinfo_toggle.setChecked(getSharedPreferences("SP", MODE_PRIVATE).getBoolean("isNotify", true));
		appinfo_toggle
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Setting the state the button already holds does not fire this listener
						// again, because CompoundButton returns early when the value is unchanged.
						appinfo_toggle.setChecked(isChecked);
						SharedPreferences.Editor sharedata = getSharedPreferences(
								"SP", MODE_PRIVATE).edit();
						sharedata.putBoolean("isNotify", isChecked);
						// commit() writes the value at once, before the service is started or
						// stopped.
						sharedata.commit();
						Intent intent = new Intent();
						intent.setClass(MoreSettingActivity.this,
								NotifyService.class);
						if (isChecked) {
							startService(intent);
						} else {
							stopService(intent);
						}
					}
				});
	}

	public void onItemClick(View view) {
		switch (view.getId()) {
		case R.id.setting_item_recommend:
			// This share text matches the one built in the main screen's menu.
			String content = "快乐一起分享，刚下载 #" + Constant.APP_NAME + "#试用后，还不错，顶一下。"
					+ "Android电子书应用 " + "下载地址 " + Constant.UPDATE_DOWNLOADURL;
			MCShareLaunchShareHelper.shareContentWithBitmap(content,
					BitmapFactory.decodeResource(getResources(),
							R.drawable.ic_launcher), "", "", this);

			break;

		case R.id.setting_item_checkUpdate:
			// Both flags are compared with the string "1"; any other value, including null, means
			// no update or not forced.
			if ("1".equals(Constant.IS_UPDATE)) {
				String updateMsg = "";
				if ("1".equals(Constant.IS_FORCE)) {
					updateMsg = "发现新版本" + Constant.UPDATE_VERSION
							+ "。旧版本无法正常使用";
				} else {
					updateMsg = "发现新版本" + Constant.UPDATE_VERSION;
				}

				// Constructing the dialog already shows it, so the chained setters fill a dialog
				// that is on screen.
				final AlertDialog dialog = new AlertDialog(this);
				dialog.setMessage(updateMsg)
						.setPositiveBtn("更新", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();

								turnToUrl(MoreSettingActivity.this,
										Constant.UPDATE_DOWNLOADURL);
							}
						}).setNegativeBtn(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
			} else {
				Toast.makeText(this, "当前已是最新版本。", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.setting_item_market:
			startActivity(new Intent(this, MarketActivity.class));
			break;

		case R.id.setting_item_guide:
			Intent intent = new Intent(this,TutorialsActivity.class);
			intent.putExtra("from_help", true);
			startActivity(intent);
			break;

		case R.id.setting_item_suggest:
			startActivity(new Intent(this, OpinionActivity.class));
			break;

		case R.id.setting_item_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.setting_item_statement:
			startActivity(new Intent(this, StatementActivty.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 调用系统浏览器打开URL
	 */
	private void turnToUrl(Context context, String url) {
		// A null or empty URL is ignored. Any other URL is parsed and handed to whatever app
		// handles ACTION_VIEW for it.
		if (null == url || "".equals(url)) {
			return;
		} else {
			Uri uri = Uri.parse(url);
			context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
	}
}
