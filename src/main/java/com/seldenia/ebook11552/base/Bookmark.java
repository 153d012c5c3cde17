/*
 * Saved reading position: section title and indexes, line range, page index and offsets, with
 * bookmark text and type.
 */
package com.seldenia.ebook11552.base;

public class Bookmark {
	public int _id;
	public String _sectionTitle;// 章节名称
	public String _bookmark;
	public int _sectionIndex;
	public int _sectionPageIndex;
	public int _sectionStartLine;
	public int _sectionEndLine;
	public int _pageIndex;
	public int _pageStart;
	public int _pageEnd;
	public String _type;
}
