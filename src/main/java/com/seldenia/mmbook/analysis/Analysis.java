/*
 * Parses an XML reply held in bytes with a new SAX parser, sending every event to the given
 * handler; errors reach the caller as exceptions.
 */
package com.seldenia.mmbook.analysis;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

public class Analysis {

	/**
	 * 用SAX解析服务器返回的XML
	 * @param handler
	 * @param xml
	 */
	public static void parser(DefaultHandler handler, byte[] xml) throws Exception {
		SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
		parser.parse(new ByteArrayInputStream(xml), handler);
	}
}
