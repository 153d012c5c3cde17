/*
 * Horizontal pager that places its children side by side, one view-width each, and moves between
 * them by touch. Every touch goes straight to onTouchEvent, which feeds a GestureDetector: drags
 * move the content, at half distance once past either edge, and a fast enough fling steps
 * mCurAdIndex by one. On finger up or cancel, an overscroll is pulled back to the nearest edge;
 * otherwise a drag that was not a fling snaps to the nearest page. Each of these starts the
 * Scroller, and computeScroll then moves scrollX frame by frame until it finishes.
 */
package com.seldenia.ebook11552.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * @Description: 教程翻页ScrollView
 */
public class TutorialsScrollView extends LinearLayout {

	private Context mContext;
	private Scroller mScroller; // 滚动条
	/**
	 * Scroll X of the last page, (childCount - 1) * width, recomputed in every onLayout; it is 0
	 * before the first layout.
	 */
	private int mRightEdge; // 最右边界
	private GestureDetector gestureDetector; // 判断手势
	/**
	 * Set when onFling starts a page change and cleared on each down event, so the following up
	 * event does not also snap.
	 */
	private boolean mIsFling = false;// true 翻屏状态 false 非翻屏状态
	/**
	 * Index of the page shown or being scrolled to; onFling keeps it between 0 and childCount - 1.
	 */
	private int mCurAdIndex;// 当前广告位置

	private ScrollStateListener mScrollStateListener;// 滚动状态监听

	public interface ScrollStateListener {
		/**
		 * 滚动结束时调用
		 * 
		 * @param adIndex
		 */
		void onScrollState(int adIndex);
	}

	public TutorialsScrollView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public TutorialsScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		mScroller = new Scroller(mContext);
		gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
			@Override
			public void onShowPress(MotionEvent e) {

			}

			@Override
			public void onLongPress(MotionEvent e) {

			}

			@Override
			public boolean onDown(MotionEvent e) {
				mIsFling = false;
				return false;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {

				return false;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// 当前X轴位置大于最右边界，不能再往right方向滚动
				// 当前X轴位置小于0,不能再向left方向滚动
				if (getScrollX() <= mRightEdge && getScrollX() >= 0) {
					// distanceX is the previous position minus the new one, so it is positive when
					// the finger moves left and the content scrolls toward later pages.
					scrollBy((int) distanceX, 0);// 向distanceX方向滚动一段距离
				} else {
					// 当前位于滚动显示区域的边界之外，此时可不必全部滚动
					scrollBy((int) distanceX >> 1, 0);
				}
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				/* velocityX > 0 ? left : right */
				if (Math.abs(velocityX) > ViewConfiguration.get(mContext).getScaledMinimumFlingVelocity()) {
					// A positive velocityX (finger moving right) goes to the previous page and a
					// negative one to the next; a slow fling, or one at the first or last page,
					// leaves mIsFling false so the up event snaps instead.
					if (velocityX > 0 && mCurAdIndex > 0) {
						mIsFling = true;
						scrollToScreen(--mCurAdIndex);
					} else if (velocityX < 0 && mCurAdIndex < getChildCount() - 1) {
						mIsFling = true;
						scrollToScreen(++mCurAdIndex);
					}
				}
				return false;
			}
		});
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 将广告推送给子类，必须调用view的measure()方法才会调用子类的onDraw方法
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			child.setVisibility(View.VISIBLE);
			child.setFocusable(true);
			child.setClickable(true);
			child.measure(r - l, b - t);
			// Child i spans x from i*width to (i+1)*width; at width 480 the third child covers 960
			// to 1440.
			child.layout(0 + i * getWidth(), 0, (i + 1) * getWidth(), getHeight());
		}
		// With 3 children at width 480, mRightEdge is 960.
		mRightEdge = (childCount - 1) * getWidth();// 计算右边界
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Skips normal dispatch, so children never receive touches directly; all of them go to
		// this view's gesture handling.
		return onTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector runs first so onFling can set mIsFling before the up branch below reads it.
		gestureDetector.onTouchEvent(event); // 让GestureDetector响应触碰事件
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (getScrollX() < 0) { // 如果当前X轴位置小于左边界位置，滚动到第一张图片
				// Takes 2 ms per pixel: a scrollX of -40 returns to 0 over 80 ms.
				mScroller.startScroll(getScrollX(), 0, 0 - getScrollX(), 0,
						Math.abs(0 - getScrollX()) * 2);
				invalidate();
			} else if (getScrollX() > mRightEdge) {// 如果大于最右边界，滚动到最后一张图片
				mScroller.startScroll(getScrollX(), 0, mRightEdge - getScrollX(), 0,
						Math.abs(getScrollX() - mRightEdge) * 2);
				invalidate();
			} else if (!mIsFling) {
				snapToDestination(); // 跳转到合适的图片
			}
		}
		// Always consumes the event so the detector keeps getting the rest of the gesture.
		return true;
	}

	@Override
	public void computeScroll() {
		// Runs during drawing; while the Scroller is active it moves to its current x and asks for
		// another frame, which drives the animations started by startScroll.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	/** 自动翻屏到距离最近的一张广告 */
	private void snapToDestination() {
		// 计算当前点x所在位置属于所有屏宽中的位置
		final int destScreen = (getScrollX() + getWidth() / 2) / getWidth();
		// Adding half a width rounds to the nearest page: at width 480, scrollX 700 gives
		// (700+240)/480 = 1 and 800 gives 2.
		scrollToScreen(destScreen);
	}

	/** 跳转至指定屏幕 */
	private void scrollToScreen(int adIndex) {
		// Takes focus from the page being left, if that page holds it, before mCurAdIndex changes.
		if (getFocusedChild() != null && adIndex != mCurAdIndex
				&& getFocusedChild() == getChildAt(mCurAdIndex)) {
			getFocusedChild().clearFocus();
		}
		mCurAdIndex = adIndex;
		final int newX = adIndex * getWidth();
		final int delta = newX - getScrollX();
		// From scrollX 300 to page 1 at width 480, delta is 180 and the scroll lasts 360 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate(); // 自己重新绘制
		if (mScrollStateListener != null) {
			// The listener hears the target index when the scroll starts, not when it ends.
			mScrollStateListener.onScrollState(adIndex);
		}
	}

	/** 添加广告图片 */
	public void addTitorials(int[] ids) {
		// 请求回收内存
		Runtime.getRuntime().gc();
		int length = ids.length;
		for (int i = 0; i < length; i++) {
			ImageView mImageView = new ImageView(mContext);
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Each resource is decoded into its own bitmap; clean recycles these bitmaps.
			mImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), ids[i]));
			mImageView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			addView(mImageView);
		}
	}

	/** 设置滚动状态监听 */
	public void setOnScrollStateListener(ScrollStateListener l) {
		mScrollStateListener = l;
	}

	/**
	 * @Description:回收资源
	 */
	public void clean() {
		int count = getChildCount();
		if (count > 0) {
			ImageView mImage;
			Bitmap bitmap;
			Drawable drawable;
			for (int i = 0; i < count; i++) {
				// Casts each child to ImageView and its drawable to BitmapDrawable, so any other
				// type throws ClassCastException.
				mImage = (ImageView) getChildAt(i);
				drawable = mImage.getDrawable();
				if (drawable != null) {
					bitmap = ((BitmapDrawable) drawable).getBitmap();
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
			}
			// Views are removed only after their bitmaps are recycled.
			removeAllViews();
		}
	}
}
