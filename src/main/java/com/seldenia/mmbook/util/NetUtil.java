/*
 * Checks whether a usable connection exists and decides wap routing. The answer is stored in the
 * shared Constant.ISCMWAP, which HttpDataService reads. Wi-Fi clears the flag, and other network
 * types consult the preferred APN row.
 */
package com.seldenia.mmbook.util;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.seldenia.ebook11552.base.Constant;

public class NetUtil {

	/**
	 * 检查网络状态
	 * @param context
	 */
	public static boolean checkNetWork(Context context) {
		ConnectivityManager connectivitymanager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Needs the ACCESS_NETWORK_STATE permission; returns null when no network is active.
		NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
		if (networkinfo == null) {
			return false;
		}
	
		// The flag is only updated when a network is available, so otherwise it keeps its previous
		// value.
		if (!networkinfo.isAvailable()) {
			return false;
		} else {
			if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
				Constant.ISCMWAP = false;	
			}else {
				setIsCmwap(context);
			}
		}
		return true;
	}

	/**
	 * 设置cm网络
	 * @param context
	 */
	public static boolean setIsCmwap(Context context) {
		Cursor cursor = null;
		// Not wap unless the preferred APN says so.
		Constant.ISCMWAP = false;
		try {
			// A denied query throws SecurityException, which the outer catch turns into a false
			// flag.
			cursor = context.getContentResolver().query(Uri.parse("content://telephony/carriers/preferapn"), null,
					null, null, null);
			if (cursor == null) {
				return false;
			}
			// On an empty cursor the getString calls throw, the inner catch leaves apn null, and
			// the next check returns.
			cursor.moveToFirst();
			String apn = null;
			String proxy = null;
			String port = null;
			try {
				apn = cursor.getString(cursor.getColumnIndex("apn"));//cmwap or cmnet
				proxy = cursor.getString(cursor.getColumnIndex("proxy"));//10.0.0.172
				port = cursor.getString(cursor.getColumnIndex("port"));//80
			} catch (Exception e) {
				e.printStackTrace();
			}			
			if (apn == null || "".equals(apn)) {
				return false;
			}
			// The flag is set only when both proxy and port strings match exactly. Callers read
			// Constant.ISCMWAP for the outcome.
			if ("10.0.0.172".equals(proxy) && "80".equals(port)) {
				Constant.ISCMWAP = true;
			}else {
				Constant.ISCMWAP = false;
			}
			return false;
		} catch (SQLException | SecurityException e) {
			return false;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
	
}
