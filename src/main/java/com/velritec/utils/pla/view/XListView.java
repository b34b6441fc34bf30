/*
 * Lays every adapter row into one of two vertical columns inside a ScrollView, with a hidden
 * loading header above the columns and a clickable footer below them. Touch and scroll callbacks
 * of the inner ScrollView start a refresh or a load-more. The flags mPullRefreshing and
 * mPullLoading keep each request to one until the caller ends it. Any data-set change rebuilds
 * both columns.
 */
package com.velritec.utils.pla.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velritec.milk.R;
import com.velritec.utils.pla.lib.internal.PLA_AdapterView;

/**
 * Two-column list. Pulling down at the top asks onRefresh; reaching the bottom (or tapping the
 * footer) asks onLoadMore, until stopRefresh / stopLoadMore. The refresh header counts as
 * position 0, so item i is reported at position i + 1.
 */
public class XListView extends PLA_AdapterView<ListAdapter> {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final ScrollView mScroll;
	private final TextView mHeader;
	private final TextView mFooter;
	/**
	 * Two equal-weight columns. fill deals item i to column i % 2, so items 0, 2 and 4 go left and
	 * 1, 3 and 5 go right, whatever their heights.
	 */
	private final LinearLayout[] mColumns = new LinearLayout[2];
	private ListAdapter mAdapter;
	private IXListViewListener mListener;
	private boolean mPullLoading;
	private boolean mPullRefreshing;
	private boolean mEnablePullLoad;
	/**
	 * Raw Y of the last ACTION_DOWN on the scroll view, compared with the raw Y on ACTION_UP to
	 * measure the pull.
	 */
	private float mDownY;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}
	};

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60dp in pixels, used as the pull distance that starts a refresh and as the height of the
		// header and footer. At density 2.0 this is 120 px.
		final int pull = (int) (60 * getResources().getDisplayMetrics().density);
		mScroll = new ScrollView(context) {
			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					mDownY = ev.getRawY();
				} else if (ev.getAction() == MotionEvent.ACTION_UP && getScrollY() == 0
						&& ev.getRawY() - mDownY > pull) {
					startRefresh();
				}
				return super.dispatchTouchEvent(ev);
			}

			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				// Fires on a downward scroll once the bottom edge reaches the content height. For
				// example, scrollY 1400 plus height 600 meets content 2000. Upward scrolls near
				// the bottom do not fire.
				if (t > oldt && t + getHeight() >= getChildAt(0).getHeight()) {
					startLoadMore();
				}
			}
		};
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setText(R.string.xlistview_header_hint_loading);
		mHeader.setVisibility(View.GONE);
		// The header is the content's first child and starts hidden. startRefresh shows it and
		// stopRefresh hides it.
		content.addView(mHeader, LayoutParams.MATCH_PARENT, pull);
		LinearLayout row = new LinearLayout(context);
		for (int i = 0; i < mColumns.length; i++) {
			mColumns[i] = new LinearLayout(context);
			mColumns[i].setOrientation(LinearLayout.VERTICAL);
			row.addView(mColumns[i], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		content.addView(row, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setVisibility(View.GONE);
		mFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		content.addView(mFooter, LayoutParams.MATCH_PARENT, pull);
		mScroll.addView(content);
		addView(mScroll, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered first, so its later changes no longer rebuild this view.
		// Passing null leaves the columns empty.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		fill();
	}

	/**
	 * Rebuilds from scratch on every call: convertView is always null, so no row is reused, and
	 * the cost grows with the item count.
	 */
	private void fill() {
		for (LinearLayout column : mColumns) {
			column.removeAllViews();
		}
		for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
			LinearLayout column = mColumns[i % mColumns.length];
			final View v = mAdapter.getView(i, null, column);
			final int position = i;
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The position is shifted by one to count the header, but the id still comes
					// from the unshifted index.
					performItemClick(v, position + 1, mAdapter.getItemId(position));
				}
			});
			column.addView(v);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
		// Also resets the footer text, which a running load may have changed.
		mFooter.setText(R.string.xlistview_footer_hint_normal);
	}

	private void startRefresh() {
		if (!mPullRefreshing && mListener != null) {
			mPullRefreshing = true;
			mHeader.setVisibility(View.VISIBLE);
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Ignored while load-more is disabled, while a load is running, or when there is no
		// listener. This way repeated scroll callbacks at the bottom ask only once.
		if (mEnablePullLoad && !mPullLoading && mListener != null) {
			mPullLoading = true;
			mFooter.setText(R.string.xlistview_header_hint_loading);
			mListener.onLoadMore();
		}
	}

	/**
	 * The listener must call this when it is done; until then mPullRefreshing stays true and later
	 * pulls are ignored.
	 */
	public void stopRefresh() {
		mPullRefreshing = false;
		mHeader.setVisibility(View.GONE);
	}

	/**
	 * Until this is called, mPullLoading stays true and neither the scroll nor the footer asks
	 * again.
	 */
	public void stopLoadMore() {
		mPullLoading = false;
		mFooter.setText(R.string.xlistview_footer_hint_normal);
	}
}
