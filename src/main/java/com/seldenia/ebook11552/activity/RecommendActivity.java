/*
 * Sends a recommendation text by SMS. onCreate fills the message box from
 * Constant.RECOMMEND_MESSAGE. onAdd opens the contact phone picker with request code 1, and
 * onActivityResult copies the picked number into the phone field. onSend checks both fields,
 * validates the number with isValid, sends the text and reports the outcome in a toast. It closes
 * the screen only when sending raised no exception.
 */
package com.seldenia.ebook11552.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.seldenia.ebook11552.R;
import com.seldenia.ebook11552.base.Constant;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecommendActivity extends BaseActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.recommend);
		
		initTitle("\u63a8\u8350");
		init();
	}
	
	private void init() {
		EditText recommend_text = (EditText)findViewById(R.id.recommend_text);
		recommend_text.setText(Constant.RECOMMEND_MESSAGE);
	}
	
	
	/**
	 * Starts the phone picker; onActivityResult only reads results carrying the request code 1
	 * used here.
	 */
	public void onAdd(View view) {
        Intent i = new Intent();  
        i.setAction(Intent.ACTION_PICK);  
        i.setData(Uri.parse("content://contacts/phones"));    
        startActivityForResult(i, 1);
	}
	
	public void onSend(View view) {
		String phone_num = ((EditText)findViewById(R.id.input_phonenum)).getText().toString();
		String recommend_content = ((EditText)findViewById(R.id.recommend_text)).getText().toString();
		
		// An empty number or empty message stops here with a toast, and nothing is sent.
		if("".equals(phone_num) || "".equals(recommend_content)) {
			Toast.makeText(this, "\u8bf7\u8f93\u5165\u6536\u4ef6\u4eba\u6216\u4f60\u7684\u63a8\u8350\u4fe1\u606f\u3002", Toast.LENGTH_SHORT).show();
			
			return;
		}
		
		if(!isValid(phone_num)) {
			Toast.makeText(this, "\u8bf7\u8f93\u5165\u6b63\u786e\u624b\u673a\u53f7\u7801", Toast.LENGTH_SHORT).show();
			
			return;
		}
		
		SmsManager smsManager = SmsManager.getDefault();
		try{
		// Texts of up to 70 characters go as one SMS; longer ones are split by divideMessage, and
		// each part is sent as its own message to the same number.
		if(recommend_content.length() <= 70){
			smsManager.sendTextMessage(phone_num, null, recommend_content, null, null);
		}else{
			ArrayList<String> texts = smsManager.divideMessage(recommend_content);
			for (String string : texts) {
				smsManager.sendTextMessage(phone_num,null,string,null,null);
			}
		}
		}catch (Exception e) {
			Toast.makeText(this, "\u63a8\u8350\u77ed\u4fe1\u53d1\u9001\u5931\u8d25", Toast.LENGTH_SHORT).show();
			
			// Returning here keeps the screen open for another try; finish runs only after every
			// part was handed to SmsManager without an exception.
			return;
		}
		Toast.makeText(this, "\u63a8\u8350\u77ed\u4fe1\u53d1\u9001\u5b8c\u6210", Toast.LENGTH_SHORT).show();
		finish();
	}
	
	/**
	 * Accepts either a "+86" prefix followed only by digits, or exactly 11 digits. Example:
	 * "+8613812345678" is cut to "13812345678" and passes, while a 10-character number without the
	 * prefix returns false at once. "+86" alone leaves an empty string, which fails because \d+
	 * needs at least one digit.
	 */
	private boolean isValid(String mobiles) {
		String tempStr = null;
		if (mobiles != null) {
			if(mobiles.startsWith("+86")) {
				tempStr = mobiles.substring(3);
			}else if (mobiles.length() == 11) {
				tempStr = mobiles;
			}else {
				return false;
			}
			
		} else {
			tempStr = mobiles;
		}

		Pattern p = Pattern.compile("\\d+");
		Matcher m = p.matcher(tempStr);
		return m.matches();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for the picker's request code that carry data are handled; a result without
		// data is ignored.
		if(requestCode==1 && data != null) {
			Uri result = data.getData();
			
			String[] PHONES_PROJECTION = new String[] {
				"name", "number"};
	 
			Cursor phoneCursor = getContentResolver().query(result, PHONES_PROJECTION, null,null,null);
			
			if (phoneCursor.moveToFirst())
			{
				// Column 1 is "number" in PHONES_PROJECTION, so the first row's number fills the
				// phone field.
				int phoneNumberIndex = 1;
				
				String phoneNumber = phoneCursor.getString(phoneNumberIndex);
				
				((EditText)findViewById(R.id.input_phonenum)).setText(phoneNumber);
			}
			phoneCursor.close();
		}
	}
}
