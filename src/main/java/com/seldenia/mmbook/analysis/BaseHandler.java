package com.seldenia.mmbook.analysis;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the reply's result code; "0000" is success. Subclasses read the text of the element that
 * just ended from _text.
 */
public class BaseHandler extends DefaultHandler {
	public String result;
	protected StringBuffer _text = new StringBuffer();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		_text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		_text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if ("result".equals(qName)) {
			result = _text.toString().trim();
		}
	}
}
