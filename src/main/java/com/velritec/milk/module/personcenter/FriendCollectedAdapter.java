/*
 * Reuses FriendIndurstryAdapter as is, passing the context through to its constructor.
 */
package com.velritec.milk.module.personcenter;

import android.content.Context;

/**
 * 收藏适配器
 */
public class FriendCollectedAdapter extends FriendIndurstryAdapter {

	public FriendCollectedAdapter(Context context) {
		super(context);
	}

}
