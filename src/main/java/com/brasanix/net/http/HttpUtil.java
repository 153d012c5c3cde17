/*
 * Provides HTTP helpers for three tasks: uploading a file as multipart form data, POSTing form
 * parameters enriched with device and app details, and downloading a response body as bytes. Each
 * helper asks NetworkUtil whether the connection is a carrier WAP type and, if so, routes through
 * a fixed HTTP proxy on port 80. Failures come back as values rather than exceptions: a JSON-like
 * failure string, "connection_fail", or null. postParams keeps a static per-URL attempt counter
 * and limit that are shared across all of its calls.
 */
package com.brasanix.net.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.brasanix.net.util.Logger;
import com.brasanix.net.util.NetworkUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class HttpUtil
{
   /**
    * Overwritten on every postParams call: 2 when proxied, otherwise 1.
    */
   public static int retryLimit = 1;
   /**
    * Maps a URL to the number of postParams attempts counted for it. The entry is removed on a
    * successful response or when the limit is reached.
    */
   public static HashMap retryCounts = new HashMap();
   public static final String separator = File.separator;

    /**
     * Produces {"rs":0,"reason":"connection_fail"}, or "{}" if JSONObject throws.
     */
    private static String connectionFailJson()
    {
        JSONObject jsonobject = new JSONObject();
        String json;
        try
        {
            jsonobject.put("rs", 0);
            jsonobject.put("reason", "connection_fail");
            json = jsonobject.toString();
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            json = "{}";
        }
        return json;
    }

    // 读取失败时返回已读到的内容
    private static String readStream(InputStream inputstream)
    {
        // Lines are rejoined with "\n", so the result always ends with a newline and any \r\n
        // terminators become \n.
        BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(inputstream), 8192);
        StringBuilder stringbuilder = new StringBuilder();
        String line;
        try
        {
            do
            {
	            if((line = bufferedreader.readLine()) == null)
	                break;
	            stringbuilder.append(line + "\n");
            }
            while(true);
        }
        catch(IOException ioexception)
        {
        }
        finally
        {
	        try
	        {
	            // The stream is closed whether reading ends normally or through an IOException.
	            inputstream.close();
	        }
	        catch(IOException ioexception1)
	        {
	        }
        }
        return stringbuilder.toString();
    }
    
    public static String uploadFile(String urlString, String fileName, Context context)
    {
        String result;
        NetworkInfo networkinfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active or available network, the method returns the failure string without
        // connecting.
        if((networkinfo == null || !networkinfo.isAvailable()))
        {
            result = "{rs:0,reason:\"upload_images_fail\"}";
            return result;
        }
        String name = "";
        // The part's filename is the text after the last separator, e.g. "/sdcard/a.png" gives
        // "a.png". A path with no separator sends an empty filename.
        if(fileName != null && fileName.lastIndexOf(separator) >= 0)
            name = fileName.substring(1 + fileName.lastIndexOf(separator));
        // result holds the multipart boundary until the response replaces it. The Content-Type
        // header and the body markers must use the same value.
        result = "*****";
        try
        {
            URL url = new URL(urlString);
            HttpURLConnection httpurlconnection;
            // Carrier WAP connections go through the fixed proxy; all others connect directly.
            if(NetworkUtil.isCmwap(context) || NetworkUtil.isUniwap(context))
            {
	            int proxyPort = 80;
	            String proxyHost = "10.0.0.172";
	            httpurlconnection = (HttpURLConnection)url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)));
            } 
            else
            {
                httpurlconnection = (HttpURLConnection)url.openConnection();
            }
            httpurlconnection.setDoInput(true);
            httpurlconnection.setDoOutput(true);
            httpurlconnection.setUseCaches(false);
            httpurlconnection.setRequestMethod("POST");
            httpurlconnection.setRequestProperty("Connection", "Keep-Alive");
            httpurlconnection.setRequestProperty("Charset", "UTF-8");
            httpurlconnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + result);
            DataOutputStream dataoutputstream = new DataOutputStream(httpurlconnection.getOutputStream());
            // The body is an opening boundary line, the part header, a blank line, the raw file
            // bytes, a CRLF, and the closing boundary ending in "--".
            dataoutputstream.writeBytes("--" + result + "\r\n");
            dataoutputstream.writeBytes("Content-Disposition: form-data; name=\"file1\";filename=\"" + name + "\"\r\n");
            dataoutputstream.writeBytes("\r\n");
            FileInputStream fileinputstream = new FileInputStream(fileName);
            byte buffer[] = new byte[1024];
            int count;
            while((count = fileinputstream.read(buffer)) != -1) 
            {
                dataoutputstream.write(buffer, 0, count);
            }
            dataoutputstream.writeBytes("\r\n");
            dataoutputstream.writeBytes("--" + result + "--" + "\r\n");
            fileinputstream.close();
            dataoutputstream.flush();
            // The response is read before the output stream is closed. Any exception on the way,
            // including a missing file, turns into the failure string.
            result = readStream(httpurlconnection.getInputStream());
            dataoutputstream.close();
        }
        catch(Exception exception)
        {
            result = "{rs:0,reason:\"upload_images_fail\"}";
        }
        return result;
    }

    /**
     * 
     * @param urlString 服务器地址
     * @param params 参数
     * @param appKey  ak参数
     * @param context 上下文
     * @return 返回服务器端的数据
     */
    public static String postParams(String urlString, HashMap params, String appKey, Context context)
    {
    	Logger.log("MCShareHttpClientUtil", "urlString = " + urlString);
    	// tempURL exists only for logging; the parameters are sent in the request body.
    	String tempURL = urlString + "?";
    	String host = null;
    	int port = 80;
    	String proxyHost = "10.0.0.172";
    	String scheme = "http";

        boolean reallyUseProxy = NetworkUtil.isCmwap(context) || NetworkUtil.isUniwap(context);
        if(reallyUseProxy)
        {
	        retryLimit = 2;
        } else
        {
            retryLimit = 1;
        }
        // The counter limits attempts per URL. With limit 1, the first call stores 1; if that call
        // does not succeed, the next call finds 1 >= 1, removes the entry and returns the failure
        // JSON without a request, and the call after that starts over. With limit 2, one extra
        // attempt is allowed before this short-circuit.
        if(retryCounts.containsKey(urlString))
        {
	        int retryCount = ((Integer)retryCounts.get(urlString)).intValue();
	        if(retryCount >= retryLimit)
	        {
	            retryCounts.remove(urlString);
	            return connectionFailJson();
	        } else
	        {
	            retryCount++;
	            retryCounts.put(urlString, Integer.valueOf(retryCount));
	        }
        } else
        {
            retryCounts.put(urlString, Integer.valueOf(1));
        }
        HttpHost proxy = new HttpHost(proxyHost, port, scheme);
        int slash = urlString.toLowerCase().indexOf("/", 8);
        if(slash == -1)
	        host = "";
        else
	        if(urlString.startsWith("http://"))
	        {
	            host = urlString.substring(7, slash);
	        } else
	        if(urlString.startsWith("https://"))
	        {
	            host = urlString.substring(8, slash);
	        } else
	        {
	            slash++;
	            host = urlString.substring(slash);
	        }
        // The target always uses port 80 and the http scheme, whatever the URL says; it is used
        // only for proxied execution.
        HttpHost target = new HttpHost(host, port, scheme);
        HttpClient httpClient = new DefaultHttpClient();
        if(reallyUseProxy)
        {
	        httpClient.getParams().setParameter("http.route.default-proxy", proxy);
        }

        HttpPost httppost = new HttpPost(urlString);
        // Both the connect and the socket read timeouts are 120 seconds.
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 120000);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), 120000);
    
        try
        {
            List nameValuePairs = new ArrayList();
            String packageName = context.getPackageName();
            // The caller's map is modified in place: packageName, appKey, version and ua are
            // always overwritten, while lan and cty are added only when absent.
            params.put("packageName", packageName);
            params.put("appKey", appKey);
            if(params.get("lan") == null) {
            	params.put("lan", Locale.getDefault().getLanguage());
            }
            if(params.get("cty") == null) params.put("cty", context.getResources().getConfiguration().locale.getCountry());
            
            params.put("version", Build.VERSION.SDK);
            String ua = Build.MODEL;
            if(ua != null){
            	// Spaces are removed from the model name before it is sent as ua.
            	ua = ua.replaceAll(" ", "");
            }
            ua = ua.trim();
            params.put("ua", ua);
        	if(params != null && !params.isEmpty()){
				for (Iterator iterator = params.keySet().iterator(); iterator.hasNext();)
				{
					String key = (String)iterator.next();
					// Values are cast to String, so a non-String value throws ClassCastException,
					// which the generic catch turns into "connection_fail". The logged URL keeps a
					// trailing "&".
					nameValuePairs.add(new BasicNameValuePair(key, (String)params.get(key)));
					// appKey 不写入日志
					tempURL = tempURL + key + "="
						+ ("appKey".equals(key) ? "***" : (String)params.get(key)) + "&";
				}

        	}

            Logger.log("HttpClientUtil", "tempURL = " + tempURL);
            // Parameters are sent as a UTF-8 form-encoded body.
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            HttpResponse response = null;
            if(reallyUseProxy)
            {
                // When proxied, the request runs against the explicit target host so the proxy
                // route applies.
                response = httpClient.execute(target, httppost);
            } else
            {
                response = httpClient.execute(httppost);
            }
            
            // Only 200 and 206 count as success. A WAP markup content type is treated as a failed
            // connection. These failure returns leave the retry entry in place, so the next call
            // counts toward the limit.
            if(response.getStatusLine().getStatusCode() == 200
            		|| response.getStatusLine().getStatusCode() == 206){
	            Header[] headers = response.getHeaders("Content-Type");
	            if(headers != null && headers.length > 0){
		            for(int i1 = 0; i1 < headers.length; i1++){
		                String contentType = headers[i1].getValue();
		                if("text/vnd.wap.wml".equalsIgnoreCase(contentType))
		                	return "connection_fail";
		            }
	            }
	            String body = EntityUtils.toString(response.getEntity());
	            retryCounts.remove(urlString);
	            Logger.log("MCShareHttpClientUtil", "results = " + body);
	            // A null body becomes "{}".
	            if(body == null)
	            	body = "{}";
	            return body;
            } else
            {
            	return "connection_fail";
            }
        } catch (ClientProtocolException e){
        	return "connection_fail";
        } catch (IOException e){
        	return "connection_fail";
        } catch (Exception e) {
        	return "connection_fail";
        } finally {
        	// Each call builds its own client, and its connection manager is shut down on every
        	// return path.
        	httpClient.getConnectionManager().shutdown();
        }
    }
    
    /**
     * Ignores null and discards any IOException from close.
     */
    private static void closeQuietly(Closeable closeable)
    {
        if(closeable == null)
	        return;
        try
        {
	        closeable.close();
         
        }
        catch(IOException e)
        {
        }
    }
    
    
    /**
     * 
     * @param url 下载连接
     * @return  byte[] 下载的字节数据，长度未知或失败时为 null
     */
    public static synchronized byte[] downloadBytes(String url,Context context)
    {
        // The method is synchronized on the class, so only one download runs at a time.
        byte res[] = null;
        InputStream inputStream = null;
        URL imgUrl =  null;
        try
        {
            imgUrl = new URL(url);
            boolean useProxy = NetworkUtil.isCmwap(context) || NetworkUtil.isUniwap(context);
            HttpURLConnection httpURLConnection = null;
	        if(useProxy)
	        {
		        int port = 80;
		        String host = "10.0.0.172";
		        httpURLConnection = (HttpURLConnection)imgUrl.openConnection(new Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(host, port)));
	        } else
	        {
	            httpURLConnection = (HttpURLConnection)imgUrl.openConnection();
	        }
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            inputStream = httpURLConnection.getInputStream();
            int length = httpURLConnection.getContentLength();
            // An unknown length (-1) skips reading and returns null.
            if(length >= 0)
            {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte tmp[] = new byte[512];
                int readSoFar = 0;
                int count;
                // Reads at most length bytes in chunks of up to 512, e.g. length 1000 reads 512
                // and then min(512, 488) = 488.
                while(readSoFar < length
                		&& (count = inputStream.read(tmp, 0, Math.min(tmp.length, length - readSoFar))) > 0)
                {
	                buffer.write(tmp, 0, count);
	                readSoFar += count;
                }
                // If the stream ends before length bytes arrive, readSoFar stays short and the
                // method returns null.
                if(readSoFar == length)
                {
                	res = buffer.toByteArray();
                }
            }
        }
        catch(IOException e)
        {
        	res = null;
        }
        finally
        {
            // The input stream is closed on every path, including after an IOException.
            closeQuietly(inputStream);
        }
        return res;
    }
    
}
