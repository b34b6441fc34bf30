/*
 * Variety picker built on the _ChooseActivity template; it labels each MilTypeDataInfo and sends
 * back its id and name under the base result code.
 */
package com.velritec.milk.module.pocketmilk;

import android.content.Intent;

/**
 * 选择品种：extra "data" 为 List&lt;MilTypeDataInfo&gt;，每项显示品种名与单价。
 * 点一项返回 resultCode 128，带 "id"（vid）与 "name"（vname）。
 */
public class _ChooseMilkKindActivity extends _ChooseActivity {

	@Override
	protected String label(Object item) {
		// vprice is a Float, so 3.5 shows as ￥3.5 and a missing price shows as ￥null.
		return ((MilTypeDataInfo) item).getVname() + "  ￥" + ((MilTypeDataInfo) item).getVprice();
	}

	@Override
	protected int result(Intent data, Object item) {
		data.putExtra("id", ((MilTypeDataInfo) item).getVid());
		data.putExtra("name", ((MilTypeDataInfo) item).getVname());
		return 128;
	}
}
