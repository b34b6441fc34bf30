/*
 * Adapter click callbacks: a whole item, or a child view, at position.
 */
package com.velritec.milk.base;

import android.view.View;

public interface OnAdaperClickListener {
	
	void onItemClicked(View pView, int position);

	void onViewClicked(View pView, int position);

}
