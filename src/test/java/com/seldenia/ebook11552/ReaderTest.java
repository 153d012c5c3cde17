/*
 * Robolectric tests that drive the reading screen as a user would. open picks a chapter row after
 * Host.chapters restarts the server and the app, tap turns pages by touching one side of the
 * reader, and menu presses the menu key and picks an entry from the grid dialog. Results are read
 * from the TextReader's fields, mainly mBookmark, which holds the current page's text, and
 * mPercent, and also from toasts and dialogs. Each open relaunches the app from the launcher,
 * while shared preferences stay for the rest of the test; the theme and font tests rely on this to
 * check that settings are kept.
 */
package com.seldenia.ebook11552;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.seldenia.ebook11552.activity.BookmarkActivity;
import com.seldenia.ebook11552.activity.SectionActivity;
import com.seldenia.ebook11552.activity.TextReader;
import com.seldenia.ebook11552.activity.TextReaderActivity;
import com.seldenia.ebook11552.base.Constant;
import com.seldenia.ebook11552.base.HGDialog;
import com.seldenia.ebook11552.base.SearchContent;
import com.seldenia.ebook11552.operation.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
	/**
	 * Set by open; calling open again replaces both this and reader.
	 */
	private TextReaderActivity activity;
	private TextReader reader;

	@After
	public void tearDown() {
		// Constant.isPurchase is static and outlives this test in the JVM, so it is cleared for
		// the next test.
		Constant.isPurchase = false;
	}

	private void open(int row) throws Exception {
		// Row indexes count from 0 in the list's order; this relaunches the app on every call.
		SectionActivity sections = Host.chapters();
		((LinearLayout) sections.findViewById(R.id.sectionLayout)).getChildAt(row).performClick();
		activity = (TextReaderActivity) Host.next(sections);
		// The reader view is the first child of linearLayout1.
		reader = (TextReader) ((LinearLayout) activity.findViewById(R.id.linearLayout1)).getChildAt(0);
		// A non-empty mBookmark shows that the first page has been laid out.
		assertTrue(Host.runUntil(() -> reader.mBookmark.length() > 0));
	}

	private void tap(float x) {
		// x is a fraction of the reader's width; for example, 0.75 of 480 px taps at 360. Taps on
		// the right turn forward and taps on the left go back, and y is the vertical middle.
		float px = reader.getWidth() * x, py = reader.getHeight() / 2f;
		// Down and up at the same point, 10 ms apart, sent through the activity so that its own
		// touch handling runs.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, px, py, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, px, py, 0));
	}

	private Dialog menu(int item) {
		View decor = activity.getWindow().getDecorView();
		// Sends both halves of the menu key press, then idles so the dialog it posts is showing
		// before it is fetched.
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		shadowOf(Looper.getMainLooper()).idle();
		Dialog menu = ShadowDialog.getLatestDialog();
		// A negative item only opens the menu. Otherwise the grid cell at that index is clicked,
		// with position and id both set to the index; indexes follow the order checked in the
		// first test, from 0 for adding a bookmark to 6 for going back.
		if (item >= 0) {
			GridView grid = (GridView) menu.findViewById(R.id.gridview);
			grid.performItemClick(grid.getChildAt(item), item, item);
		}
		return menu;
	}

	private SeekBar slide(float fraction) {
		// Idles first so the dialog opened by the menu entry is showing.
		shadowOf(Looper.getMainLooper()).idle();
		SeekBar bar = (SeekBar) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.seekBar);
		// A point inside the track between the paddings; for example, width 500 with 20 px on each
		// side and fraction 0.5 gives 20 + 460 × 0.5 = 250.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
		return bar;
	}

	private boolean toasted(String text) {
		// Waits, because the toast may be posted after background work.
		return Host.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private void search(String word) {
		((EditText) activity.findViewById(R.id.searchET)).setText(word);
		activity.findViewById(R.id.searchIv).performClick();
	}

	private LinearLayout hits(String word) {
		// Cleared so a dialog from an earlier search cannot satisfy the wait below.
		ShadowAlertDialog.reset();
		search(word);
		assertTrue(Host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		return (LinearLayout) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.searchResultLayout);
	}

	/** The chosen chapter's page, taps turn pages, percent read, the grid menu. */
	@Test
	public void readerOpensChapterTurnsPagesAndShowsMenu() throws Exception {
		open(2);
		// Row 2 is the third chapter, and its title starts the first page.
		assertTrue(Host.runUntil(() -> reader.mBookmark.startsWith("第三章 山中旧事")));
		String page = reader.mBookmark;
		float percent = reader.mPercent;
		tap(0.75f);
		assertTrue(reader.mPercent > percent);
		assertFalse(reader.mBookmark.equals(page));
		tap(0.25f);
		// A left tap exactly undoes a right tap, for both the page and the percent.
		assertEquals(page, reader.mBookmark);
		assertEquals(percent, reader.mPercent, 0f);
		// Twenty backward turns pass the start of the opened chapter and reach the first chapter,
		// so paging crosses chapter bounds.
		for (int i = 0; i < 20; i++) {
			tap(0.25f);
		}
		assertTrue(reader.mBookmark.startsWith("第一章 雨夜来信"));

		Dialog menu = menu(-1);
		assertTrue(menu instanceof HGDialog && menu.isShowing());
		assertEquals(7, ((GridView) menu.findViewById(R.id.gridview)).getCount());
		// Each cell reads as the icon's resource name in brackets followed by its label, as
		// Host.screen writes them.
		assertEquals("[menu_add_bookmark]\n添加书签\n[menu_manager_bookmark]\n书签管理\n[menu_bright]\n主题调节\n[menu_jump]\n进度跳转\n"
				+ "[menu_search]\n全文搜索\n[menu_font]\n字体调节\n[menu_return]\n返回上级\n", Host.screen(menu));
		menu.dismiss();
		// The last entry, index 6, finishes the reader.
		menu(6);
		assertTrue(activity.isFinishing());
	}

	/** Add a bookmark, list it, jump back to it, clear all. */
	@Test
	public void bookmarksAreAddedListedFollowedAndCleared() throws Exception {
		open(1);
		// Marks the second page rather than the first.
		tap(0.75f);
		String page = reader.mBookmark;
		float percent = reader.mPercent;
		menu(0);
		assertTrue(toasted("书签添加成功！"));
		tap(0.75f);
		assertNotEquals(page, reader.mBookmark);

		menu(1);
		Intent request = Host.started(activity);
		BookmarkActivity marks = (BookmarkActivity) Host.open(request);
		LinearLayout rows = (LinearLayout) marks.findViewById(R.id.bookmarkLayout);
		assertTrue(Host.runUntil(() -> rows.getChildCount() == 1));
		// The listed text is the page with whitespace and <br> removed.
		assertEquals(page.replaceAll("\\s+", "").replace("<br>", ""),
				((TextView) rows.getChildAt(0).findViewById(R.id.bookmarkTv)).getText().toString());
		rows.getChildAt(0).performClick();
		// Clicking a row finishes the list with a result.
		assertTrue(marks.isFinishing());
		// Robolectric does not deliver the result by itself, so it is handed to the reader here as
		// the system would.
		shadowOf(activity).receiveResult(request, shadowOf(marks).getResultCode(), shadowOf(marks).getResultIntent());
		assertEquals(page, reader.mBookmark);
		assertEquals(percent, reader.mPercent, 0f);

		menu(1);
		marks = (BookmarkActivity) Host.next(activity);
		LinearLayout listed = (LinearLayout) marks.findViewById(R.id.bookmarkLayout);
		assertTrue(Host.runUntil(() -> listed.getChildCount() == 1));
		marks.findViewById(R.id.clearBookmarkIv).performClick();
		// Confirms the clear dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(toasted("书签清除成功！"));
		assertEquals(0, listed.getChildCount());
		menu(1);
		marks = (BookmarkActivity) Host.next(activity);
		// This is the dialog shown while the list opens; once it closes, the empty list is
		// settled.
		Dialog waiting = ShadowDialog.getLatestDialog();
		assertTrue(Host.runUntil(() -> !waiting.isShowing()));
		assertEquals(0, ((LinearLayout) marks.findViewById(R.id.bookmarkLayout)).getChildCount());
	}

	private void assertTheme(boolean night) {
		// Night and day use different left background images.
		int left = night ? R.drawable.night_reader_bg_left : R.drawable.reader_bg_left;
		assertEquals(night, SharedPreferencesManager.getThemeOfColor(activity));
		assertEquals(left, shadowOf(activity.findViewById(R.id.linearLayout1).getBackground()).getCreatedFromResId());
		assertEquals(left, shadowOf(reader.mBackGroundBitmap).getCreatedFromResId());
		// Draws the reader into a bitmap of its own size so the shadow canvas records each text
		// draw; the last one carries the theme's text colour, 0xffb2b2b2 at night and opaque black
		// by day.
		android.graphics.Canvas canvas = new android.graphics.Canvas(
				android.graphics.Bitmap.createBitmap(reader.getWidth(), reader.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
		reader.draw(canvas);
		int last = shadowOf(canvas).getTextHistoryCount() - 1;
		assertEquals(night ? 0xffb2b2b2 : 0xff000000, shadowOf(canvas).getDrawnTextEvent(last).paint.getColor());
	}

	/** The night theme toggles and is kept across starts. */
	@Test
	public void nightThemeTogglesAndIsKept() throws Exception {
		open(0);
		assertTheme(false);
		menu(2);
		assertTheme(true);
		// Reopening relaunches the app, and the night setting survives in shared preferences.
		open(0);
		assertTheme(true);
		menu(2);
		assertTheme(false);
	}

	/** The jump dialog's seek bar moves the reader to that percent. */
	@Test
	public void progressJumpMovesToSeekBarPercent() throws Exception {
		open(0);
		menu(3);
		SeekBar bar = slide(0.5f);
		// Half the track gives progress near 5000, so the bar runs to 10000; the margin of 50
		// allows for pixel rounding.
		assertEquals(5000, bar.getProgress(), 50);
		String text = Constant.booktext;
		// The character index for that progress; for example, 5000 of 10000 over a 20000-character
		// text gives 10000. The whole line around that index must be on the page reached.
		int at = (int) (bar.getProgress() / 10000f * text.length());
		String line = text.substring(text.lastIndexOf('\n', at) + 1, text.indexOf('\n', at));
		assertTrue(reader.mBookmark.contains(line));
		// The percent is progress / 100, so progress 5000 must give at least 50.
		assertTrue(reader.mPercent >= bar.getProgress() / 100f);
		assertTrue(Host.screen(ShadowAlertDialog.getLatestAlertDialog()).contains(reader.getPercent() + "%"));
	}

	/** The search bar, a hit at a page's end listed and followed, empty input and no hit refused. */
	@Test
	public void fullTextSearchListsHitsAndSaysWhenNone() throws Exception {
		open(1);
		menu(4);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.searchLayout).getVisibility());
		assertTrue(reader.isSearch);
		// Empty input is refused with a toast.
		search("");
		assertTrue(toasted("对不起，搜索内容不为空！"));
		// The only hit for this word ends a page, so following it lands on the page that ends with
		// it.
		LinearLayout hits = hits("分了。");
		assertEquals(1, hits.getChildCount());
		hits.getChildAt(0).performClick();
		assertTrue(reader.mBookmark.endsWith("分了。"));
		search("月球基地");
		assertTrue(toasted("未搜索到相应内容！"));
	}

	/** The font seek bar changes the size, kept across starts. */
	@Test
	public void fontSizeChangesAndIsKept() throws Exception {
		open(0);
		// 22 is the size when no setting has been saved.
		assertEquals(22, reader.getFont());
		menu(5);
		// The size is progress plus 20; the full track gives 21 + 20 = 41, so sizes run from 20 to
		// 41.
		int size = slide(1f).getProgress() + 20;
		assertEquals(41, size);
		assertEquals(size, reader.getFont());
		assertEquals(size, SharedPreferencesManager.getTextSize(activity));
		open(0);
		assertEquals(size, reader.getFont());
	}

	/** Pagination and percent: contiguous pages over the whole text, ends held, places kept. */
	@Test
	public void pagesCoverTheTextAndPercentsRoundTrip() throws Exception {
		// With this flag set, the loop below must page through to the end of the text, as the join
		// check requires.
		SharedPreferencesManager.setPurchaseflag(RuntimeEnvironment.getApplication(), true);
		open(0);
		List<String> pages = new ArrayList<String>();
		List<String> percents = new ArrayList<String>();
		String previous = null;
		// Stops when a right tap leaves the page unchanged, which happens on the last page.
		while (!reader.mBookmark.equals(previous)) {
			previous = reader.mBookmark;
			pages.add(previous);
			percents.add(reader.getmPercent());
			tap(0.75f);
		}
		assertEquals(100f, reader.mPercent, 0f);
		// The joined pages without <br> equal the book without newlines, so the pages are
		// contiguous, with no gap or overlap.
		assertEquals(Constant.booktext.replace("\n", ""), String.join("", pages).replace("<br>", ""));
		for (int i = 0; i < pages.size(); i++) {
			// Percent strings are parsed back; for example, "12.5" becomes 12.4995 / 100 =
			// 0.124995, just below that page's start, and must reopen the same page.
			reader.changePercent((Float.valueOf(percents.get(i)) - 0.0005f) / 100);
			assertEquals(pages.get(i), reader.mBookmark);
		}
		reader.changePercent((Float.valueOf(percents.get(2)) - 0.0005f) / 100);
		// The first line of the third page; changing the font size, larger or smaller, must keep
		// it on the page.
		String line = reader.mBookmark.split("<br>")[0];
		reader.changeFont(40);
		assertTrue(reader.mBookmark.contains(line));
		reader.changeFont(14);
		assertTrue(reader.mBookmark.contains(line));
	}

	/** Search: every hit found, with its chapter and percent, and each one reached. */
	@Test
	public void searchFindsEveryHitWithChapterAndPercent() throws Exception {
		open(0);
		menu(4);
		String text = Constant.booktext;
		// The two hits lie in chapters 0 and 3.
		int[] chapters = { 0, 3 };
		for (int i = 0; i < 2; i++) {
			// Each round runs a fresh search, which gives a fresh results dialog to click from.
			LinearLayout hits = hits("青石");
			assertEquals(2, hits.getChildCount());
			SearchContent hit = (SearchContent) hits.getChildAt(i).getTag();
			assertEquals(chapters[i], hit._sectionIndex);
			// hit.percent is a fraction from 0 to 1; 0.0005 is added before the cast truncates,
			// and the resulting index must land on the hit's first character.
			assertTrue(text.startsWith("青石", (int) ((0.0005f + hit.percent) * text.length())));
			assertTrue(hit._showSearchContent.contains("青石"));
			hits.getChildAt(i).performClick();
			// The reader reaches a page that holds the hit's shown excerpt.
			assertTrue(reader.mBookmark.contains(hit._showSearchContent));
		}
	}
}
