/*
 * Shows a disclaimer screen under the title bar from initTitle, with a bold title and body text
 * taken from string resources.
 */
package com.seldenia.ebook11552.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.seldenia.ebook11552.R;

public class StatementActivty extends BaseActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.statement);
		
		initTitle("免责声明");
		
		TextView statement_title = (TextView)findViewById(R.id.statement_title);
		// Fake bold draws the title heavier without needing a bold typeface.
		statement_title.getPaint().setFakeBoldText(true);
		statement_title.setText(R.string.statement_title);
		
		TextView statement_content = (TextView)findViewById(R.id.statement_content);
		statement_content.setText(R.string.statement_content);
	}
}
