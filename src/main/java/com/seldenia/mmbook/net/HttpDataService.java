/*
 * Builds XML request envelopes and posts them to Constant.HOST_URL, and fetches images with GET.
 * Each public request method builds a body fragment, wraps it with doBody, gets a request object
 * from getPOSTCTWap, and passes both to HttpConnection.postRequest. Image fetches use getGETCTWap
 * and decode the returned bytes into a Bitmap. Both builders read the shared static
 * Constant.ISCMWAP, which NetUtil.checkNetWork sets. Running that check first makes routing match
 * the current network.
 */
package com.seldenia.mmbook.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.seldenia.ebook11552.activity.MainApplication;
import com.seldenia.ebook11552.base.Constant;
import com.seldenia.mmbook.net.conn.HttpURLParam;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

public class HttpDataService {

	/**
	 * When wap routing is on, the request builders put this base in front of the target path.
	 */
	public static final String CMWAP_IP  = "http://10.0.0.172:80"; 
	public static final String CMWAP_IPS  = "https://10.0.0.172:80";
	
	/**
	 * 处理cmwap代理的GET请求
	 * @param url
	 * @return HttpGet
	 */
	private static HttpGet getGETCTWap(String url){
		HttpGet httpRequest=null;
		if(Constant.ISCMWAP){		
			HttpURLParam param =new HttpURLParam(url);
 			String realUrl=CMWAP_IP +param.getPath();
            httpRequest = new HttpGet(realUrl);
            httpRequest.addHeader("Host", param.getHost() + ":" + param.getPort());
            if(param.getPort()!= null&& !param.getPort().equals("")){
			     httpRequest.addHeader("X-Online-Host",param.getHost()+":"+param.getPort());
            }else{
			     httpRequest.addHeader("X-Online-Host",param.getHost()+":"+param.getPort());
            }
		}else{
			httpRequest = new HttpGet(url);	
 		}
		return httpRequest;
	}
	
	/**
	 * 处理cmwap代理的POST请求
	 * @param urlPath
	 * @return HttpPost
	 */
	private static HttpPost getPOSTCTWap(String urlPath){		
		HttpPost httpRequest=null;
		// Same rewriting as getGETCTWap, so posts and image fetches take the same route.
		if(Constant.ISCMWAP){		
			HttpURLParam param =new HttpURLParam(urlPath);
 			String realUrl=CMWAP_IP +param.getPath();
            httpRequest = new HttpPost(realUrl);
            httpRequest.addHeader("Host", param.getHost() + ":" + param.getPort());
         if(param.getPort()!= null&& !param.getPort().equals("")){
			 httpRequest.addHeader("X-Online-Host",param.getHost()+":"+param.getPort());
         }else{
			 httpRequest.addHeader("X-Online-Host",param.getHost()+":"+param.getPort());
         }
		}else{
			httpRequest = new HttpPost(urlPath);	
 	   }
		
		return httpRequest;
	}	
	
	/**
	 * Wraps a command and a caller fragment in the <request> envelope. For example, doBody("app",
	 * "") gives
	 * <request><command>app</command><head>…<apptype>book</apptype>…</head><body></body></request>.
	 * The json fragment goes in unescaped, so callers must pass well-formed XML. A null command
	 * throws a NullPointerException.
	 */
	private static String doBody(String command,String json){
		StringBuffer body = new StringBuffer("");
		body.append("<request>");
		body.append("<command>");
		body.append(command);
		body.append("</command>");				
		// Only the exact command "news" gets apptype news; every other command gets book.
		if(command.equals("news")){
			body.append("<head><appid>"+ Constant.APP_ID +"</appid><apptype>news</apptype>");
		}else {
			body.append("<head><appid>"+ Constant.APP_ID +"</appid><apptype>book</apptype>");
		} 			
		body.append("<customua>android-"+Constant.APP_VERSION+"</customua></head>");			
		body.append("<body>");
		body.append(json);
		body.append("</body></request>");
		
		return body.toString();
	}
	
	/**
	 * 拆开文本中的"]]>"，使其不能提前结束CDATA段
	 * @param text
	 * @return
	 */
	private static String escapeCdata(String text){
		if(text == null){
			return null;
		}
		// Example: "a]]>b" becomes "a]]]]><![CDATA[>b". The first section ends after "a]]" and a
		// new one starts with ">b", so a parser reads "a]]>b". A null result is concatenated by
		// callers as the literal text "null".
		return text.replace("]]>", "]]]]><![CDATA[>");
	}
	
	/**
	 * 获取图片资源文件
	 * @param url
	 * @throws Exception
	 */
	public static Bitmap getResource(String url) throws Exception{
		Bitmap bitmap=null;
		// A null or empty URL skips the network and returns null.
		if(url!= null && !"".equals(url)){
			try {
				
				byte[]b = HttpConnection.getImageResource(getGETCTWap(url));
				
				if(b!=null){
					
					BitmapFactory.Options opts=new BitmapFactory.Options();
	                // RGB_565 stores 2 bytes per pixel instead of 4 and drops transparency.
	                opts.inPreferredConfig=Bitmap.Config.RGB_565;
	                // decodeByteArray returns null when the bytes are not a decodable image.
	                bitmap=BitmapFactory.decodeByteArray(b, 0, b.length,opts);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	
	
	/**
	 * 获取app信息
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static HttpData getAppInfo() throws ClientProtocolException, IOException{
		String param="";
		String body=doBody("app", param);
		return HttpConnection.postRequest(getPOSTCTWap(Constant.HOST_URL),body);
	}
	
	
	/**
	 * 获取期刊目录信息
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static HttpData getContents() throws ClientProtocolException, IOException{
		StringBuffer param = new StringBuffer();
		// Asks for a detailed listing with isdetails set to 1.
		param.append("<isdetails>1</isdetails>");
		String body=doBody("contents", param.toString());
		return HttpConnection.postRequest(getPOSTCTWap(Constant.HOST_URL),body);
	}
	
	

	
	/**
	 * 提交反馈意见
	 * @param sugession
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static HttpData submitAdvice(String sugession) throws ClientProtocolException, IOException{
		StringBuffer param = new StringBuffer();
		// The CDATA wrapper lets user text carry < and & without entity escaping.
		param.append("<content><![CDATA["+ escapeCdata(sugession) +"]]></content>");
		String body=doBody("advice", param.toString());
		return HttpConnection.postRequest(getPOSTCTWap(Constant.HOST_URL),body);
	}
	
	
	/**
	 * 获取单个应用信息
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static HttpData getSinpleAppInfo() throws ClientProtocolException, IOException{
		StringBuffer param = new StringBuffer();
		param.append("<appid>"+Constant.APP_ID+"</appid>");
		// Reads the static MainApplication.NewsId, which must be set beforehand. The "news"
		// command switches the head's apptype.
		param.append("<newsid>"+MainApplication.NewsId+"</newsid>");
		String body=doBody("news", param.toString());
		return HttpConnection.postRequest(getPOSTCTWap(Constant.HOST_URL),body);
	}
	
	/**
	 * 提交意见
	 * @param content
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static HttpData getSubOpinion(String content) throws ClientProtocolException, IOException{
		StringBuffer body = new StringBuffer();
		// Unlike submitAdvice, this also repeats the appid inside the body.
		body.append("<appid>"+Constant.APP_ID+"</appid>");
		body.append("<content><![CDATA[").append(escapeCdata(content)).append("]]></content>");
		String param=doBody("advice", body.toString());
		return HttpConnection.postRequest(getPOSTCTWap(Constant.HOST_URL),param);
	}
	
}
