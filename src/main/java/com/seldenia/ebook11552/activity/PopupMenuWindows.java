/*
 * Builds a full-width, content-high popup menu from the popup_menu layout and wires each of its
 * text items to one shared outside listener. Every item click first calls the public onClick field
 * with the tapped view, so the caller tells items apart by view id, and then closes the popup. The
 * popup also closes on a menu-key press.
 */
package com.seldenia.ebook11552.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.seldenia.ebook11552.R;

public class PopupMenuWindows extends PopupWindow{
	
	/**
	 * Must be assigned before the popup is shown, since every item handler below calls it directly
	 * and passes the clicked view.
	 */
	public View.OnClickListener onClick;
	
	public PopupMenuWindows(Context context){
		super(context);
		
		View view = View.inflate(context, R.layout.popup_menu, null);
		
		// Giving the content view focus lets the key listener below receive the menu key while the
		// popup is open.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	    view.setOnKeyListener(new View.OnKeyListener() {
	         public boolean onKey(View v, int keyCode, KeyEvent event) {
	      
	        	 if((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_MENU)){
	        		 dismiss();
	        	 }
	        	
		         // Returning false leaves the key event unconsumed, so it still reaches other
		         // handlers after the dismiss.
		         return false; 
	         }
	    });
		
		setContentView(view);
		setBackgroundDrawable(new ColorDrawable(0));
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		
		setAnimationStyle(R.style.PopupAnimation);
		// A focusable popup lets its content receive key events such as the menu key.
		setFocusable(true);
		setContentView(view);
		
		// Of the two alternate items, recommend is hidden and suggest is shown; both still get
		// click listeners below.
		view.findViewById(R.id.txt_recommand).setVisibility(View.GONE);
		view.findViewById(R.id.txt_suggest).setVisibility(View.VISIBLE);

		view.findViewById(R.id.txt_about).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClick.onClick(v);
				
				dismiss();
			}
		});
		
		view.findViewById(R.id.txt_hotApp).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				onClick.onClick(v);
				
				dismiss();
			}
		});
		
		view.findViewById(R.id.txt_guide).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClick.onClick(v);
				
				dismiss();
			}
			
		});
		
		view.findViewById(R.id.txt_recommand).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClick.onClick(v);
				
				dismiss();
			}
		});
		
		view.findViewById(R.id.txt_exit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClick.onClick(v);
				
				dismiss();
			}
		});
		
		view.findViewById(R.id.txt_suggest).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClick.onClick(v);
				
				dismiss();
			}
		});
	}
}
