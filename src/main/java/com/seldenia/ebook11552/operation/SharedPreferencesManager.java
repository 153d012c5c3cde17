/*
 * Saves the reader's settings and flags in one private SharedPreferences file named "read_record".
 * Each setter calls commit, which writes synchronously, so a getter called right after sees the
 * new value. Each getter supplies its own default for a key that was never written.
 */
package com.seldenia.ebook11552.operation;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesManager {
	private static final String READ_RECORD = "read_record";
	
	public static void setThemeOfColor(Context aContext,boolean flag){
		// commit writes to storage before it returns, unlike apply.
		SharedPreferences pre = aContext.getSharedPreferences(READ_RECORD,Context.MODE_PRIVATE);
		pre.edit().putBoolean("themeOfColor",flag).commit();
	}
	public static boolean getThemeOfColor(Context aContext){
		SharedPreferences pre = aContext.getSharedPreferences(READ_RECORD,Context.MODE_PRIVATE);
		return pre.getBoolean("themeOfColor", false);
	}
	public static void setTextSize(Context aContext,int TextSize){
		SharedPreferences pre = aContext.getSharedPreferences(READ_RECORD,Context.MODE_PRIVATE);
		pre.edit().putInt("textSize", TextSize).commit();
	}
	/**
	 * Defaults to 22 when no size has been saved.
	 */
	public static int getTextSize(Context aContext){
		SharedPreferences pre = aContext.getSharedPreferences(READ_RECORD,Context.MODE_PRIVATE);
		return pre.getInt("textSize",22);
	}
	/**
	 * Stays true until setFirstStart stores false.
	 */
	public static boolean getFirstStart(Context aContext){
		SharedPreferences pre = aContext.getSharedPreferences(READ_RECORD,Context.MODE_PRIVATE);
		return pre.getBoolean("isFirstStart",true);
	}
	public static void setFirstStart(Context aContext,boolean firstStart){
		SharedPreferences pre = aContext.getSharedPreferences(READ_RECORD,Context.MODE_PRIVATE);
		pre.edit().putBoolean("isFirstStart", firstStart).commit();
	}
	public static boolean getPurchaseflag(Context aContext){
		SharedPreferences pre = aContext.getSharedPreferences(READ_RECORD,Context.MODE_PRIVATE);
		return pre.getBoolean("Purchase",false);
	}
	/**
	 * Stores the argument under the "Purchase" key, which getPurchaseflag reads back with a
	 * default of false.
	 */
	public static void setPurchaseflag(Context aContext,boolean firstStart){
		SharedPreferences pre = aContext.getSharedPreferences(READ_RECORD,Context.MODE_PRIVATE);
		pre.edit().putBoolean("Purchase", firstStart).commit();
	}
}
