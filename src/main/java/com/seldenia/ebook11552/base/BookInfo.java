/*
 * Public fields for a book's name, author, time and introduction.
 */
package com.seldenia.ebook11552.base;

public class BookInfo {
	public String _name;
	public String _author;
	public String _time;
	public String _introduction;
}
