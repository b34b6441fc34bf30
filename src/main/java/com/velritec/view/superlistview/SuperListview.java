/*
 * Puts a ListView inside a SwipeRefreshLayout, adds two progress bars and an optional empty view
 * in one FrameLayout, and forwards list calls to the inner ListView. The scroll callback counts
 * the rows left below the screen and asks the OnMoreListener for more, with isLoadingMore blocking
 * repeat requests. The DataSetObserver registered on the adapter clears that flag, both spinners
 * and the refresh state on every data change, then updates the empty view. Pull-to-refresh stays
 * disabled until setRefreshListener is called.
 */
package com.velritec.view.superlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * A ListView inside a SwipeRefreshLayout, with a centred progress shown until the first adapter
 * arrives and a small progress at the bottom while more rows are asked for. A change of the
 * adapter's data ends the refresh and the "more" request.
 */
public class SuperListview extends FrameLayout implements AbsListView.OnScrollListener {
	private final SwipeRefreshLayout mPtrLayout;
	private final ListView mList;
	private final ProgressBar mProgress;
	private final ProgressBar mMoreProgress;
	private AbsListView.OnScrollListener mOnScrollListener;
	private OnMoreListener mOnMoreListener;
	/**
	 * Default number of remaining rows that triggers a request; setupMoreListener replaces it.
	 */
	private int mItemLeftToLoadMore = 10;
	/**
	 * True from a more request until the adapter reports a change, and blocks further requests in
	 * between.
	 */
	private boolean isLoadingMore;
	/** A child given in the layout: shown over the list while the adapter is empty. */
	private View mEmpty;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Any data change counts as the answer to both a refresh and a more request, so every
			// loading indicator and the guard are reset here.
			mProgress.setVisibility(View.GONE);
			mMoreProgress.setVisibility(View.GONE);
			isLoadingMore = false;
			mPtrLayout.setRefreshing(false);
			showEmpty();
		}
	};

	public SuperListview(Context context) {
		this(context, null);
	}

	public SuperListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPtrLayout = new SwipeRefreshLayout(context);
		mPtrLayout.setEnabled(false);
		mList = new ListView(context);
		// The list's scroll events come here first; an outside listener set with
		// setOnScrollListener receives them only when forwarded.
		mList.setOnScrollListener(this);
		mPtrLayout.addView(mList, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Children 0 to 2 are this refresh layout, the centre progress and the more progress. They
		// are added in the constructor, before inflation adds the layout's own children, which is
		// why onFinishInflate looks at index 3.
		addView(mPtrLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mProgress = new ProgressBar(context);
		// Visible from construction until setAdapter hides it.
		addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mMoreProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mMoreProgress.setVisibility(View.GONE);
		addView(mMoreProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only the first child given in the layout becomes the empty view; any further ones are
		// left as they are.
		if (getChildCount() > 3) {
			mEmpty = getChildAt(3);
			mEmpty.setVisibility(View.GONE);
		}
	}

	private void showEmpty() {
		// Once headers are added, the ListView's adapter count includes them, so the list counts
		// as empty while it holds no more rows than headers: one header and a count of 1 show the
		// empty view.
		if (mEmpty != null && mList.getAdapter() != null) {
			mEmpty.setVisibility(mList.getAdapter().getCount() > mList.getHeaderViewsCount() ? View.GONE : View.VISIBLE);
		}
	}

	public void setAdapter(ListAdapter adapter) {
		ListAdapter old = mList.getAdapter();
		if (old != null) {
			// Unregistering the old adapter keeps its later changes from resetting this view's
			// state.
			old.unregisterDataSetObserver(mObserver);
		}
		mList.setAdapter(adapter);
		// Setting any adapter, even null, hides the centre progress.
		mProgress.setVisibility(View.GONE);
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		showEmpty();
	}

	public ListAdapter getAdapter() {
		return mList.getAdapter();
	}

	public void addHeaderView(View v) {
		mList.addHeaderView(v);
	}

	public int getHeaderViewsCount() {
		return mList.getHeaderViewsCount();
	}

	public int getFirstVisiblePosition() {
		return mList.getFirstVisiblePosition();
	}

	public View getListChildAt(int index) {
		return mList.getChildAt(index);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mList.setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
		// Refresh stays disabled from the constructor until a listener exists.
		mPtrLayout.setEnabled(true);
		mPtrLayout.setOnRefreshListener(listener);
	}

	public void setRefreshingColor(int colRes1, int colRes2, int colRes3, int colRes4) {
		mPtrLayout.setColorSchemeResources(colRes1, colRes2, colRes3, colRes4);
	}

	/** onMoreAsked runs when max rows are left below the visible ones, or none in a list longer than the screen. */
	public void setupMoreListener(OnMoreListener onMoreListener, int max) {
		mOnMoreListener = onMoreListener;
		mItemLeftToLoadMore = max;
	}

	public void showProgress() {
		mProgress.setVisibility(View.VISIBLE);
	}

	public void hideMoreProgress() {
		mMoreProgress.setVisibility(View.GONE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Rows below the visible ones: 50 in total, with the first visible at 35 and 10 visible,
		// leaves 5.
		int left = totalItemCount - firstVisibleItem - visibleItemCount;
		if (mOnMoreListener != null && !isLoadingMore && mList.getAdapter() != null
				&& (left == mItemLeftToLoadMore || left == 0 && totalItemCount > visibleItemCount)) {
			isLoadingMore = true;
			mMoreProgress.setVisibility(View.VISIBLE);
			// The guard and the small progress are set before the callback, so a reply that
			// changes the data synchronously still clears them.
			mOnMoreListener.onMoreAsked(mList.getAdapter().getCount(), mItemLeftToLoadMore, firstVisibleItem);
		}
		// Every scroll event is forwarded after the more check, whether or not a request fired.
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}
}
