/*
 * Shows a swipeable series of tutorial images, with a button that opens MainActivity and closes
 * this screen. When opened with the "from_help" extra, the button stays hidden and no scroll
 * listener is set. Otherwise the button appears only on the last page, and the back key also leads
 * home.
 */
package com.seldenia.ebook11552.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.seldenia.ebook11552.R;

public class TutorialsActivity extends BaseActivity implements TutorialsScrollView.ScrollStateListener {
	
	private TutorialsScrollView tutorialsScrollView;
	private ImageView tutorialsGo;
	private boolean mIsFromHelp = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorials);
		
		
		tutorialsScrollView = (TutorialsScrollView) findViewById(R.id.tutorials_container);
		// The image array is set up before onCreate runs, so it is ready to hand over here.
		tutorialsScrollView.addTitorials(tutorialsImg);
		
		tutorialsGo = (ImageView) findViewById(R.id.tutorials_go);
		tutorialsGo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toHome();
			}
		});
		mIsFromHelp = getIntent().getBooleanExtra("from_help", false);
		
		if (mIsFromHelp) {
			tutorialsGo.setVisibility(View.GONE);
		} else {
			tutorialsScrollView.setOnScrollStateListener(this);
		}
	}
	

	private int[] tutorialsImg = new int[] { 
			R.drawable.tutorials1,
			R.drawable.tutorials2,
			R.drawable.tutorials3,
			R.drawable.tutorials4
			};
	
	private void toHome() {
		Log.e("info", "33");
		startActivity(new Intent(TutorialsActivity.this,MainActivity.class));
		finish();
	}


	@Override
	public void onScrollState(int offset) {
		// The button shows only on the last page; with four images, offsets 0–2 hide it and 3
		// shows it.
		if (offset < tutorialsImg.length - 1) {
			tutorialsGo.setVisibility(View.GONE);
		} else {
			tutorialsGo.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Lets the scroll view free its resources before the activity is destroyed.
		if (tutorialsScrollView != null) {
			tutorialsScrollView.clean();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back goes to MainActivity only when the screen was not opened from help; the key is
		// still passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && !mIsFromHelp) {
			toHome();
		}
		return super.onKeyUp(keyCode, event);
	}
}
