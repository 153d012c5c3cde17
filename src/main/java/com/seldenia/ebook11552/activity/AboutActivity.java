/*
 * Shows an about screen with a titled header, the app name followed by the version constant, and a
 * fixed credit text whose first line carries the author.
 */
package com.seldenia.ebook11552.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.seldenia.ebook11552.R;
import com.seldenia.ebook11552.base.Constant;

public class AboutActivity extends BaseActivity {
	TextView txtView_appName;
	TextView txtView_about;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.about);
		this.initTitle("关于");
		
		txtView_appName = (TextView)findViewById(R.id.txtView_appName);
		txtView_appName.setText(this.getString(R.string.app_name) + "  " + Constant.APP_VERSION);
		
		txtView_about = (TextView)findViewById(R.id.about);
		// The author comes from the static appInfo, so it shows whatever that object holds when
		// this screen opens.
		String about = "应用制作人：" + MainApplication.appInfo.getAuthor()
				     + "\n平台支撑商：Example Co."
				     + "\n商务合作邮箱：contact@partner.example";
		
		txtView_about.setText(about);
	}
}
