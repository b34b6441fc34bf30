/*
 * Lists the comments of one item and lets a logged-in user post a new one. initView reads detailId
 * and type from the intent, and when detailId is present, getComment fetches the list into mDatas.
 * The send button checks login and text, disables itself and calls sendComment, whose reply
 * appends the new comment locally instead of fetching the list again. When the screen is left
 * through back or the title bar, the number of comments in mDatas is returned as the result code.
 */
package com.velritec.milk.module.affair;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.base.PortURL;
import com.velritec.milk.base.SimpleResultInfo;
import com.velritec.milk.module.healthcommunity.CommentInfo;
import com.velritec.milk.module.healthcommunity.ProductDetailCommentAdapter;
import com.velritec.utils.CommonTools;
import com.velritec.utils.DateTimeFormatUtil;
import com.velritec.utils.DialogUtil;
import com.velritec.utils.KYDateTimeUtil;
import com.velritec.utils.ListUtils;
import com.velritec.utils.LruHelper;
import com.velritec.utils.StringUtils;
import com.velritec.view.LoginAlertDialog;
import com.velritec.view.superlistview.SuperListview;

import java.util.Date;
import java.util.LinkedList;

public class InformationCommentActivity extends BaseFragmentActivity {
	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right;
	private SuperListview lv_list;
	private EditText et_comment;// 评论
	private TextView bt_comment;
	private LoginAlertDialog loginDialog;
	private TextView tv_nomessage;// 没有评论
	
	/**
	 * Comments in display order: fetched ones first, then each comment posted here appended at the
	 * end. Its size becomes the result code.
	 */
	private LinkedList<CommentInfo> mDatas;
	private ProductDetailCommentAdapter mAdapter;//适配器
	/**
	 * Taken from the detailId intent extra and sent as id with both requests.
	 */
	private String DetailId;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_information_comment);
		findViewById();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Evicts each commenter's picture from the memory cache, including the pictures of
		// comments posted here.
		for(CommentInfo item:mDatas){
			 LruHelper.clearMemoryCahce(item.getUserpicture());
		}
	}

	@Override
	public void onBackPressed() {
		// The caller receives the comment count as the result code, for example 5 after loading 4
		// comments and posting one.
		setResult(mDatas.size());
		LogUtils.e("(1)mDatas.size()="+mDatas.size());
		finish();
		super.onBackPressed();
	}

	@Override
	protected void findViewById() {
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		((TextView) findViewById(R.id.titlebar_tv_right)).setText("");
		((TextView) findViewById(R.id.titlebar_tv_center)).setText("评论");
		// Gives the same result as onBackPressed, so the caller gets the count whichever way the
		// screen is left.
		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(mDatas.size());
				finish();
			}
		});

		titlebar_ll_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		lv_list = (SuperListview) findViewById(R.id.lv_list);
		tv_nomessage = (TextView) findViewById(R.id.tv_nomessage);
		et_comment = (EditText) findViewById(R.id.et_comment);
		bt_comment = (TextView) findViewById(R.id.bt_comment);
		bt_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a logged-in user there is no token to send, so the login dialog is shown
				// instead.
				if (MilkApplication.getInstance().getUserInfo() == null) {
					loginDialog.ShowDialog();
				} else {
					if (StringUtils.isEmpty(et_comment.getText().toString()))
						CommonTools.showShortToast(getApplicationContext(),
								"评论内容不能为空");
					else {
						// Blocks a second send while one is pending. Any response or a failure
						// re-enables the button.
						bt_comment.setClickable(false);
						sendComment();
					}
				}
			}
		});
	}

	@Override
	protected void initView() {
		mDatas = new LinkedList<CommentInfo>();
		mAdapter = new ProductDetailCommentAdapter(getApplicationContext());
		lv_list.setAdapter(mAdapter);
		// Created here, so the send button's login check relies on initView running after
		// findViewById, which is the order onCreate uses.
		loginDialog = new LoginAlertDialog(this);

		DetailId = getIntent().getStringExtra("detailId");
		type = getIntent().getStringExtra("type");
		// With no detailId nothing is fetched and no loading dialog is shown, so the list stays
		// empty.
		if (DetailId != null && !DetailId.equals("")) {
			DialogUtil.showLoading(this, "正在加载...",false);
			getComment();
		}
	}

	/**
	 * 发布评论
	 */
	private void sendComment() {
		// Blocks the screen until either callback dismisses it.
		DialogUtil.showLoading(this, "正在评论...",false);
		CommentInfo commentInfo=new CommentInfo();
		Date date=KYDateTimeUtil.getCurrentSystemTime();
		commentInfo.setCrtime( KYDateTimeUtil.ParseDateToString(date));
		commentInfo.setReview(et_comment.getText().toString());
		commentInfo.setUsername(MilkApplication.getInstance().getUserInfo().getName());
		commentInfo.setUserpicture(MilkApplication.getInstance().getUserInfo().getPicture());
		RequestParams params = new RequestParams();
		// The click handler has already checked that a user is logged in before calling this
		// method, so getUserInfo is not null here.
		params.addBodyParameter("token", MilkApplication.getInstance()
				.getUserInfo().getToken());
		params.addBodyParameter("id", DetailId+"");
		params.addBodyParameter("review", et_comment.getText().toString());
		params.addBodyParameter("type", type+"");

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				PortURL.informationSendCommentUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e(responseInfo.result);

						GsonBuilder builder = new GsonBuilder();					
						builder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = builder.create();
						SimpleResultInfo info = gson.fromJson(
								responseInfo.result, SimpleResultInfo.class);
						DialogUtil.dimissLoading();
						// Only code "200" counts as success. Otherwise the server's code and
						// detail are shown, and the typed text stays for another try.
						if (info.getResult().getCode().equals("200")) {
							tv_nomessage.setVisibility(View.GONE);
							lv_list.setVisibility(View.VISIBLE);
							CommonTools.showShortToast(getApplicationContext(),
									"评论成功");
							// The button is re-enabled on every outcome (here, in the else branch
							// and in onFailure), so it never stays locked after a reply.
							bt_comment.setClickable(true);

							// Hides the keyboard through the focused view's window token.
							InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							im.hideSoftInputFromWindow(getCurrentFocus()
									.getApplicationWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
							// Builds the comment locally from the typed text and the current user,
							// stamped with the device's current time as yyyy-MM-dd HH:mm:ss,
							// rather than fetching the list again.
							CommentInfo newInfo = new CommentInfo();
							newInfo.setCrtime(DateTimeFormatUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
							// Reads the text before it is cleared below; clearing first would
							// append an empty comment.
							newInfo.setReview(et_comment.getText().toString());
							newInfo.setUserid(MilkApplication.getInstance().getUserInfo().getId());
							newInfo.setUsername(MilkApplication.getInstance().getUserInfo().getName());
							newInfo.setUserpicture(MilkApplication.getInstance().getUserInfo().getPicture());
							// Added at the end, so the newest comment shows last.
							mDatas.add(newInfo);
							mAdapter.refreshData(mDatas);
							et_comment.setText("");
						} else {
							CommonTools
									.showShortToast(getApplicationContext(),
											info.getResult().getCode() + ", "
													+ info.getResult()
															.getDetail());
							bt_comment.setClickable(true);
							mAdapter.refreshData(mDatas);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						DialogUtil.dimissLoading();
						bt_comment.setClickable(true);
						// Only a failed connection is reported to the user. Other failures show
						// nothing.
						if (msg
								.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(getApplicationContext(),
									"无法连接到服务器");
						}

					}
				});
	}

	/**
	 * 获取评论列表
	 */
	public void getComment() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", DetailId+"");
		params.addBodyParameter("type", type+"");

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, PortURL.informationCommentUrl ,
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e(responseInfo.result);
						GsonBuilder builder = new GsonBuilder();
						
						builder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = builder.create();
						_InformationCommentResultInfo info = gson.fromJson(
								responseInfo.result, _InformationCommentResultInfo.class);
						DialogUtil.dimissLoading();
						// Fetched comments are appended to whatever mDatas already holds. An empty
						// list leaves the views and adapter unchanged.
						if (info.getResult().getCode().equals("200")) {
							if (!ListUtils.isEmpty(info.getData())) {							
								mDatas.addAll(info.getData());
								if (mDatas.size() <= 0) {
									tv_nomessage.setVisibility(View.VISIBLE);
									lv_list.setVisibility(View.GONE);
								} else {
									tv_nomessage.setVisibility(View.GONE);
									lv_list.setVisibility(View.VISIBLE);
									mAdapter.refreshData(mDatas);
								}
								

							}

						} else {
							// On an error code the server's code and detail are shown, and the
							// adapter is redrawn with the current, unchanged list.
							CommonTools.showShortToast(getApplicationContext(),
									info.getResult().getCode() + ", " + info.getResult()
											.getDetail());
							mAdapter.refreshData(mDatas);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						DialogUtil.dimissLoading();
						// As in sendComment, only a refused connection shows a toast; other
						// failures only close the dialog.
						if (msg
								.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(getApplicationContext(),
									"无法连接到服务器");
						}

					}
				});
	}

}
