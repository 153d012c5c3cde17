/*
 * Loads the book text, its sections and its info from assets, keeps bookmarks in SQLite through
 * BookmarkDBHelper, and calls network services. Every outcome is reported to the caller's Handler
 * as a Message whose what names the operation. The book text and the section list are cached in
 * static Constant fields, so once they are loaded, later calls only send the message. The three
 * network methods work on a new thread and send from it; the others run on the calling thread.
 */
package com.seldenia.ebook11552.operation;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.seldenia.ebook11552.base.BookInfo;
import com.seldenia.ebook11552.base.Bookmark;
import com.seldenia.ebook11552.base.Constant;
import com.seldenia.ebook11552.base.Section;
import com.seldenia.mmbook.analysis.Analysis;
import com.seldenia.mmbook.analysis.AppInfoAnalysis;
import com.seldenia.mmbook.analysis.BaseHandler;
import com.seldenia.mmbook.analysis.SimpleAppInfoAnalysis;
import com.seldenia.mmbook.net.HttpData;
import com.seldenia.mmbook.net.HttpDataService;
import com.seldenia.mmbook.util.NetUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;

/**
 * 操作
 */
public class Operation {
	/**
	 * 初始化数据
	 * @param context
	 * @param handler
	 */
	public static void getBookContent(final Context context, final int capter,final Handler handler) {
		// Cached text from an earlier call is sent at once, with the requested chapter in arg1.
		if (null!=Constant.booktext) {
			Message msg = Message.obtain();
			msg.what = Constant.GETCONTENT;
			//读取整本书的文本内容
			msg.obj = Constant.booktext;
			//将点击的章节传过去
			msg.arg1 = capter;
			handler.sendMessage(msg);
		}else{
			String str = null;
			try
			{
				// The whole asset is collected as bytes before decoding, so a multi-byte UTF-8
				// character split across two 1024-byte blocks still decodes correctly.
				InputStream is = context.getAssets().open(Constant.BOOKCONTENT_PATH);
				BufferedInputStream bin=new BufferedInputStream(is);
				ByteArrayOutputStream baos=new ByteArrayOutputStream(1024);
				byte[]bys=new byte[1024];
				int len;
				while((len=bin.read(bys))!=-1)
				{
					baos.write(bys, 0, len);
				}
				bin.close();
				byte[]bys2=baos.toByteArray();
				str=new String(bys2,"utf-8");
	            // Removes the title markers and carriage returns, so "###Ch 1\r\n" becomes "Ch
	            // 1\n".
	            str=str.replaceAll("###", "");
	            str=str.replaceAll("\r", "");
				baos.close();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			Message msg = Message.obtain();
			msg.what = Constant.GETCONTENT;
            // If reading failed, str is null, so the cache stays empty, the message carries null
            // and the next call tries again.
            Constant.booktext = str;
			msg.obj = str;
			msg.arg1 = capter;
			handler.sendMessage(msg);
		}


	}

	public static void getSection(final Context context, final String assetsname,final Handler handler) {

		// The list is built only once; later calls go straight to the GETSECTION message.
		if (null==Constant._section) {
			Constant._section = new ArrayList<Section>();
			try {
				InputStream is = context.getAssets().open(assetsname);
				InputStreamReader reader = new InputStreamReader(is, "utf-8");
				LineNumberReader lnr = new LineNumberReader(reader);
				StringBuffer buffer = new StringBuffer();
				String line = "";
				boolean isFirst = true;
				Section section = null;
				do {
					line = lnr.readLine();
					// Inside a do-while, continue jumps to the loop condition, so the null
					// returned at end of input ends the loop.
					if(null==line){
						continue;
					}
					// A title line starts with "###", either at the very start or after the two
					// full-width spaces in the second prefix.
					boolean isTitle = line.startsWith("###") || line.startsWith("　　###");
					// 第一行可能带有 BOM, 去掉 BOM 后再判断是否为章节标题
					if(!isTitle && isFirst) {
						// doWinUTF8 gives back the line without its first character only when that
						// line starts with the UTF_8_BOM bytes followed by a title marker;
						// otherwise it returns "" and the line stays body text.
						String title = doWinUTF8(line);
						isTitle = !"".equals(title);
						if(isTitle) {
							line = title;
						}
					}
					isFirst = false;
					if(!isTitle){
						buffer.append(line + "\n");
						continue;
					}
					Constant.totalLength += buffer.length();
					if(null!=section){
						// getLineNumber is now the new title's own line, so the previous section
						// ends on the line before it.
						section._endLine = lnr.getLineNumber()-1;
					}
					section = new Section();
					Constant._section.add(section);
					if(line.startsWith("###")){
						// substring(3) drops "###", and substring(5) also drops the two leading
						// spaces.
						section._title = line.substring(3);
					}else if(line.startsWith("　　###")){
						section._title = line.substring(5);
					}
					section._startLine = lnr.getLineNumber();
					section.perLength = Constant.totalLength;
					// Seeds the new section's text with its title, markers removed, so the title
					// counts toward the section's length.
					buffer = new StringBuffer(line.replace("###","")+"\n");
				}while(line != null);

				// The last section ends at the final line count, and adding its text makes
				// totalLength the length of all the split text.
				if(null!=section){
					section._endLine = lnr.getLineNumber();
					Constant.totalLength += buffer.length() ;
				}
				lnr.close();
				reader.close();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Message msg = Message.obtain();
		msg.what = Constant.GETSECTION;
		handler.sendMessage(msg);
	}

	/**
	 * Returns "" unless the string's bytes start with the three UTF_8_BOM bytes and the text after
	 * the first character begins with a title marker; in that case it returns that remaining text.
	 */
	private static String doWinUTF8(String aString){
		String sb = "";
		if("".equals(aString)){
			return sb;
		}
		byte[] UTF_8_BOM ={(byte)(0xEF),(byte)(0xBB),(byte)(0xBF)};
		byte[]bytes = aString.getBytes();
		if(UTF_8_BOM[0]==bytes[0] && UTF_8_BOM[1]==bytes[1] && UTF_8_BOM[2]==bytes[2]){
			sb = aString.substring(1,aString.length());
            if(sb.startsWith("###") || sb.startsWith("　　###")){
            }else{
        	    sb = "";
            }
		}
        return sb;
	}

	/**
	 * The helper is closed before signalling, so the row is already written when SAVEBOOKMARK
	 * arrives.
	 */
	public static void saveBookmark(Context context,Bookmark bookmark,Handler handler){
		BookmarkDBHelper dbHelper = new BookmarkDBHelper(context);
		dbHelper.insert(bookmark);
		dbHelper.close();
		Message msg = Message.obtain();
		msg.what = Constant.SAVEBOOKMARK;
		handler.sendMessage(msg);
	}
	public static void getBookmark(Context context,Handler handler){
		ArrayList<Bookmark> bDatas = new ArrayList<Bookmark>();
		BookmarkDBHelper dbHelper = new BookmarkDBHelper(context);
		Cursor cursor = dbHelper.query();
		// Each column is looked up by name, so the column order in the table does not matter.
		while(cursor.moveToNext()) {
			Bookmark item = new Bookmark();
			item._id = cursor.getInt(cursor.getColumnIndex("id"));
			item._sectionTitle = cursor.getString(cursor.getColumnIndex("sectionTitle"));
			item._sectionStartLine = cursor.getInt(cursor.getColumnIndex("sectionStartLine"));
			item._sectionEndLine = cursor.getInt(cursor.getColumnIndex("sectionEndLine"));
			item._pageStart = cursor.getInt(cursor.getColumnIndex("pageStart"));
			item._pageEnd = cursor.getInt(cursor.getColumnIndex("pageEnd"));
			item._pageIndex = cursor.getInt(cursor.getColumnIndex("pageIndex"));
			item._bookmark = cursor.getString(cursor.getColumnIndex("bookmark"));
			item._type = cursor.getString(cursor.getColumnIndex("type"));
			item._sectionIndex = cursor.getInt(cursor.getColumnIndex("sectionIndex"));
			item._sectionPageIndex = cursor.getInt(cursor.getColumnIndex("sectionPageIndex"));
			bDatas.add(item);
		}
		cursor.close();
		dbHelper.close();
		Message msg = Message.obtain();
		msg.what = Constant.QUERYBOOKMARK;
		// The list is empty, not null, when there are no bookmarks.
		msg.obj = bDatas;
		handler.sendMessage(msg);
	}

	public static void deleteBookmark(Context context,Handler handler){
		BookmarkDBHelper dbHelper = new BookmarkDBHelper(context);
		// Removes every bookmark, not a single one.
		dbHelper.delete();
		dbHelper.close();
		Message msg = Message.obtain();
		msg.what = Constant.DELETEBOOKMARK;
		handler.sendMessage(msg);
	}

	/**
	 * Reads the first four lines as name, author, time and introduction, and appends each later
	 * line to the introduction after a newline; a shorter file leaves the later fields unset.
	 */
	public static void getBookInfo(Context context, String assetsname,Handler handler) {
		try {
			InputStream is = context.getAssets().open(assetsname);
			InputStreamReader reader = new InputStreamReader(is, "utf-8");
			LineNumberReader lnr = new LineNumberReader(reader);
			BookInfo bi = new BookInfo();
			String line = "";
			int count = 0;
			try {
				line = lnr.readLine();
				while (null!=line) {
					switch (count){
						case 0:
							bi._name = line;
							break;
						case 1:
							bi._author = line;
							break;
						case 2:
							bi._time = line;
							break;
						case 3:
							bi._introduction = line;
							break;
						default:
							bi._introduction += "\n" + line;
							break;

					}
					line = lnr.readLine();
					count++;
				}
			}  catch (Exception e) {
				e.printStackTrace();
			}
			lnr.close();
			reader.close();
			is.close();

			Message msg = Message.obtain();
			msg.obj = bi;
			// A read error inside the loop still sends the partly filled info, but if the asset
			// cannot be opened the outer catch sends no message at all.
			Constant.bookInfo = bi;
			msg.what = Constant.BOOKINFO;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The message is sent even when AppInfoAnalysis throws, in which case obj stays null.
	 */
	public static void getAppInfo(final Context context,final Handler aHandler){
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				msg.what = Constant.APP;
				try {
					AppInfoAnalysis appinfo = new AppInfoAnalysis();
					msg.obj = appinfo.appinfo;
				} catch (Exception e) {

					e.printStackTrace();
				}	
				aHandler.sendMessage(msg);
			}
		}).start();	
	}

	/**
	 * 获取简单的App信息(相关推荐)
	 * @param context
	 * @param aHandler
	 */
	public static void getSimpleAppInfo(final Context context,final Handler aHandler){
		NetUtil.checkNetWork(context);
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				msg.what = Constant.Simple_App;
				try {
					// obj is set only when a response body came back, was parsed, and its result
					// equals "0000"; in every other case the message still goes out with obj null.
					HttpData appinfo = HttpDataService.getSinpleAppInfo();
					SimpleAppInfoAnalysis simappinfo = new SimpleAppInfoAnalysis();
					if(null!= appinfo.getByteArray()){
						Analysis.parser(simappinfo, appinfo.getByteArray());
						if ("0000".equals(simappinfo.result)){
							msg.obj = simappinfo.simAppinfo;	
						}
					}	
				} catch (Exception e) {

					e.printStackTrace();
				}	
				aHandler.sendMessage(msg);
			}
		}).start();	
	}

	/**
	 * 反馈意见
	 * @param context
	 * @param aHandler
	 * @param aCommentText
	 */
	public static void submitOpinion(final Context context,final Handler aHandler,final String aCommentText){
		NetUtil.checkNetWork(context);
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				msg.what = Constant.submitOpinion;
				try {
					// Same request, parse and result check as getSimpleAppInfo, with the comment
					// text as the request input; obj holds the result string itself.
					HttpData appinfo = HttpDataService.getSubOpinion(aCommentText);
					BaseHandler base = new BaseHandler();
					if(null!= appinfo.getByteArray()){
						Analysis.parser(base, appinfo.getByteArray());
						if ("0000".equals(base.result)){
							msg.obj = base.result;
						}
					}	
				} catch (Exception e) {

					e.printStackTrace();
				}	
				// The message is sent whatever the result code was; obj is set only for "0000".
				aHandler.sendMessage(msg);
			}
		}).start();	
	}
}
