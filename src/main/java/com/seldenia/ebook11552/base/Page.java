/*
 * Serializable text of one page, with its index and start and end offsets.
 */
package com.seldenia.ebook11552.base;

import java.io.Serializable;

public class Page implements Serializable {

	private static final long serialVersionUID = 1L;
	public int _pageIndex;// 页数索引
	public String _content;
	public int _start; // 开始索引
	public int _end; // 结束索引
}
