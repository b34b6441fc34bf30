/*
 * Lets the signed-in user search other users by keyword and follow or unfollow them from the
 * result list. The confirm button checks the typed keyword and calls searchUsers. That method
 * POSTs the keyword with the session token and, on code "200", refills mDatas and hands that list
 * to SearchFriendAdapter. Tapping a row opens FriendCenterActivity for that user. Tapping a row's
 * status button comes back through the adapter's ClickListener with the row's attstatus, which
 * picks addAttention or cancleAttention; each updates the row from the reply, adjusts the global
 * attention count and refreshes the adapter.
 */
package com.velritec.milk.module.personcenter.invitefriend;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.base.PortURL;
import com.velritec.milk.module.login.UserInfo;
import com.velritec.milk.module.message._AttentionAddResultInfo;
import com.velritec.milk.module.personcenter.FriendCenterActivity;
import com.velritec.utils.CommonTools;
import com.velritec.utils.DialogUtil;
import com.velritec.utils.LruHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * @ClassName: SearchFriendActivity 
 * @Description: 查找好友 
 *
 */
public class SearchFriendActivity extends BaseFragmentActivity {
	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right;
	private ListView lv_list;
	private EditText et_search;
	private TextView tv_finish;
	private ImageView iv_cancel;
	/**
	 * Result rows for the current search. After the first successful search the adapter holds this
	 * same list object, so changes made in place here show after refreshData.
	 */
	private List<UserInfo> mDatas;
	private SearchFriendAdapter mAdapter;
	private final String KEY_CUSTOM = "SearchFriendActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_search_friend);
		findViewById();
		initView();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Evicts each result's picture from the LruHelper memory cache, where SearchFriendAdapter
		// stored it keyed by the picture URI. mDatas is set in initView, which onCreate calls
		// before any destroy.
		for (UserInfo mData : mDatas){
			LruHelper.clearMemoryCahce(mData.getPicture());
		}
	}
	@Override
	protected void findViewById() {
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		titlebar_ll_right.setVisibility(View.GONE);
		((TextView) findViewById(R.id.titlebar_tv_center))
				.setText("查找好友");
		titlebar_ll_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titlebar_ll_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		lv_list = (ListView) findViewById(R.id.lv_list);
		et_search = (EditText) findViewById(R.id.et_search);
		// Shows a search action on the soft keyboard. No editor-action listener is set here, so a
		// search starts only from tv_finish.
		et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		tv_finish.setText("确定");
		iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
		iv_cancel.setVisibility(View.GONE);
		
		//确定的点击事件
		tv_finish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String  keyword = et_search.getText().toString();
				// Catches input made only of spaces. matches() needs the whole string to fit, so "
				// " is refused while " ab" is searched as typed, untrimmed; tabs do not fit this
				// pattern.
				String regEx0="[ ]+";
				Pattern p = Pattern.compile(regEx0);
		        Matcher m = p.matcher(keyword);
				// An empty string fails the first test before the regex matters, and both refusals
				// show the same toast.
				if (!keyword.equals("")&&!m.matches()) {
					searchUsers(keyword);
				} else {
					CommonTools.showShortToast(getApplicationContext(), "帐号不能为空");
				}
			}

		});

	}

	@Override
	protected void initView() {
		// Must run after findViewById so that lv_list exists. The adapter starts with its own
		// empty list until the first refreshData.
		mDatas = new ArrayList<UserInfo>();
		mAdapter = new SearchFriendAdapter(SearchFriendActivity.this.getApplicationContext());
		lv_list.setAdapter(mAdapter);
		lv_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The numeric id is sent as a String under "userid", and openActivity carries the
				// bundle to FriendCenterActivity.
				String userid = mDatas.get(position).getId()+"";
				Bundle data = new Bundle();
				data.putString("userid", userid);
				openActivity(FriendCenterActivity.class, data);
			}
		});
		mAdapter.setClickListner(new SearchFriendAdapter.ClickListener() {

			@Override
			public void onClick(View v, int position, int attStatus) {
				// Status 1 and 3 both follow and 2 and 4 both unfollow, while other values do
				// nothing. The status is the one captured when the row was bound, e.g. a row bound
				// with 2 sends a cancel request.
				if (attStatus == 1) {
					addAttention(mDatas.get(position).getId(),position);
				} else if (attStatus == 2) {
					cancleAttention(mDatas.get(position).getId(),position);
				} else if (attStatus == 3) {
					addAttention(mDatas.get(position).getId(),position);
				} else if (attStatus == 4) {
					cancleAttention(mDatas.get(position).getId(),position);
				}
			}
		});
	}
	
	// 查找用户
	protected void searchUsers(String keyword) {
		
		// 隐藏软键盘
		InputMethodManager im =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard using the focused view's window token before the loading dialog
		// appears.
		im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		// Every branch of the two callbacks below calls dimissLoading to close this dialog.
		DialogUtil.showLoading(SearchFriendActivity.this, "正在搜索，请稍等...", false);
		String url = PortURL.searchUsers;
		RequestParams params = new RequestParams();
		// The token comes from the UserInfo held by MilkApplication. The keyword is sent exactly
		// as typed.
		params.addBodyParameter("token", MilkApplication.getInstance()
				.getUserInfo().getToken());
		params.addBodyParameter("keyword", keyword);
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e(responseInfo.result);
				GsonBuilder builder = new GsonBuilder();
				// Only fields marked @Expose in the result classes are read from the JSON.
				builder.excludeFieldsWithoutExposeAnnotation();
				Gson gson = builder.create();
				_SearchUserResultInfo resultInfo = gson.fromJson(
						responseInfo.result, _SearchUserResultInfo.class);
				// The code is compared as the string "200". Any other code shows the code and
				// detail in a toast and keeps the previous results.
				if (resultInfo.getResult().getCode().equals("200")) {
					// Clearing and refilling keeps the same list object, so the adapter and
					// onDestroy both see the new rows.
					mDatas.clear();
					mDatas.addAll(resultInfo.getData());
					 mAdapter.refreshData(mDatas);
					 DialogUtil.dimissLoading();
				} else {
					CommonTools.showShortToast(
							SearchFriendActivity.this.getApplicationContext(),
							resultInfo.getResult().getCode() + ", "
									+ resultInfo.getResult().getDetail());
					DialogUtil.dimissLoading();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				DialogUtil.dimissLoading();
				// Only connection refusals are reported, found by the exception class name inside
				// msg. Other failures just close the dialog.
				if(msg.contains("org.apache.http.conn.HttpHostConnectException")){
					CommonTools.showShortToast(SearchFriendActivity.this.getApplicationContext(), "无法连接到服务器");
				}
			}
		});

	}

	// 关注
	protected void addAttention(Integer userid,final int position) {
		// Follows userid. position is the row index captured at click time, used to update that
		// row when the reply arrives.
		DialogUtil.showLoading(SearchFriendActivity.this, "正在加关注", false);
		String url = PortURL.addAttention;
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MilkApplication.getInstance()
				.getUserInfo().getToken());
		params.addBodyParameter("userid", userid+"");
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e(responseInfo.result);
				GsonBuilder builder = new GsonBuilder();
				builder.excludeFieldsWithoutExposeAnnotation();
				Gson gson = builder.create();
				_AttentionAddResultInfo resultInfo = gson.fromJson(
						responseInfo.result, _AttentionAddResultInfo.class);
				// A code other than "200" leaves the row and the counter unchanged.
				if (!resultInfo.getResult().getCode().equals("200")) {
					CommonTools.showShortToast(SearchFriendActivity.this,
							"关注失败");
					DialogUtil.dimissLoading();
				} else if (resultInfo.getResult().getCode().equals("200")) {
					// The row's new attstatus is taken from the server reply, not computed here,
					// so the icon shows what the server returned.
					mDatas.get(position).setAttstatus(
								resultInfo.getData().getAttstatus());
					// Adds one to the signed-in user's attention count held in MilkApplication.
					// cancleAttention subtracts one on its success path.
					MilkApplication.getInstance().getUserInfo()
						.setAttentions(MilkApplication.getInstance().getUserInfo().getAttentions()+1);
					mAdapter.refreshData(mDatas);
					 DialogUtil.dimissLoading();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				DialogUtil.dimissLoading();
				if(msg.contains("org.apache.http.conn.HttpHostConnectException")){
					CommonTools.showShortToast(SearchFriendActivity.this.getApplicationContext(), "无法连接到服务器");
				}
			}
		});

	}

	// 取消关注
	protected void cancleAttention(Integer userid,final int position) {
		// Works like addAttention, sending the same token and userid parameters to the cancel
		// endpoint.
		DialogUtil.showLoading(SearchFriendActivity.this, "正在取消关注", false);
		String url = PortURL.cancelAttention;
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MilkApplication.getInstance()
				.getUserInfo().getToken());
		params.addBodyParameter("userid", userid+"");
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e(responseInfo.result);
				GsonBuilder builder = new GsonBuilder();
				builder.excludeFieldsWithoutExposeAnnotation();
				Gson gson = builder.create();
				_AttentionAddResultInfo resultInfo = gson.fromJson(
						responseInfo.result, _AttentionAddResultInfo.class);
				if (!resultInfo.getResult().getCode().equals("200")) {
					CommonTools.showShortToast(SearchFriendActivity.this,
							"取消关注失败");
					DialogUtil.dimissLoading();
				} else if (resultInfo.getResult().getCode().equals("200")) {
					mDatas.get(position).setAttstatus(resultInfo.getData().getAttstatus());
					MilkApplication.getInstance().getUserInfo()
					.setAttentions(MilkApplication.getInstance().getUserInfo().getAttentions()-1);
					mAdapter.refreshData(mDatas);
					 DialogUtil.dimissLoading();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				DialogUtil.dimissLoading();
				if(msg.contains("org.apache.http.conn.HttpHostConnectException")){
					CommonTools.showShortToast(SearchFriendActivity.this.getApplicationContext(), "无法连接到服务器");
				}
			}
		});
	}
}
