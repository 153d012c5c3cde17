/*
 * Shows the market page taken from the shared app info in a web view. A progress dialog stays up
 * until the page reports full progress.
 */
package com.seldenia.ebook11552.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.seldenia.ebook11552.R;

public class MarketActivity extends BaseActivity {
	private WebView webView;
	private ProgressDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, so this call comes even
		// before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market);
		this.initTitle("应用市场");

		webView = (WebView) findViewById(R.id.webView);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only a progress of 100 closes the dialog. Because dismiss() sets the field to
				// null, any later report of 100 does nothing.
				if (newProgress == 100) {
					dismiss();
				}
			}
		});

		showProsess("提示", "正在加载...");
		webView.loadUrl(MainApplication.appInfo.getMarketurl());
	}

	protected void showProsess(String title, String message) {
		progress = ProgressDialog.show(this, title, message, true, false);
		progress.setCancelable(true);
	}

	protected void dismiss() {
		if (progress != null) {
			progress.dismiss();
		}
		progress = null;
	}
}
