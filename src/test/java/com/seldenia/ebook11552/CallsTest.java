/*
 * Robolectric tests that call the app's helpers directly: sharing, FileUtil, the bookmark
 * database, HttpUtil, HttpDataService, the purchase TaskThread, and the search box with its
 * display and image utilities. setUp fills 3000 bytes from a fixed seed so payloads match across
 * runs, then opens the main screen. serve starts a local HttpServer whose handler records each
 * path's last request body and hit count for the HTTP assertions. tearDown stops that server when
 * a test started one.
 */
package com.seldenia.ebook11552;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.baidu.DisplayUtil;
import com.baidu.ImageUtils;
import com.baidu.SearchView;
import com.brasanix.net.http.HttpUtil;
import com.seldenia.ebook11552.base.Bookmark;
import com.seldenia.ebook11552.base.Constant;
import com.seldenia.ebook11552.operation.BookmarkDBHelper;
import com.seldenia.ebook11552.operation.FileUtil;
import com.seldenia.mmbook.net.HttpDataService;
import com.seldenia.mmbook.net.conn.HttpURLParam;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import mm.purchasesdk.TaskThread;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.res.android.ResourceTypes;
import org.robolectric.res.android.ResourceTypes.ResStringPool_header;
import org.robolectric.res.android.ResourceTypes.ResXMLTree_attrExt;
import org.robolectric.res.android.ResourceTypes.ResXMLTree_endElementExt;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class CallsTest {
	/**
	 * Namespace the search box reads its custom attributes from; attrs puts every attribute in it.
	 */
	private static final String BAIDU_NS = "http://schemas.android.com/apk/lib/com.baidu";

	private Activity mMain;
	private HttpServer mServer;
	/**
	 * Last request body seen per path.
	 */
	private final Map<String, byte[]> mBodies = new ConcurrentHashMap<String, byte[]>();
	/**
	 * Requests per path, so a test can tell whether a call reached the network.
	 */
	private final Map<String, Integer> mHits = new ConcurrentHashMap<String, Integer>();
	private final byte[] mData = new byte[3000];

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		Constant.APP_NAME = null;
		// Seed 7 makes the same bytes each run.
		new Random(7).nextBytes(mData);
		mMain = Host.next(Host.start());
	}

	@After
	public void tearDown() {
		if (mServer != null) {
			mServer.stop(0);
		}
	}

	/** The main menu's 分享 and More settings' share row share the app name and download URL. */
	@Test
	public void menuAndMoreSettingsShareTheAppAndItsDownload() throws Exception {
		// txt_suggest is the menu's share entry; txt_guide opens More settings, whose recommend
		// row shares too.
		popup().getContentView().findViewById(R.id.txt_suggest).performClick();
		assertShare(shadowOf(mMain).getNextStartedActivity());
		popup().getContentView().findViewById(R.id.txt_guide).performClick();
		Activity more = Host.next(mMain);
		more.findViewById(R.id.setting_item_recommend).performClick();
		assertShare(shadowOf(more).getNextStartedActivity());
	}

	/** FileUtil writes and reads files by string and by byte, and reads an asset. */
	@Test
	public void fileUtilWritesAndReads() throws Exception {
		FileUtil f = FileUtil.getInstance();
		String dir = mMain.getFilesDir() + "/a/b";
		f.writeFileByString(dir + "/t.txt", "山海\n书简书简");
		// A shorter second text, so the read-back shows the file is replaced, not appended to.
		f.writeFileByString(dir + "/t.txt", "山海\n书简");
		assertEquals("山海\n书简", f.readFileByString(mMain, dir + "/t.txt"));
		// Folder c does not exist yet; the write makes it.
		f.writeFileByByte(dir + "/c/t.bin", mData);
		assertArrayEquals(mData, f.readFileByByte(dir + "/c/t.bin"));
		assertTrue(f.isFileExist(dir + "/t.txt"));
		assertFalse(f.isExist(dir));
		assertFalse(f.isFileExist(dir + "/none"));
		assertNull(f.readFileByString(mMain, dir + "/none"));
		assertNull(f.readFileByByte(dir + "/none"));
		// newFolder makes only the last level: d appears, while e/f is not made because e is
		// missing.
		f.newFolder(dir + "/d");
		f.newFolder(dir + "/e/f");
		assertTrue(new File(dir + "/d").isDirectory());
		assertFalse(new File(dir + "/e").exists());
		// Read from the app's assets, not from files.
		assertTrue(f.readFileFromLocal(mMain, "book_info.txt").startsWith("山海书简\n林晚舟\n"));
	}

	/** Saved bookmarks are found by id, and deleted by id and by a list of ids. */
	@Test
	public void bookmarksAreFoundAndDeletedById() {
		BookmarkDBHelper db = new BookmarkDBHelper(mMain);
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < 3; i++) {
			Bookmark b = new Bookmark();
			b._sectionTitle = "第一章";
			b._bookmark = "书签";
			b._type = "0";
			db.insert(b);
		}
		Cursor c = db.query();
		while (c.moveToNext()) {
			ids.add(c.getInt(c.getColumnIndex("id")));
		}
		c.close();
		int first = ids.get(0);
		// query answers the same for the id as int and as String.
		assertTrue(db.query(first) && db.query(String.valueOf(first)));
		// One past the highest id has no row.
		assertFalse(db.query(ids.get(2) + 1) || db.query(String.valueOf(ids.get(2) + 1)));
		db.delete(first);
		assertFalse(db.query(first) || db.query(String.valueOf(first)));
		assertTrue(db.query(ids.get(1)));
		// The list form removes the two remaining rows.
		db.delete(new ArrayList<Integer>(ids.subList(1, 3)));
		c = db.query();
		assertEquals(0, c.getCount());
		c.close();
		db.close();
	}

	/** HttpUtil's form post, its retry rule, the multipart upload and whole-body downloads. */
	@Test
	public void httpUtilPostsUploadsAndDownloads() throws Exception {
		String url = serve();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("word", "山海 书简");
		params.put("lan", "zh");
		assertEquals("{\"rs\":1}", HttpUtil.postParams(url + "/form", params, "k1", mMain));
		Map<String, String> form = new HashMap<String, String>();
		// Splits the recorded urlencoded body into decoded key/value pairs.
		for (String pair : new String(mBodies.get("/form"), "UTF-8").split("&")) {
			String[] kv = pair.split("=", 2);
			form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
		}
		// Besides the caller's params, the post adds package name, app key, SDK version, model
		// without spaces and country.
		assertEquals(Map.of("word", "山海 书简", "packageName", mMain.getPackageName(), "appKey", "k1", "version",
				Build.VERSION.SDK, "ua", Build.MODEL.replace(" ", ""), "lan", "zh", "cty", Locale.getDefault().getCountry()), form);
		// A second successful call reaches the server again, so success is not cached.
		HttpUtil.postParams(url + "/form", params, "k1", mMain);
		assertEquals(2, (int) mHits.get("/form"));

		// The 500 reply gives connection_fail; the next call to that URL answers with the JSON
		// reason without a request, as hits stay at 1, and the call after tries the network again.
		assertEquals("connection_fail", HttpUtil.postParams(url + "/fail", params, "k1", mMain));
		assertEquals("{\"rs\":0,\"reason\":\"connection_fail\"}", HttpUtil.postParams(url + "/fail", params, "k1", mMain));
		assertEquals(1, (int) mHits.get("/fail"));
		assertEquals("connection_fail", HttpUtil.postParams(url + "/fail", params, "k1", mMain));
		assertEquals(2, (int) mHits.get("/fail"));

		String path = mMain.getFilesDir() + "/up/cover.bin";
		FileUtil.getInstance().writeFileByByte(path, mData);
		// The reply comes back with a trailing newline.
		assertEquals("{\"rs\":1}\n", HttpUtil.uploadFile(url + "/upload", path, mMain));
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Expected body: boundary *****, field file1 with the file's own name, the raw bytes, then
		// the closing boundary.
		body.write("--*****\r\nContent-Disposition: form-data; name=\"file1\";filename=\"cover.bin\"\r\n\r\n".getBytes("UTF-8"));
		body.write(mData);
		body.write("\r\n--*****--\r\n".getBytes("UTF-8"));
		assertArrayEquals(body.toByteArray(), mBodies.get("/upload"));

		assertArrayEquals(mData, HttpUtil.downloadBytes(url + "/data", mMain));
		// A body shorter than its Content-Length gives null.
		assertNull(HttpUtil.downloadBytes(url + "/short", mMain));
		// A chunked reply, with no length given, gives null too.
		assertNull(HttpUtil.downloadBytes(url + "/chunked", mMain));

		ConnectivityManager cm = (ConnectivityManager) mMain.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the upload fails at once with its JSON reason, and the server
		// count stays at 1.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("{rs:0,reason:\"upload_images_fail\"}", HttpUtil.uploadFile(url + "/upload", path, mMain));
		assertEquals(1, (int) mHits.get("/upload"));
	}

	/** HttpDataService's catalogue, advice and image calls; the wap proxy's split of a URL with no path. */
	@Test
	public void httpDataServiceContentsAdviceAndImages() throws Exception {
		String contents = new String(HttpDataService.getContents().getByteArray(), "UTF-8");
		assertTrue(contents.contains("<item><id>1</id><title>第一期</title></item><item><id>2</id><title>第二期</title></item>"));
		// Text holding a CDATA terminator and markup reaches the server unchanged.
		HttpDataService.submitAdvice("好书]]>再来<b>");
		assertEquals(Arrays.asList("好书]]>再来<b>"), Host.server.advice);
		// The served 3×2 PNG decodes to a bitmap of that size.
		Bitmap icon = HttpDataService.getResource(serve() + "/icon.png");
		assertEquals(3, icon.getWidth());
		assertEquals(2, icon.getHeight());
		assertNull(HttpDataService.getResource(""));
		// HttpURLParam splits host and port out of a URL that has no path.
		HttpURLParam bare = new HttpURLParam("http://127.0.0.1:8080");
		assertEquals(Arrays.asList("127.0.0.1", "8080", ""), Arrays.asList(bare.getHost(), bare.getPort(), bare.getPath()));
	}

	/** TaskThread's steps: init, session, then unpaid for authorize, local state, verify and an order. */
	@Test
	public void taskThreadStepsReplyInOrder() {
		List<int[]> replies = new ArrayList<int[]>();
		// Replies go to a main-looper handler, so they are recorded on the test's thread.
		TaskThread task = new TaskThread("test");
		task.start();
		task.setReplyHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				replies.add(new int[] { msg.what, msg.arg1 });
			}
		});
		Handler h = task.getHandler();
		h.obtainMessage(0).sendToTarget();
		h.obtainMessage(1).sendToTarget();
		// Message 2 is sent twice, first with arg1 0 and then 1.
		h.obtainMessage(2, 0, 0).sendToTarget();
		h.obtainMessage(3).sendToTarget();
		h.obtainMessage(4).sendToTarget();
		h.obtainMessage(2, 1, 0).sendToTarget();
		assertTrue(Host.runUntil(() -> replies.size() == 6));
		task.quit();
		// Each row is one reply's what and arg1, in the order sent.
		int[][] expected = { { 0, 100 }, { 1, 101 }, { 2, 240 }, { 3, 240 }, { 4, 240 }, { 2, 240 } };
		for (int i = 0; i < expected.length; i++) {
			assertArrayEquals(expected[i], replies.get(i));
		}
	}

	/** The search box with its attributes and text size, its search, and DisplayUtil's and ImageUtils' rules. */
	@Test
	@Config(qualifiers = "hdpi")
	public void baiduSearchBoxAndItsUtilities() throws Exception {
		// Built from a compiled attribute set, as inflation would pass it.
		SearchView box = new SearchView(mMain, attrs("bid", "1010", "hint", "搜索书名", "buttonWidth", "60",
				"buttonTextSize", "14", "buttonTextColor", "#ffffff"));
		EditText text = (EditText) box.getChildAt(0);
		Button go = (Button) box.getChildAt(1);
		assertEquals("搜索书名", text.getHint().toString());
		assertEquals("百度一下", go.getText().toString());
		assertEquals(21.5f, go.getTextSize(), 0);
		go.performClick();
		// With no text entered, the button starts nothing.
		assertNull(shadowOf(mMain).getNextStartedActivity());
		text.setText("山海 书简");
		go.performClick();
		Intent search = shadowOf(mMain).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, search.getAction());
		// The query is URL-encoded, %20 for the space, after the from value taken from bid.
		assertEquals("http://m.baidu.com/s?from=1010&word=%E5%B1%B1%E6%B5%B7%20%E4%B9%A6%E7%AE%80", search.getDataString());
		// Without bid the constructor throws, naming the required attributes.
		Exception missing = assertThrows(Exception.class, () -> new SearchView(mMain, attrs("buttonWidth", "60",
				"buttonTextSize", "14", "buttonTextColor", "#ffffff")));
		assertEquals("bid、buttonWidth、buttonTextSize 属性是必须的,请配置", missing.getMessage());

		// hdpi gives density 1.5: 20 dp × 1.5 = 30 px.
		assertEquals(30, DisplayUtil.dip2px(mMain, 20));
		// px2dip rounds to nearest: 44 / 1.5 ≈ 29.3 gives 29, and 46 / 1.5 ≈ 30.7 gives 31.
		assertEquals(29, DisplayUtil.px2dip(mMain, 44));
		assertEquals(31, DisplayUtil.px2dip(mMain, 46));
		assertEquals(21.5f, DisplayUtil.sp2px(mMain, 14), 0);

		Bitmap normal = ImageUtils.getAssetsBitmap(mMain, "baidu/button_baidus_normal.png");
		assertEquals(60, normal.getWidth());
		assertEquals(30, normal.getHeight());
		// A second load of the same asset returns the very same Bitmap, so it is cached.
		assertSame(normal, ImageUtils.getAssetsBitmap(mMain, "baidu/button_baidus_normal.png"));
		// A missing file gives a 50-pixel-wide RGB_565 bitmap instead of null.
		Bitmap none = ImageUtils.getBitmap(mMain, mMain.getFilesDir() + "/none.png");
		assertEquals(50, none.getWidth());
		assertEquals(Bitmap.Config.RGB_565, none.getConfig());
		String png = mMain.getFilesDir() + "/img/s/a.png";
		// Stores a 7×5 bitmap as PNG, making the missing img/s folders.
		ImageUtils.bitmapStroe(Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888), ImageUtils.ImageType.png, png);
		Bitmap back = ImageUtils.getBitmap(mMain, png);
		// No descriptor left open on the file shows the read closed its stream.
		assertEquals(0, openedFiles(png));
		assertEquals(7, back.getWidth());
		assertEquals(5, back.getHeight());
	}

	/** How many of this process's open file descriptors point at the path. */
	private static long openedFiles(String path) throws Exception {
		// Linux only: each entry in /proc/self/fd links to the file it holds open; links that
		// can't be read count as no match.
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
			return fds.filter(fd -> {
				try {
					return Files.readSymbolicLink(fd).toString().equals(path);
				} catch (Exception e) {
					return false;
				}
			}).count();
		}
	}

	private PopupWindow popup() {
		// The Menu key opens the popup menu, fetched as the application's latest popup window.
		mMain.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void assertShare(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("#山海书简#"));
		assertTrue(text, text.contains("下载地址 " + Host.server.app.get("downloadurl")));
	}

	/** The attributes as a compiled layout gives them, in the search box's namespace. */
	private static AttributeSet attrs(String... nameValues) throws Exception {
		// Writes a little-endian binary XML tree into a 4096-byte buffer: one SearchView start
		// element carrying each name/value pair as a string attribute in the search box's
		// namespace, then its end element, under a header with the string pool.
		ByteBuffer buf = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
		ResStringPool_header.Writer pool = new ResStringPool_header.Writer();
		ResXMLTree_attrExt.Writer start = new ResXMLTree_attrExt.Writer(buf, pool, null, "SearchView");
		for (int i = 0; i < nameValues.length; i += 2) {
			// The value's pool index serves as both the raw value and the typed value's data.
			int value = pool.string(nameValues[i + 1]);
			start.attr(pool.string(BAIDU_NS), pool.uniqueString(nameValues[i]), value,
					new ResourceTypes.Res_value((byte) ResourceTypes.Res_value.TYPE_STRING, value), nameValues[i]);
		}
		ResXMLTree_endElementExt.Writer end = new ResXMLTree_endElementExt.Writer(buf, pool, null, "SearchView");
		ResourceTypes.ResXMLTree_header.write(buf, pool, () -> {
			ResourceTypes.ResXMLTree_node.write(buf, ResourceTypes.RES_XML_START_ELEMENT_TYPE, start::write);
			ResourceTypes.ResXMLTree_node.write(buf, ResourceTypes.RES_XML_END_ELEMENT_TYPE, end::write);
		});
		// XmlBlock is hidden framework API, so it is built by reflection from the bytes written so
		// far.
		Class<?> block = Class.forName("android.content.res.XmlBlock");
		Object xml = ReflectionHelpers.callConstructor(block,
				ClassParameter.from(byte[].class, Arrays.copyOf(buf.array(), buf.position())));
		AttributeSet parser = ReflectionHelpers.callInstanceMethod(block, xml, "newParser");
		// The first next reaches the document start and the second the start tag, where the parser
		// serves as that element's AttributeSet.
		ReflectionHelpers.callInstanceMethod(parser, "next");
		ReflectionHelpers.callInstanceMethod(parser, "next");
		return parser;
	}

	private String serve() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank 3×2 RGB PNG, served at /icon.png.
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
		// Port 0 lets the system pick a free loopback port; the returned URL uses the one bound.
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// Each request body is kept by path, replacing the one before.
			mBodies.put(path, exchange.getRequestBody().readAllBytes());
			mHits.merge(path, 1, Integer::sum);
			// /icon.png gets the PNG, paths starting /form or /upload a JSON success, anything
			// else the random bytes.
			byte[] reply = path.equals("/icon.png") ? png.toByteArray() : path.startsWith("/form") || path.startsWith("/upload") ? "{\"rs\":1}".getBytes("UTF-8") : mData;
			// /fail answers 500; everything else 200.
			int status = path.equals("/fail") ? 500 : 200;
			// Length 0 makes HttpServer send chunked; /short announces 10 bytes more than it
			// writes, so the client sees the body end early.
			long length = path.equals("/chunked") ? 0 : path.equals("/short") ? reply.length + 10 : reply.length;
			exchange.sendResponseHeaders(status, length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		mServer.start();
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}
}
