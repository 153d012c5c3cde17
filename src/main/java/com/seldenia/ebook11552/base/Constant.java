/*
 * Static fields shared across the whole process: file names for the book text and info, search
 * highlight tags, the cached full text and section list, text layout metrics, request codes, app
 * and update settings, and billing values. Most fields are mutable and any class can change them,
 * so what a field holds depends on the code that ran before.
 */
package com.seldenia.ebook11552.base;

import java.util.ArrayList;

import mm.purchasesdk.Purchase;

public class Constant {
	public static String DATABASE_NAME = "mmbook.db";

	public static final String BOOKCONTENT_PATH = "book_text.txt";
	public static final String BOOKINFO_PATH = "book_info.txt";
	/**
	 * beginSign and endSign wrap a matched term in a red font tag, so results need HTML rendering
	 * to show the highlight.
	 */
	public static String beginSign = "<font color=\"#ff0000\">";// 搜索高亮开始标签
	public static String endSign = "</font>";// 搜索高亮结束标签
	public static String booktext = null;// 存放全文
	public static String searchContent = null;
	public static ArrayList<Section> _section;
	public static BookInfo bookInfo; // 书籍信息

	/**
	 * These four fixed codes, 10000 to 10003, lie outside the 1000 to 1011 range of the BASE
	 * series.
	 */
	public final static int INIT_FINISH = 10000;
	public final static int BILL_FINISH = 10001;
	public final static int QUERY_FINISH = 10002;
	public final static int UNSUB_FINISH = 10003;
	public static String HOST_URL = "http://203.0.113.10/hatcher_issue/content";

	public static int PAGENUM = 10;// 分页数量
	public static int PAGEWORDNUM = 0;// 每页的字数
	public static int totalLength = 0;// 整本书的字数
	public static int totalSum = 0;// 每天总共收藏的百科个数
	public static int WORK_SIZE = 18;// 字体大小
	public static float WORK_WIDTH = 18f;// 字宽
	public static int WORK_HEIGHT = 21;// 字高
	public static int TEXT_WIDTH = 320;// 显示区域宽度
	public static int TEXT_HEIGHT = 480;// 显示区域高度
	public static int EXACT_SCREEN_WIDTH;// 精确屏幕宽(px)
	public static int EXACT_SCREEN_HEIGHT;// 精确屏幕高(px)
	public static int WORDNUMBYCOLUMN = 0;// 一行可显示的字数
	public static float DENSITY;
	public static String APP_NAME;
	public static String UPDATE_DOWNLOADURL;
	public static int APP_CYCLE_TIME;
	public static int APP_TASK_TIME;

	/**
	 * BASE is post-incremented in declaration order during class initialization, so GETSECTION is
	 * 1000, PREPARE 1001 and so on up to submitOpinion at 1011, leaving BASE at 1012; inserting a
	 * constant renumbers every one after it.
	 */
	public static int BASE = 1000;
	// api

	public static final int GETSECTION = BASE++;
	public static final int PREPARE = BASE++;// 第一次弹出广告
	public static final int SEPARATEPAGE = BASE++;// 分页
	public static final int GETCONTENT = BASE++;// 获取章节内容
	public static final int SAVEBOOKMARK = BASE++;// 添加书签
	public static final int QUERYBOOKMARK = BASE++;// 查询书签
	public static final int DELETEBOOKMARK = BASE++;// 删除书签
	public static final int SEARCH = BASE++;// 搜索
	public static final int BOOKINFO = BASE++;// 书籍信息
	public static final int APP = BASE++;// 应用信息
	public static final int Simple_App = BASE++;// 应用信息

	public static final int submitOpinion = BASE++;// 意见反馈

	public static int APP_ID = 157;// 应用ID
	public static String APP_VERSION = "1.0.0";// 应用版本
	public static String UA = "";
	public static boolean ISCMWAP = false;
	public static String RECOMMEND_MESSAGE = "";
	public static String UPDATE_VERSION = "";// 最新版本
	public static String IS_UPDATE = "0";// 是否提示更新
	public static String IS_FORCE = "0";// 是否强制更新
	public static boolean IS_STOP = false;// 判断入口

	public static long PERIOD = 1800000;

	// 计费
	public static Purchase purchase;// 计费实例
	public static int charge_point = 10000;
	public static String mPaycode = "";// 计费代码
	public static boolean isPurchase = false;
	public static String APPID = "";
	public static String APPKEY = "";

}
