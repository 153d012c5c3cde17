/*
 * A View that splits a book's text into screen-sized pages and draws one page at a time, with the
 * title on top and the reading percent at the bottom. layout turns the text into wrapped line
 * starts and groups them into pages, and starts a fresh page at every chapter offset in
 * Constant._section. Taps page through showPage, which will not enter a locked chapter and instead
 * starts a purchase order. Each page change refreshes mPercent and mBookmark, and text and page
 * lists are read and changed under the view's own lock.
 */
package com.seldenia.ebook11552.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.seldenia.ebook11552.R;
import com.seldenia.ebook11552.base.Constant;
import com.seldenia.ebook11552.base.Page;
import com.seldenia.ebook11552.base.SearchContent;
import com.seldenia.ebook11552.base.Section;

import java.util.ArrayList;
import java.util.Locale;

import mm.purchasesdk.OnPurchaseListener;

public class TextReader extends View {

	public interface OnTextViewListener {
		boolean fetchNext(Object type, boolean isNext);

		/**
		 * Called with this view and status 1 after a first layout, a new text, or a jump by
		 * percent or chapter.
		 */
		void afterLayout(Object type, int status);
	}

	public int mTextLength;
	/**
	 * From 0 to 100: the current page's end offset as a share of the text.
	 */
	public float mPercent = 0;
	public String mBookmark = "";
	public Bitmap mBackGroundBitmap;
	/**
	 * While true, touches pass to other views and no paging happens.
	 */
	public boolean isSearch = false;
	/**
	 * Set when a purchase order starts, so taps on a locked page start no second order; this view
	 * never clears it.
	 */
	public boolean mBilling = false;

	private OnTextViewListener mListener;
	private Paint mPaint;
	private Paint mInfoPaint;
	private String mText = "";
	private String mTitle = "";
	private int mFontSize = Constant.WORK_SIZE;
	private ArrayList<Page> mPages = new ArrayList<Page>();
	/**
	 * Start offset in mText of each display line, ascending.
	 */
	private ArrayList<Integer> mLines = new ArrayList<Integer>();
	private int mLinesPerPage = 1;
	private int mCurrPage = 0;
	/**
	 * Chapter offset asked for before any page existed; -1 means none, and layout applies and
	 * clears it.
	 */
	private int mPendingOffset = -1;

	public TextReader(Context context, boolean night) {
		super(context);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextSize(mFontSize);
		mPaint.setColor(night ? 0xffb2b2b2 : 0xff000000);
		mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mInfoPaint.setTextSize(18);
		mInfoPaint.setColor(0xff808080);
		mBackGroundBitmap = BitmapFactory.decodeResource(getResources(),
				night ? R.drawable.night_reader_bg_left : R.drawable.reader_bg_left);
	}

	public void setOnTextViewListener(OnTextViewListener listener) {
		mListener = listener;
	}

	public void setTextTitle(String title) {
		mTitle = title == null ? "" : title;
	}

	public void setText(String text) {
		synchronized (this) {
			mText = text == null ? "" : text;
			mTextLength = mText.length();
			mCurrPage = 0;
			mPages.clear();
		}
		// Without a size there is nothing to lay out yet; onSizeChanged does it later.
		if (getWidth() > 0 && getHeight() > 0) {
			layout(0);
			afterLayout();
		}
		invalidate();
	}

	/**
	 * Leaves pages as they were; call fresh to lay out the longer text.
	 */
	public synchronized void appendText(String text) {
		if (text != null) {
			mText = mText + text;
			mTextLength = mText.length();
		}
	}

	public void fresh() {
		layout(currentStart());
	}

	public void release() {
		if (mBackGroundBitmap != null && !mBackGroundBitmap.isRecycled()) {
			mBackGroundBitmap.recycle();
		}
		mBackGroundBitmap = null;
	}

	/**
	 * Relayout keeps the current page's first character on screen but does not redraw; changeFont
	 * adds the redraw.
	 */
	public void setFont(int size) {
		mFontSize = size;
		mPaint.setTextSize(size);
		layout(currentStart());
	}

	public int getFont() {
		return mFontSize;
	}

	public void changeFont(int size) {
		setFont(size);
		invalidate();
	}

	public void setColor(int color) {
		mPaint.setColor(color);
	}

	/**
	 * Locale.US keeps a dot as decimal mark, e.g. 37.5 shows as 37.50.
	 */
	public String getPercent() {
		return String.format(Locale.US, "%.2f", mPercent);
	}

	public String getmPercent() {
		return String.valueOf(mPercent);
	}

	/**
	 * percent is a fraction here, not 0 to 100: 0.5 of a 1000-character text gives offset 500,
	 * clamped to 0..999, or 0 for empty text.
	 */
	public void changePercent(float percent) {
		int offset;
		synchronized (this) {
			offset = Math.max(0, Math.min((int) (percent * mText.length()), mText.length() - 1));
		}
		moveTo(offset);
		postInvalidate();
		afterLayout();
	}

	/**
	 * Snaps pos up to the nearest chapter start at or after it: with chapters at 0, 120 and 480,
	 * pos 100 goes to 120, while pos 500 finds none and stays.
	 */
	public void choiceChapter(int pos) {
		int target = pos;
		if (Constant._section != null) {
			int best = -1;
			for (int i = 0; i < Constant._section.size(); i++) {
				int per = Constant._section.get(i).perLength;
				if (per >= pos && (best == -1 || per < best)) {
					best = per;
				}
			}
			if (best != -1) {
				target = best;
			}
		}
		synchronized (this) {
			// Before the first layout the jump waits in mPendingOffset, and the listener is not
			// called.
			if (mPages.isEmpty()) {
				mPendingOffset = target;
				return;
			}
		}
		moveTo(target);
		postInvalidate();
		afterLayout();
	}

	public void search(Handler handler, String key) {
		ArrayList<SearchContent> results = new ArrayList<SearchContent>();
		String text;
		// Snapshot under the lock so a replaced or appended text cannot change mid-scan; a null or
		// empty key still sends an empty list.
		synchronized (this) {
			text = mText;
		}
		int length = text.length();
		int hit = key == null || key.length() == 0 ? -1 : text.indexOf(key);
		while (hit != -1) {
			SearchContent content = new SearchContent();
			content._searchContent = key;
			int from = Math.max(0, hit - 8);
			int to = Math.min(length, hit + key.length() + 8);
			content._showSearchContent = text.substring(from, to).replace("\n", "").trim();
			content._sectionIndex = sectionIndexOf(hit);
			content._sectionPageIndex = pageIndexOf(hit);
			// the hit list's tap adds 0.0005; half a character more keeps the jump from falling short of the hit
			content.percent = (hit + 0.5f) / length - 0.0005f;
			results.add(content);
			// Resumes after the whole key, so hits don't overlap: "aa" in "aaaa" hits at 0 and 2.
			hit = text.indexOf(key, hit + key.length());
		}
		Message msg = Message.obtain();
		msg.what = Constant.SEARCH;
		msg.obj = results;
		handler.sendMessage(msg);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		boolean first;
		synchronized (this) {
			// The listener hears only of the first layout with text; later size changes just
			// relayout around the current page.
			first = mPages.isEmpty();
		}
		layout(currentStart());
		if (first && mText.length() > 0) {
			afterLayout();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isSearch) {
			return false;
		}
		// Right half goes forward, left half back; nothing happens past either end.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (event.getX() >= getWidth() / 2f) {
				if (mCurrPage + 1 < mPages.size()) {
					showPage(mCurrPage + 1);
				}
			} else if (mCurrPage > 0) {
				showPage(mCurrPage - 1);
			}
			invalidate();
		}
		// Returning true for ACTION_DOWN too is what lets the view receive the ACTION_UP that
		// pages.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBackGroundBitmap != null && !mBackGroundBitmap.isRecycled()) {
			canvas.drawBitmap(mBackGroundBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
		}
		Paint.FontMetrics infoFm = mInfoPaint.getFontMetrics();
		float infoHeight = lineHeight(mInfoPaint);
		canvas.drawText(mTitle, getPaddingLeft(), getPaddingTop() - infoFm.ascent, mInfoPaint);
		String percent = getPercent() + "%";
		canvas.drawText(percent, getWidth() - getPaddingRight() - mInfoPaint.measureText(percent),
				getHeight() - getPaddingBottom() - infoFm.descent, mInfoPaint);

		synchronized (this) {
			if (mPages.isEmpty()) {
				return;
			}
			float lineHeight = lineHeight(mPaint);
			float y = getPaddingTop() + infoHeight - mPaint.getFontMetrics().ascent;
			int first = firstLine(mPages.get(mCurrPage));
			int last = lastLine(mPages.get(mCurrPage));
			for (int i = first; i < last; i++) {
				canvas.drawText(lineText(i), getPaddingLeft(), y, mPaint);
				y += lineHeight;
			}
		}
	}

	/**
	 * Falls back to descent minus ascent, then to the text size, when font spacing comes back
	 * zero.
	 */
	private float lineHeight(Paint paint) {
		float height = paint.getFontSpacing();
		if (height <= 0) {
			Paint.FontMetrics fm = paint.getFontMetrics();
			height = fm.descent - fm.ascent;
		}
		return height > 0 ? height : paint.getTextSize();
	}

	private synchronized void layout(int keepOffset) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		// Reserves one info line for the title and one for the percent.
		height -= 2 * lineHeight(mInfoPaint);
		// At least one line per page: e.g. 700 px left with 35 px lines gives 20.
		mLinesPerPage = Math.max(1, (int) (height / lineHeight(mPaint)));

		String text = mText;
		int length = text.length();
		mLines.clear();
		int pos = 0;
		// Each paragraph ends at a '\n' and an empty one yields one blank line: for "ab\n\ncd"
		// with room for all, lines start at 0, 3 and 4.
		while (pos < length) {
			int nl = text.indexOf('\n', pos);
			int lineEnd = nl < 0 ? length : nl;
			if (pos == lineEnd) {
				mLines.add(pos);
				pos++;
				continue;
			}
			while (pos < lineEnd) {
				mLines.add(pos);
				int n = mPaint.breakText(text, pos, lineEnd, true, Math.max(width, 1), null);
				// Advances at least one character even when no glyph fits the width, so the loop
				// ends.
				pos += Math.max(n, 1);
			}
			if (nl >= 0) {
				pos = nl + 1;
			}
		}

		mPages.clear();
		// Runs at least once, so empty text still gives one page from 0 to 0.
		for (int i = 0; i == 0 || i < mLines.size();) {
			Page page = new Page();
			page._pageIndex = mPages.size();
			page._start = mLines.isEmpty() ? 0 : mLines.get(i);
			int next = i + 1;
			// A page stops early before a line that starts a chapter: lines at 0, 3, 4 with two
			// per page and a chapter at 4 give pages 0–4 and 4–end.
			while (next < mLines.size() && next - i < mLinesPerPage && !isSectionStart(mLines.get(next))) {
				next++;
			}
			page._end = next < mLines.size() ? mLines.get(next) : length;
			mPages.add(page);
			i = next;
		}

		// Returns to the page holding keepOffset, then applies any pending chapter jump.
		mCurrPage = Math.min(pageIndexOf(keepOffset), mPages.size() - 1);
		updatePage();
		if (mPendingOffset >= 0) {
			int offset = mPendingOffset;
			mPendingOffset = -1;
			moveTo(offset);
		}
	}

	private String lineText(int line) {
		int start = mLines.get(line);
		int end = line + 1 < mLines.size() ? mLines.get(line + 1) : mText.length();
		// Drops the paragraph's '\n' from the drawn text; the blank line at offset 3 above gives
		// "".
		if (end > start && mText.charAt(end - 1) == '\n') {
			end--;
		}
		return mText.substring(start, end);
	}

	private synchronized int currentStart() {
		return mPages.isEmpty() ? 0 : mPages.get(mCurrPage)._start;
	}

	/**
	 * Last page whose start is at or before offset, relying on ascending page starts; 0 if none.
	 */
	private synchronized int pageIndexOf(int offset) {
		int index = 0;
		for (int i = 0; i < mPages.size(); i++) {
			if (mPages.get(i)._start <= offset) {
				index = i;
			} else {
				break;
			}
		}
		return index;
	}

	/**
	 * Index of the last listed chapter starting at or before offset; 0 without a chapter list.
	 */
	private int sectionIndexOf(int offset) {
		int index = 0;
		if (Constant._section == null) {
			return index;
		}
		for (int i = 0; i < Constant._section.size(); i++) {
			if (Constant._section.get(i).perLength <= offset) {
				index = i;
			}
		}
		return index;
	}

	private int firstLine(Page page) {
		return Math.max(0, mLines.indexOf(page._start));
	}

	private int lastLine(Page page) {
		// The last page runs to the final line; others end where the next page's first line
		// begins.
		return page._end < mText.length() ? mLines.indexOf(page._end) : mLines.size();
	}

	private boolean isSectionStart(int offset) {
		if (Constant._section != null) {
			for (Section section : Constant._section) {
				if (section.perLength == offset) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Nothing before the first chapter is locked; past it, with Constant.mPaycode non-empty and no
	 * purchase recorded, a chapter locks once its 1-based number reaches charge_point: with 5,
	 * index 4 locks and index 3 does not.
	 */
	private boolean isLocked(int offset) {
		if (Constant._section == null || Constant._section.isEmpty()
				|| Constant._section.get(0).perLength > offset) {
			return false;
		}
		return !"".equals(Constant.mPaycode) && !Constant.isPurchase
				&& sectionIndexOf(offset) + 1 >= Constant.charge_point;
	}

	private void moveTo(int offset) {
		showPage(pageIndexOf(offset));
	}

	private void showPage(int index) {
		synchronized (this) {
			if (index >= mPages.size()) {
				return;
			}
			if (index == mCurrPage || !isLocked(mPages.get(index)._start)) {
				mCurrPage = index;
				updatePage();
				return;
			}
		}
		// Runs outside the lock; the hosting Context must implement OnPurchaseListener or the cast
		// throws.
		if (!mBilling && Constant.purchase != null) {
			mBilling = true;
			Constant.purchase.order(getContext(), Constant.mPaycode, (OnPurchaseListener) getContext());
		}
	}

	private void updatePage() {
		Page page = mPages.get(mCurrPage);
		int length = mText.length();
		// A page ending at 250 of 1000 characters gives 25.0, so the last page reads 100.
		mPercent = length == 0 ? 0 : page._end * 100f / length;
		StringBuilder bookmark = new StringBuilder();
		int last = lastLine(page);
		for (int i = firstLine(page); i < last; i++) {
			if (bookmark.length() > 0) {
				bookmark.append("<br>");
			}
			bookmark.append(lineText(i));
		}
		mBookmark = bookmark.toString();
	}

	private void afterLayout() {
		if (mListener != null) {
			mListener.afterLayout(this, 1);
		}
	}
}
