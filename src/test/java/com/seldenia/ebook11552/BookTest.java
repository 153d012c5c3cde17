/*
 * Robolectric tests of the book's main screen and its chapter list; setUp prepares Host and moves
 * on from the first screen to the main one.
 */
package com.seldenia.ebook11552;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldenia.ebook11552.activity.SectionActivity;
import com.seldenia.ebook11552.activity.TextReaderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BookTest {
	private Activity mMain;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		mMain = Host.next(Host.start());
	}

	/** The book's name, author, date and introduction; Back asks before quitting. */
	@Test
	public void mainScreenShowsTheBookAndBackAsksBeforeQuitting() {
		// The book info arrives after the screen opens, so wait until the title shows.
		Host.runUntil(() -> Host.screen(mMain).contains("山海书简"));
		String screen = Host.screen(mMain);
		// Name, author and date appear as consecutive lines in that order.
		assertTrue(screen.contains("山海书简\n林晚舟\n2026-10-01\n"));
		assertTrue(screen.contains("　　云岭镇的邮局姑娘沈知微"));
		assertTrue(screen.contains("这是一段关于等待、远行与归处的温柔故事。"));

		// Back opens a confirm dialog instead of quitting.
		mMain.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出客户端吗？", shadowOf(ask).getMessage().toString());
		// The negative button dismisses the dialog and keeps the screen running.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(Host.runUntil(() -> !ask.isShowing()));
		assertFalse(mMain.isFinishing());
		mMain.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The positive button finishes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.runUntil(mMain::isFinishing));
	}

	/** Every chapter by its title; a tap on a free one opens the reader at that chapter. */
	@Test
	public void chapterListOpensTheReaderAtTheTappedChapter() throws Exception {
		mMain.findViewById(R.id.readBookBtn).performClick();
		Activity list = Host.next(mMain);
		assertTrue(list instanceof SectionActivity);
		LinearLayout rows = (LinearLayout) list.findViewById(R.id.sectionLayout);
		// Rows are added after the screen opens, so wait for all six.
		assertTrue(Host.runUntil(() -> rows.getChildCount() == 6));
		String[] titles = { "第一章 雨夜来信", "第二章 海边小城", "第三章 山中旧事", "第四章 石桥重逢", "第五章 白沙渡口", "第六章 书简归处" };
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((TextView) rows.getChildAt(i).findViewById(R.id.sectionTv)).getText().toString());
		}

		// A free chapter; the intent carries its zero-based index and full title.
		rows.getChildAt(2).performClick();
		Intent open = Host.started(list);
		assertEquals(TextReaderActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(2, open.getIntExtra("sectionIndex", -1));
		assertEquals("第三章 山中旧事", open.getStringExtra("title"));
	}
}
