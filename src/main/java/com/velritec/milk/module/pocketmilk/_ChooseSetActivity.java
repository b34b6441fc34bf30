/*
 * Package picker built on the _ChooseActivity template; it labels each SetMealInfo by its text and
 * sends it back under the base result code.
 */
package com.velritec.milk.module.pocketmilk;

import android.content.Intent;

import java.io.Serializable;

/**
 * 选择套餐：extra "data" 为 List&lt;SetMealInfo&gt;。点一项返回 resultCode 128，带 "id"（pid）、
 * "name"（pcontent）与整个套餐 "ChooseSetInfo"。
 */
public class _ChooseSetActivity extends _ChooseActivity {

	@Override
	protected String label(Object item) {
		return ((SetMealInfo) item).getPcontent();
	}

	@Override
	protected int result(Intent data, Object item) {
		SetMealInfo info = (SetMealInfo) item;
		// pid is a boxed Integer, so Java picks the Serializable putExtra overload. The extra may
		// be null, and getIntExtra then returns its default.
		data.putExtra("id", info.getPid());
		data.putExtra("name", info.getPcontent());
		data.putExtra("ChooseSetInfo", (Serializable) info);
		return 128;
	}
}
