/*
 * Prompts a user who is not logged in and, when DialogUtil reports position 1, starts
 * LoginActivity from the stored context; any other position just returns.
 */
package com.velritec.view;

import android.content.Context;
import android.content.Intent;

import com.velritec.milk.module.login.LoginActivity;
import com.velritec.utils.DialogUtil;

import java.lang.ref.WeakReference;

/**
 * 未登录状态下的登录提醒
 */
public class LoginAlertDialog {
	private Context mContext;
	private WeakReference<Context> wr ;
	public LoginAlertDialog(Context context)
	{
		wr = new WeakReference<Context>(context);
		mContext = wr.get();
	}
	
	public void ShowDialog()
	{		
		DialogUtil.showDialog(mContext, "温馨提示", "您尚未登录，不能进行此操作", true, new DialogUtil.OnDialogItemClickListener() {
			
			@Override
			public void onItemClick(int position) {
				switch (position) {
				case 1:
					// The intent targets LoginActivity explicitly and carries no extras.
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
					break;

				default:
					break;
				}
			}
		});
	}
}
