/*
 * Fetches the app-info reply and parses it with itself as the SAX handler, both inside the
 * constructor. BaseHandler resets _text at each start tag, so each end tag here reads the text of
 * the element just closed. That text goes into the AppInfo begun at the latest app tag.
 */
package com.seldenia.mmbook.analysis;

import com.seldenia.mmbook.bean.AppInfo;
import com.seldenia.mmbook.net.HttpData;
import com.seldenia.mmbook.net.HttpDataService;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 应用信息：appinfo stays null unless the server answers "0000" with an app element.
 */
public class AppInfoAnalysis extends BaseHandler {
	public AppInfo appinfo;
	private AppInfo _parsing;

	public AppInfoAnalysis() throws Exception {
		// Construction blocks on the request and the parse and passes on their exceptions; a reply
		// with no bytes parses nothing.
		HttpData data = HttpDataService.getAppInfo();
		if (data.getByteArray() != null) {
			Analysis.parser(this, data.getByteArray());
			if ("0000".equals(result)) {
				appinfo = _parsing;
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if ("app".equals(qName)) {
			_parsing = new AppInfo();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		// Elements closing before any app tag, such as the result code, are left to BaseHandler.
		if (_parsing == null) {
			return;
		}
		String text = _text.toString().trim();
		if ("name".equals(qName)) {
			_parsing.appName = text;
		} else if ("recommend".equals(qName)) {
			_parsing.appRecommend = text;
		} else if ("version".equals(qName)) {
			_parsing.clientVersion = text;
		} else if ("isupdate".equals(qName)) {
			_parsing.clientIsUpdate = text;
		} else if ("isforce".equals(qName)) {
			_parsing.clientIsForce = text;
		} else if ("downloadurl".equals(qName)) {
			_parsing.clientDownLoadUrl = text;
		} else if ("author".equals(qName)) {
			_parsing.setAuthor(text);
		} else if ("marketurl".equals(qName)) {
			_parsing.setMarketurl(text);
		}
	}
}
