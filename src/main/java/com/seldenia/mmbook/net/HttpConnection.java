/*
 * Sends HTTP requests, each on its own Apache HttpClient with 30-second connect and read timeouts,
 * and returns the reply body as bytes. postRequest attaches an XML body and wraps the bytes in
 * HttpData; getImageResource returns them as they are.
 */
package com.seldenia.mmbook.net;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpConnection {

	/**
	 * Milliseconds, as HttpConnectionParams expects.
	 */
	private static final int TIMEOUT = 30000;

	/**
	 * 以UTF-8编码POST XML请求体
	 * @param post
	 * @param body
	 * @return HttpData 状态码不是200时字节为null
	 */
	public static HttpData postRequest(HttpPost post, String body) throws ClientProtocolException, IOException {
		post.setEntity(new StringEntity(body, ContentType.create("text/xml", "UTF-8")));
		return new HttpData(execute(post));
	}

	/**
	 * 获取图片资源
	 * @param get
	 * @return byte[] 状态码不是200时为null
	 */
	public static byte[] getImageResource(HttpGet get) throws ClientProtocolException, IOException {
		return execute(get);
	}

	private static byte[] execute(HttpUriRequest request) throws ClientProtocolException, IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
		HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT);
		try {
			HttpResponse response = client.execute(request);
			byte[] bytes = null;
			// A status other than 200, or no entity, yields null rather than an exception; network
			// failures still throw.
			if (response.getStatusLine().getStatusCode() == 200 && response.getEntity() != null) {
				bytes = EntityUtils.toByteArray(response.getEntity());
			}
			return bytes;
		} finally {
			// Runs even when execute throws, so the client's connections are released on every
			// path.
			client.getConnectionManager().shutdown();
		}
	}
}
