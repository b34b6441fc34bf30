/*
 * Empty LinearLayout subclass that only passes its context to the parent constructor.
 */
package com.velritec.view;

import android.content.Context;
import android.widget.LinearLayout;

public class KYArrayIndexViewPager extends LinearLayout
{

	public KYArrayIndexViewPager(Context context) 
	{
		super(context);
	}

}
