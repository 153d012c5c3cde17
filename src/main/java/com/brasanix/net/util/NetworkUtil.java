/*
 * Tells whether the active connection is a mobile one whose APN is cmwap or uniwap. It compares
 * the active NetworkInfo's extra info with that name, ignoring case; no active network or a
 * non-mobile one answers false.
 */
package com.brasanix.net.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil
{
	public static boolean isCmwap(Context context)
	{
		return isMobileApn(context, "cmwap");
	}

	public static boolean isUniwap(Context context)
	{
		return isMobileApn(context, "uniwap");
	}

	// 移动网络的 extra info 为接入点名称
	private static boolean isMobileApn(Context context, String apn)
	{
		NetworkInfo networkinfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if(networkinfo == null || networkinfo.getType() != ConnectivityManager.TYPE_MOBILE)
			return false;
		return apn.equalsIgnoreCase(networkinfo.getExtraInfo());
	}
}
