/*
 * Holds app-wide state in static fields that the screens and the notification service read and
 * write directly.
 */
package com.seldenia.ebook11552.activity;

import android.app.Application;

import com.seldenia.mmbook.bean.AppInfo;

public class MainApplication extends Application
{
	// 应用信息
	public static AppInfo appInfo = new AppInfo();
	public static String NewsId = "";
	public static String NewsTxt = "";
	public static Boolean isNotify = false;
	public static Boolean isRun = false;
}
