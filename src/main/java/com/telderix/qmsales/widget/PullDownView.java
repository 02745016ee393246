/*
 * Stacks a collapsible header above a list and turns touch gestures and scrolling into refresh and
 * load-more calls on one listener. dispatchTouchEvent watches downward drags while the list is at
 * its top, grows the header to half the drag distance, and starts a refresh once the finger lifts
 * with the header at or beyond its full height. The footer shows only while load-more is enabled
 * and the last notification said more data exists. mLoadingMore blocks repeat requests until the
 * owner calls notifyDidLoadMore, or notifyDidDataLoad, which also collapses a running refresh.
 */
package com.telderix.qmsales.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telderix.elife.android.R;

/**
 * 带下拉刷新和加载更多的列表容器：列表顶部下拉松开后回调 onRefresh，
 * 滚到底部（自动）或点击底部时回调 onLoadMore
 */
public class PullDownView extends LinearLayout implements AbsListView.OnScrollListener {

	public static interface OnPullDownListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final String TEXT_PULL = "下拉刷新";
	private static final String TEXT_RELEASE = "松开刷新";
	private static final String TEXT_MORE = "点击加载更多";

	private ScrollOverListView mListView;
	private View mHeaderView;
	private ImageView mHeaderArrow;
	private TextView mHeaderText;
	private View mHeaderLoading;
	private View mFooterView;
	private TextView mFooterText;
	private View mFooterLoading;
	private OnPullDownListener mOnPullDownListener;

	private boolean mEnablePullDown = true;
	private boolean mEnableLoadMore;
	private boolean mEnableAutoFetchMore;
	/**
	 * Number of items from the end that counts as close enough to load automatically; with 0 the
	 * last item itself must be visible. The count includes the footer: with 20 rows plus footer
	 * (21 items) and index 3, loading starts once firstVisibleItem + visibleItemCount reaches 18.
	 */
	private int mAutoFetchIndex;
	/** 最近一次通知说还有更多数据 */
	private boolean mHasMore;
	/** 已回调 onLoadMore，等待下一次通知 */
	private boolean mLoadingMore;
	/**
	 * Set when a pull is released and cleared by notifyDidDataLoad; while set, touches go straight
	 * to the children and the header keeps its loading look.
	 */
	private boolean mRefreshing;
	/**
	 * True once the current gesture has been taken over as a pull.
	 */
	private boolean mPulling;
	/**
	 * Start Y of the pull. It moves with the finger while the list is below its top, so the pull
	 * distance counts only from where the top was reached.
	 */
	private float mDownY;
	/**
	 * Full header height from resources; a pull reaching it arms the refresh, and the header is
	 * held at this height while refreshing.
	 */
	private int mHeaderHeight;
	private int mTouchSlop;

	/**
	 * One shared instance, so removeCallbacks in onScroll can drop a load that is still queued.
	 */
	private Runnable mLoadMoreRunnable = new Runnable() {
		@Override
		public void run() {
			loadMore();
		}
	};

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.pulldown_headerview_height);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = inflater.inflate(R.layout.pulldown_header, this, false);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.pulldown_header_arrow);
		mHeaderText = (TextView) mHeaderView.findViewById(R.id.pulldown_header_text);
		mHeaderLoading = mHeaderView.findViewById(R.id.pulldown_header_loading);
		// The header starts at height 0 and takes no space until it is pulled.
		addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		mListView = new ScrollOverListView(context);
		mListView.setOnScrollListener(this);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// 底部包一层，隐藏时高度为0；不可选中，点击位置不会越过数据
		FrameLayout footer = new FrameLayout(context);
		mFooterView = inflater.inflate(R.layout.pulldown_footer, footer, false);
		footer.addView(mFooterView);
		mFooterText = (TextView) mFooterView.findViewById(R.id.pulldown_footer_text);
		mFooterLoading = mFooterView.findViewById(R.id.pulldown_footer_loading);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		mListView.addFooterView(footer, null, false);
		// Load-more is off and mHasMore is false at this point, so the footer starts hidden.
		updateFooter();
	}

	public ScrollOverListView getListView() {
		return mListView;
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mOnPullDownListener = listener;
	}

	public void enablePullDown(boolean enable) {
		mEnablePullDown = enable;
	}

	public void enableLoadMore(boolean enable) {
		mEnableLoadMore = enable;
		updateFooter();
	}

	/**
	 * @param index 最后可见项距列表末尾不超过 index 时自动加载
	 */
	public void enableAutoFetchMore(boolean enable, int index) {
		mEnableAutoFetchMore = enable;
		mAutoFetchIndex = index;
	}

	/**
	 * 第一页数据已加载（也结束下拉刷新）
	 * @param isNoMore true 没有更多数据
	 */
	public void notifyDidDataLoad(boolean isNoMore) {
		if (mRefreshing) {
			mRefreshing = false;
			// mRefreshing is cleared before the collapse so that setHeaderHeight restores the
			// arrow and the pull text.
			setHeaderHeight(0);
		}
		notifyDidLoadMore(isNoMore);
	}

	/**
	 * 加载更多已完成
	 * @param isNoMore true 没有更多数据
	 */
	public void notifyDidLoadMore(boolean isNoMore) {
		mLoadingMore = false;
		mHasMore = !isNoMore;
		updateFooter();
	}

	private void loadMore() {
		// getCount includes the one footer, so this is the number of data rows; an empty list
		// never asks for more.
		int dataCount = mListView.getCount() - mListView.getFooterViewsCount();
		if (mOnPullDownListener == null || !mEnableLoadMore || !mHasMore || mLoadingMore || dataCount <= 0) {
			return;
		}
		mLoadingMore = true;
		updateFooter();
		mOnPullDownListener.onLoadMore();
	}

	private void updateFooter() {
		mFooterView.setVisibility(mEnableLoadMore && mHasMore ? VISIBLE : GONE);
		mFooterLoading.setVisibility(mLoadingMore ? VISIBLE : GONE);
		mFooterText.setText(mLoadingMore ? getResources().getString(R.string.msg_loading) : TEXT_MORE);
	}

	private void setHeaderHeight(int height) {
		LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
		lp.height = height;
		mHeaderView.setLayoutParams(lp);
		// During a refresh the header keeps the loading look that refresh() set.
		if (!mRefreshing) {
			// With a 100 px header, a 180 px drag gives 90 px and shows the pull text with the
			// down arrow, while a 200 px drag gives 100 px and switches to the release text with
			// the up arrow.
			boolean release = height >= mHeaderHeight;
			mHeaderArrow.setVisibility(VISIBLE);
			mHeaderArrow.setImageResource(release ? R.drawable.z_arrow_up : R.drawable.z_arrow_down);
			mHeaderLoading.setVisibility(GONE);
			mHeaderText.setText(release ? TEXT_RELEASE : TEXT_PULL);
		}
	}

	private boolean isListAtTop() {
		// An empty list counts as at the top; otherwise the first row must be visible and not
		// scrolled above the top padding.
		return mListView.getChildCount() == 0 || (mListView.getFirstVisiblePosition() == 0
				&& mListView.getChildAt(0).getTop() >= mListView.getPaddingTop());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Pulls are ignored while disabled or refreshing, so a second refresh cannot start before
		// notifyDidDataLoad.
		if (!mEnablePullDown || mRefreshing) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				mPulling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mPulling) {
					if (!isListAtTop()) {
						// Until the list reaches its top, the start point follows the finger, so
						// the pull is measured from there.
						mDownY = ev.getY();
						break;
					}
					// Moves of mTouchSlop or less, and upward moves, still reach the list as
					// ordinary scrolling.
					if (ev.getY() - mDownY <= mTouchSlop) {
						break;
					}
					// 开始下拉：取消列表上的按下，之后的移动不再交给列表
					mPulling = true;
					// The cancel is a copy of the current event with its coordinates and time; it
					// is recycled after dispatch because obtain returned a new object.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				// The header is half the drag and never negative: 300 px below the start gives 150
				// px, and dragging back above the start gives 0.
				setHeaderHeight(Math.max(0, (int) ((ev.getY() - mDownY) / 2)));
				// Returning true without calling super keeps the list from scrolling while the
				// header is being pulled.
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mPulling) {
					mPulling = false;
					// Only a lift with the header at full height refreshes; a cancel or a short
					// pull springs the header back to 0.
					if (ev.getActionMasked() == MotionEvent.ACTION_UP
							&& mHeaderView.getLayoutParams().height >= mHeaderHeight) {
						refresh();
					} else {
						setHeaderHeight(0);
					}
					return true;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void refresh() {
		mRefreshing = true;
		// mRefreshing is set first, so setHeaderHeight leaves the loading views below alone while
		// pinning the header at full height.
		setHeaderHeight(mHeaderHeight);
		mHeaderArrow.setVisibility(GONE);
		mHeaderLoading.setVisibility(VISIBLE);
		mHeaderText.setText(R.string.msg_loading);
		if (mOnPullDownListener != null) {
			mOnPullDownListener.onRefresh();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 可能在列表布局过程中调用，放到下一轮再加载
		if (mEnableAutoFetchMore && mHasMore && !mLoadingMore && visibleItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount - mAutoFetchIndex) {
			// Removing a pending post first keeps at most one load queued, and loadMore checks all
			// its conditions again when it runs.
			removeCallbacks(mLoadMoreRunnable);
			post(mLoadMoreRunnable);
		}
	}
}
