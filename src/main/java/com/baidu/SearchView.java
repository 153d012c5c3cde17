/*
 * Composite search box: a text field fills the row while a fixed-width button sits at its right
 * edge, and a click opens the typed text as a browser search. The two-argument constructor reads
 * custom layout attributes, converts sizes with DisplayUtil, and loads the button's state images
 * through ImageUtils from assets. Only that constructor builds the child views; the one-argument
 * constructor leaves the layout empty and both fields null.
 */
package com.baidu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

/**
 * 百度一下的bt_baidu 组合控件
 *
 */
public class SearchView extends RelativeLayout {

 
	private EditText et_search;
	private Button bt_baidu;

	/**
	 * Fixed id given to the text field.
	 */
	private static final int et_searchId = 10000;
	
	public SearchView(Context context) {
		super(context);
	}

	/**
	 * Throws when a required attribute is missing or not an integer, which fails inflation of the
	 * layout that uses this view.
	 */
	public SearchView(final Context context, AttributeSet attrs) throws Exception{
		super(context, attrs);
		
		// Attributes are read only under this namespace, so the layout must declare its prefix
		// with this exact value.
		String namespace = "http://schemas.android.com/apk/lib/com.baidu";
		 
		String id = attrs.getAttributeValue(namespace, "bid");
		String hint = attrs.getAttributeValue(namespace, "hint");
		
		String str_buttonWidth=attrs.getAttributeValue(namespace, "buttonWidth");
		String str_buttonTextSize=attrs.getAttributeValue(namespace, "buttonTextSize");
		String buttonTextColor=attrs.getAttributeValue(namespace, "buttonTextColor");
		
		int buttonWidth = -1;
		int buttonTextSize = -1;
		
		// Both numbers are parsed in one try block. If buttonWidth fails, buttonTextSize is never
		// parsed and stays -1, e.g. buttonWidth "abc" with buttonTextSize "16" still throws below.
		// An absent attribute gives null, which parseInt rejects.
		try{
			buttonWidth = Integer.parseInt(str_buttonWidth);
			buttonTextSize = Integer.parseInt(str_buttonTextSize);
		}catch(Exception e){
		}
		
		if(id == null || buttonTextColor == null || buttonWidth == -1 || buttonTextSize == -1){
			throw new Exception("bid、buttonWidth、buttonTextSize 属性是必须的,请配置");
		}
		
		if(hint == null ){
			hint = "";
		}
		
        // EditText
        et_search = new EditText(context);
        et_search.setId(et_searchId);
        RelativeLayout.LayoutParams etParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // The right margin is the button width plus 3 dp, which keeps the text out from under the
        // button; e.g. buttonWidth 60 at density 2 gives dip2px(63) = 126 px.
        etParams.setMargins(0, 0, DisplayUtil.dip2px(context, buttonWidth + 3), 0);
		et_search.setLayoutParams(etParams);
		et_search.setHint(hint);
        addView(et_search);

        // Button
        bt_baidu = new Button(context);
        bt_baidu.setWidth(DisplayUtil.dip2px(context, buttonWidth));
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT);
        buttonParams.setMargins(0, 0, DisplayUtil.dip2px(context, 2), DisplayUtil.dip2px(context, 4.5f));
        // The button is pinned to the right edge with 2 dp right and 4.5 dp bottom margins.
        buttonParams.addRule(ALIGN_PARENT_RIGHT);
        bt_baidu.setLayoutParams(buttonParams);
        // sp2px already returns pixels, so the unit is PX to avoid a second scaling. Its result is
        // not truncated; 16 sp at scaledDensity 2 gives 32.5 px.
        bt_baidu.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.sp2px(context, buttonTextSize));
        bt_baidu.setText("百度一下");
        // parseColor throws IllegalArgumentException for an unparsable color, which escapes the
        // constructor.
        bt_baidu.setTextColor(Color.parseColor(buttonTextColor));
        bt_baidu.setBackgroundDrawable(getDownloadStateListDrawable(context));
        addView(bt_baidu);
        
        bt_baidu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String btxt = et_search.getText().toString();
				// Empty text does nothing. Otherwise the bid value becomes the from parameter and
				// the URL-encoded text becomes the word parameter.
				if(btxt.length() != 0){
					// 打开默认浏览器
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.baidu.com/s?from=" + id + "&word="+ Uri.encode(btxt)));
					// NEW_TASK lets startActivity work when the view's context is not an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * 获取百度一下按钮的
	 * StateListDrawable
	 * @return
	 */
	public StateListDrawable getDownloadStateListDrawable(Context mContext) {
	    // The pressed image serves both the pressed and the focused state. The empty state set
	    // matches every state, and StateListDrawable picks the first match, so the default image
	    // must be added last.
	    StateListDrawable stateListDrawable = new StateListDrawable();  
	    
	    int[] idPressed = {android.R.attr.state_pressed};  
	    int[] idFocused = {android.R.attr.state_focused};  
	    int[] idDefault = {};  
	    
	    Drawable pressed = ImageUtils.getAssetsDrawable(mContext,"baidu/button_baidus_pressed.png");
	    stateListDrawable.addState(idPressed,pressed);
	    stateListDrawable.addState(idFocused, pressed);  
	    stateListDrawable.addState(idDefault, ImageUtils.getAssetsDrawable(mContext,"baidu/button_baidus_normal.png"));
	    return stateListDrawable;  
	}  
 
	

}
