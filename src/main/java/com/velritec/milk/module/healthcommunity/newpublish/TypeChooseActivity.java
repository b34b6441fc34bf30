/*
 * A screen class whose two view setup hooks are empty, so it adds no layout or behaviour of its
 * own.
 */
package com.velritec.milk.module.healthcommunity.newpublish;

import com.velritec.milk.base.BaseFragmentActivity;

public class TypeChooseActivity extends BaseFragmentActivity {

	@Override
	protected void initView() {
		
	}

	@Override
	protected void findViewById() {
	}
	
		
	}
