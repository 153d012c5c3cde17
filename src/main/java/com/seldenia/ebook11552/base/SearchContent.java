/*
 * One search hit: matched and displayed text, section and page position, and percent.
 */
package com.seldenia.ebook11552.base;

public class SearchContent {
	public String _searchContent;
	public String _showSearchContent;
	public int _sectionIndex;
	public int _sectionPageIndex;
	public float percent;
}
