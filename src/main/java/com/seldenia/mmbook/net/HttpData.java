/*
 * Carries one reply body; HttpConnection leaves it null when the status was not 200.
 */
package com.seldenia.mmbook.net;

public class HttpData {
	private byte[] _byteArray;

	public HttpData(byte[] byteArray) {
		this._byteArray = byteArray;
	}

	public byte[] getByteArray() {
		return this._byteArray;
	}
}
