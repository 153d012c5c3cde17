/*
 * Chapter record with a title, line range, page count and list of Page objects. Section and Page
 * are Serializable, so clone makes a deep copy by writing the whole object graph to a byte array
 * and reading it back. The copy shares no Page objects with the source.
 */
package com.seldenia.ebook11552.base;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class Section implements Serializable {

	private static final long serialVersionUID = 1L;
	public String _title = null;
	/**
	 * -1 in these fields marks a value that has not been set.
	 */
	public int _startLine = -1;
	public int _endLine = -1;
	public int perLength;
	public int _pageNum = -1;// 章节的页数总数
	public ArrayList<Page> _pages = new ArrayList<Page>();

	public Section() {

	}

	@Override
	public Section clone() throws CloneNotSupportedException {
		Section sectionClone = null;
		try {
			// 将对象序列化写入byte缓存
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(this);
			oos.flush();
			oos.close();

			// 将对象从序列化缓存中读出
			ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
			ObjectInputStream ois = new ObjectInputStream(bis);
			sectionClone = (Section) ois.readObject();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// Returns null when serialization fails, because both exceptions are caught and only
		// printed.
		return sectionClone;
	}
}
