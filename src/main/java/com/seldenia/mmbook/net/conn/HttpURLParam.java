package com.seldenia.mmbook.net.conn;

public class HttpURLParam {
	private String _host;
	  private String _port;
	  private String _path;

	  public HttpURLParam(String url) {
	    int hostStart = url.indexOf("://");
	    if (hostStart == -1)
	      hostStart = 0;
	    else
	      hostStart += 3;
	    int pathStart = url.indexOf('/', hostStart);
	    if (pathStart == -1)
	      pathStart = url.length();

	    this._host = url.substring(hostStart, pathStart);
	    int colon = this._host.indexOf(':');
	    if (colon == -1)
	      this._port = "80";
	    else {
	      // "h.com:/x" yields an empty port string, not the default.
	      this._port = this._host.substring(colon + 1);
	      this._host = this._host.substring(0, colon);
	    }
	    this._path = url.substring(pathStart);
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
