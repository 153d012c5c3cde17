/*
 * Robolectric tests of chapter locking and payment through the chapter list and the reader view.
 * Purchase.setAnswerPaid decides whether the billing answers paid, and tearDown resets it so a
 * paid answer cannot carry into the next test. Helpers read list rows and icon resource ids, wait
 * for a failed-order toast, open the reader and tap its right edge.
 */
package com.seldenia.ebook11552;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldenia.ebook11552.activity.SectionActivity;
import com.seldenia.ebook11552.activity.TextReader;
import com.seldenia.ebook11552.activity.TextReaderActivity;
import com.seldenia.ebook11552.base.Constant;
import com.seldenia.ebook11552.operation.SharedPreferencesManager;

import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

	@After
	public void tearDown() {
		Purchase.setAnswerPaid(null);
	}

	private static ViewGroup item(SectionActivity section, int index) {
		return (ViewGroup) ((LinearLayout) section.findViewById(R.id.sectionLayout)).getChildAt(index);
	}

	private static int icon(ViewGroup item) {
		return shadowOf(((ImageView) item.findViewById(R.id.sectionIv)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Waits for a toast beyond the given count, then checks it is the order-failed text.
	 */
	private static boolean failedOrder(int toastsBefore) {
		return Host.runUntil(() -> ShadowToast.shownToastCount() > toastsBefore)
				&& "订购失败".equals(ShadowToast.getTextOfLatestToast());
	}

	private static TextReader reader(Intent intent, String chapter) throws Exception {
		TextReaderActivity activity = (TextReaderActivity) Host.open(intent);
		TextReader reader = (TextReader) ((ViewGroup) activity.findViewById(R.id.linearLayout1)).getChildAt(0);
		// mBookmark holds the current page's lines, so this waits until layout is done and the
		// jump to the chapter applied.
		assertTrue(Host.runUntil(() -> reader.mBookmark.contains(chapter)));
		return reader;
	}

	private static void tapRight(TextReader reader) {
		long now = SystemClock.uptimeMillis();
		// Five pixels from the right edge lies in the right half; DOWN then UP, as a real tap
		// sends them, and the view pages on the UP.
		float x = reader.getWidth() - 5, y = reader.getHeight() / 2f;
		reader.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		reader.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Locked chapters show a lock; unpaid orders (list tap, or the reader paging into one) refuse and nothing opens. */
	@Test
	public void unpaidLockedChaptersRefuse() throws Exception {
		SectionActivity section = Host.chapters();
		assertTrue(ShadowToast.showedToast("初始化：初始化成功"));
		for (int i = 0; i < 6; i++) {
			ViewGroup item = item(section, i);
			// Chapters one to four are free with the book icon and black text; five and six show
			// the lock and grey text.
			assertEquals("chapter " + (i + 1), i < 4 ? R.drawable.book_normal : R.drawable.lock_bg, icon(item));
			assertEquals(i < 4 ? 0xff000000 : 0xffa1a1a1, ((TextView) item.findViewById(R.id.sectionTv)).getCurrentTextColor());
		}

		int toasts = ShadowToast.shownToastCount();
		item(section, 4).performClick();
		assertTrue(failedOrder(toasts));
		// A refused order opens no reader.
		assertNull(shadowOf(section).getNextStartedActivity());

		item(section, 3).performClick();
		Intent open = shadowOf(section).getNextStartedActivity();
		assertEquals(3, open.getIntExtra("sectionIndex", -1));
		TextReader reader = reader(open, "第四章");
		toasts = ShadowToast.shownToastCount();
		String page = reader.mBookmark;
		// Pages forward at most 40 times until paging into chapter five starts an order; page
		// keeps the text shown before the tap that did so.
		for (int i = 0; i < 40 && !reader.mBilling; i++) {
			page = reader.mBookmark;
			tapRight(reader);
		}
		assertTrue(reader.mBilling);
		// While the order is pending, further taps meet the same locked page and neither move nor
		// start a second order.
		tapRight(reader);
		tapRight(reader);
		assertEquals(page, reader.mBookmark);
		assertTrue(page.contains("她说：好。"));
		assertFalse(page.contains("第五章"));
		assertTrue(failedOrder(toasts));
		assertFalse(reader.mBilling);
		// Lets pending work run until the wait gives up, so a late second failure toast would show
		// in the count.
		Host.runUntil(() -> false);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(page, reader.mBookmark);
	}

	/** Once the billing answers paid, a locked chapter opens, and the purchase survives a restart. */
	@Test
	public void paidOpensLockedChapterAndStaysPaid() throws Exception {
		Purchase.setAnswerPaid("order-1");
		SectionActivity section = Host.chapters();
		assertTrue(ShadowToast.showedToast("初始化：初始化成功"));
		item(section, 5).performClick();
		Intent open = Host.started(section);
		assertEquals(5, open.getIntExtra("sectionIndex", -1));
		reader(open, "第六章");

		// Clears the paid answer and the in-memory flag as a restart would, so unlocked icons must
		// come from the saved purchase flag.
		Purchase.setAnswerPaid(null);
		Constant.isPurchase = false;
		section = Host.chapters();
		for (int i = 4; i < 6; i++) {
			assertEquals(R.drawable.book_normal, icon(item(section, i)));
		}
		assertTrue(SharedPreferencesManager.getPurchaseflag(RuntimeEnvironment.getApplication()));
	}
}
