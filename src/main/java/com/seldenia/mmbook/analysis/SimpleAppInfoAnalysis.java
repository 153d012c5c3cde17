package com.seldenia.mmbook.analysis;

import com.seldenia.ebook11552.activity.MainApplication;

import org.xml.sax.SAXException;

/**
 * 消息：parses the news reply. The id asked with is MainApplication.NewsId when this is built;
 * isNotify becomes true only when the reply carries a different news id, which then replaces
 * NewsId and NewsTxt. A reply without news leaves both as they were.
 */
public class SimpleAppInfoAnalysis extends BaseHandler {
	public String simAppinfo;
	private String _askedId;
	private String _newsId;
	private String _newsTxt;

	public SimpleAppInfoAnalysis() {
		_askedId = MainApplication.NewsId;
		MainApplication.isNotify = false;
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if ("newsid".equals(qName)) {
			_newsId = _text.toString().trim();
		} else if ("newstxt".equals(qName)) {
			_newsTxt = _text.toString().trim();
		}
	}

	@Override
	public void endDocument() throws SAXException {
		if (!"0000".equals(result) || _newsId == null || "".equals(_newsId)) {
			return;
		}
		simAppinfo = _newsTxt;
		if (!_newsId.equals(_askedId)) {
			MainApplication.NewsId = _newsId;
			MainApplication.NewsTxt = _newsTxt;
			MainApplication.isNotify = true;
		}
	}
}
