/*
 * Gift picker built on the _ChooseActivity template; it reads its own extra and sends the whole
 * entry back under its own result code.
 */
package com.velritec.milk.module.pocketmilk;

import android.content.Intent;

import java.io.Serializable;

/**
 * 选择优惠活动：extra "Gifts" 为 List&lt;_GiftInfo&gt;，每项显示名称与满额。
 * 点一项返回 resultCode 256，带 "GiftInfo"。
 */
public class _ChooseGiftActivity extends _ChooseActivity {

	@Override
	protected String dataExtra() {
		return "Gifts";
	}

	@Override
	protected String label(Object item) {
		// A float price prints in Java style, so a price of 20 shows as the name, two spaces, then
		// 满￥20.0.
		return ((_GiftInfo) item).getName() + "  满￥" + ((_GiftInfo) item).getPrice();
	}

	@Override
	protected int result(Intent data, Object item) {
		data.putExtra("GiftInfo", (Serializable) item);
		return 256;
	}
}
