/*
 * Plain holder that AppInfoAnalysis fills with the text of each child of an app element; update
 * and force flags stay strings, and author and market URL go through accessors.
 */
package com.seldenia.mmbook.bean;

public class AppInfo {
	public String appName;
	public String appRecommend;
	public String clientVersion;
	public String clientIsUpdate;
	public String clientIsForce;
	public String clientDownLoadUrl;
	private String _author;
	private String _marketurl;

	public String getAuthor() {
		return this._author;
	}

	public void setAuthor(String author) {
		this._author = author;
	}

	public String getMarketurl() {
		return this._marketurl;
	}

	public void setMarketurl(String marketurl) {
		this._marketurl = marketurl;
	}
}
