package com.seldenia.mmbook.net.conn;

public class HttpURLParam {
	private String _host;
	  private String _port;
	  private String _path;

	  public HttpURLParam(String paramString) {
	    int i = paramString.indexOf("://");
	    if (i == -1)
	      i = 0;
	    else
	      i += 3;
	    int j = paramString.indexOf('/', i);
	    if (j == -1)
	      j = paramString.length();

	    this._host = paramString.substring(i, j);
	    int k = this._host.indexOf(':');
	    // With no port in the URL, "80" is used.
	    if (k == -1)
	      this._port = "80";
	    else {
	      this._port = this._host.substring(k + 1);
	      this._host = this._host.substring(0, k);
	    }
	    this._path = paramString.substring(j);
	  }

	  public String getHost() {
	    return this._host;
	  }

	  public String getPort() {
	    return this._port;
	  }

	  public String getPath() {
	    return this._path;
	  }
}
