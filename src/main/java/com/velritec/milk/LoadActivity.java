/*
 * Shows a loading screen with three dots lit in turn, then sends the user on to either the splash
 * or the main screen. initData starts two threads at once. ThreadLoadUI moves mPointNum every 500
 * ms and posts message 0 to mUpdateHandler, which redraws the dots. ThreadLoadData checks the
 * network and, when a token is saved, logs in again with the saved account and password. A missing
 * token and every login outcome end in goToMain, which clears mIsRun to stop the dot thread; with
 * no network, message 1 stops the dots and shows a prompt whose clicks come back to onClick.
 */
package com.velritec.milk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velritec.milk.act.SplashActivity;
import com.velritec.milk.model.ResultBean;
import com.velritec.milk.model.UserBeanParser;
import com.velritec.milk.model.UserDataBean;
import com.velritec.milk.utils.Constant;
import com.velritec.milk.utils.DialogHelper;
import com.velritec.milk.utils.SharePreferenceUtil;
import com.velritec.milk.utils.UpdateChecker;
import com.velritec.milk.utils.URLCollection;

import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.PreferenceHelper;

/*
 * APP加载页
 */
public class LoadActivity extends KJActivity implements
		DialogInterface.OnClickListener {
	/**
	 * Index of the last lit dot; ThreadLoadUI cycles it 1, 2, -1, 0, 1, 2, ... so -1 shows no dots
	 * and 2 shows all three.
	 */
	private int mPointNum = 0;
	/**
	 * Loop flag for ThreadLoadUI; cleared by goToMain and by the no-network case so the animation
	 * stops.
	 */
	private boolean mIsRun = true;
	private ImageView[] mImageView = new ImageView[3];
	private String account = "";
	private String password = "";
	private MyApplication mMyApplication;
	private KJHttp kjh;
	private HttpParams params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setRootView() {
		// 设置Activity显示内容
		setContentView(R.layout.act_loading_main);
		mImageView[0] = (ImageView) findViewById(R.id.loading_point0);
		mImageView[1] = (ImageView) findViewById(R.id.loading_point1);
		mImageView[2] = (ImageView) findViewById(R.id.loading_point2);
	}

	@Override
	public void initData() {
		super.initData();
		mMyApplication = (MyApplication) getApplicationContext();
		HttpConfig config = new HttpConfig();
		// This client uses a zero cache time, and moveLogin also calls cleanCache after each
		// reply.
		config.cacheTime = 0;
		kjh = new KJHttp(config);
		params = new HttpParams();
		// Marks the app as in the foreground; onResume sets the same value again when the screen
		// comes back.
		Constant.isBackground = false;

		// Both threads run side by side; the dots keep moving until ThreadLoadData's path reaches
		// goToMain or the no-network prompt.
		new ThreadLoadUI().start();
		new ThreadLoadData().start();
	}

	class ThreadLoadUI extends Thread {
		public void run() {
			while (mIsRun) {
				// Trace: 0 becomes 1, then 2, then 3, which is reset to -1, so every fourth tick
				// clears all dots before the cycle starts again.
				mPointNum++;
				if (mPointNum >= mImageView.length) {
					mPointNum = -1;
				}
				// Views may only be changed on the UI thread, so the thread posts to the handler
				// instead of setting visibility itself.
				mUpdateHandler.sendEmptyMessage(0);
				SystemClock.sleep(500);
			}
		}
	}

	@Override
	public void initWidget() {
		super.initWidget();
	}

	// updataUI的handler
	private Handler mUpdateHandler = new Handler() {

		// Any message other than 1 redraws the dots: dot ind is shown when ind <= mPointNum, e.g.
		// mPointNum 1 shows dots 0 and 1 and hides dot 2.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default: // 渲染效果
				for (int ind = 0; ind < mImageView.length; ind++)
					if (ind <= mPointNum)
						mImageView[ind].setVisibility(View.VISIBLE);
					else
						mImageView[ind].setVisibility(View.GONE);
				break;

			case 1: // 网络质量差
				// Stops the dot loop before the prompt appears; this activity is passed as the
				// listener, so button presses reach onClick.
				mIsRun = false;
				AlertDialog alertDialog = DialogHelper.getAlertDialogM(
						LoadActivity.this, R.string.system_prompt,
						R.string.check_network, R.string.txt_Positive, LoadActivity.this);
				alertDialog.show();
				break;
			}
		}
	};

	// 检查网络，有保存的登录信息则自动登录
	class ThreadLoadData extends Thread {
		public void run() {
			// Runs off the UI thread, so the no-network case is handed to the handler as message 1
			// instead of showing a dialog here.
			if (!UpdateChecker.isNetworkAvailable(LoadActivity.this))// 如果网络差！！！
				mUpdateHandler.sendEmptyMessage(1);
			else {
				String token = PreferenceHelper.readString(LoadActivity.this,
						"name", "token", "");
				// No saved token means no earlier login, so the user goes straight on without a
				// server call.
				if (token == null || token.equals("")) {
					goToMain();
				} else {
					account = PreferenceHelper.readString(LoadActivity.this,
							"name", "account", "");
					password = PreferenceHelper.readString(LoadActivity.this,
							"name", "password", "");
					moveLogin(account, password);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Constant.isBackground = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private void goToMain() {
		// Ends ThreadLoadUI's loop, since this activity is finished right after.
		mIsRun = false;

		Intent intent = new Intent();
		SharePreferenceUtil share=new SharePreferenceUtil(getApplicationContext(),Constant.SharePreferenceFileName);
		// The splash flag defaults to true, so the splash screen is shown until false is stored
		// under that key.
		boolean readfirst = share.getCustomBoolean("splash", true);

		if (readfirst) {
			intent.setClass(LoadActivity.this, SplashActivity.class);
		} else {
			intent.setClass(LoadActivity.this, MainActivity.class);
		}
		startActivity(intent);
		finish();
	}

	private void moveLogin(final String account, final String password) {
		params.put("account", account);
		params.put("password", password);
		// Both the success and failure callbacks end in goToMain, so an auto-login that fails
		// still lets the user into the app.
		kjh.post(URLCollection.Login, params, new HttpCallBack() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				GsonBuilder builder = new GsonBuilder();
				Gson gson = builder.create();
				ResultBean resultData = gson.fromJson(t, ResultBean.class);
				// Code "200" in the result block marks success; the user data is then read a
				// second time from the same JSON's data field.
				if (resultData.getResult().getCode().equals("200")) {
					UserDataBean data = parsePageListData(t);

					mMyApplication.setUserData(data);
					// The old token is removed before the new one is written, and the credentials
					// are saved again so the next launch can repeat this login.
					PreferenceHelper.remove(aty, "name", "token");
					PreferenceHelper.write(aty, "name", "token",
							data.getToken());
					PreferenceHelper.write(aty, "name", "account", account);
					PreferenceHelper
							.write(aty, "name", "password", password);
					PreferenceHelper.write(aty, "name", "isfirst", true);

					ViewInject.toast("恭喜您，登录成功");
					goToMain();
				} else {
					ViewInject.toast("很抱歉，登录失败");
					goToMain();
				}

				// Runs after either branch, clearing the KJHttp cache once the reply has been
				// handled.
				kjh.cleanCache();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				ViewInject.toast("无法连接至服务器!");
				super.onFailure(errorNo, strMsg);
				goToMain();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back ends the whole process with System.exit, not just this screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			finish();
			System.exit(0);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * Takes the string under the top-level data key and passes it to UserBeanParser; any parse
	 * error is printed and null is returned.
	 */
	private UserDataBean parsePageListData(String strJson) {

		UserDataBean pageList = null;
		try {
			JSONObject object = new JSONObject(strJson);
			String string = object.getString("data");
			pageList = UserBeanParser.parse(string);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return pageList;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the negative button exits the app; other buttons leave this activity open.
		if (which == AlertDialog.BUTTON_NEGATIVE) {
			finish();
			System.exit(0);
		}
	}
}
