/*
 * Plugs a plain ListView into PullToRefreshBase as its refreshable child. The base class calls
 * createRefreshableView to get it; the attributes go only to the superclass.
 */
package com.velritec.milk.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的 ListView
 */
public class PullToRefreshList extends PullToRefreshBase<ListView> {

	public PullToRefreshList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}
}
