/*
 * Shows the signed-in user's list of followed users in a pull-to-refresh list, and lets each row
 * follow or unfollow that user. onCreate sets the layout, wires the title bar and list in
 * findViewById, then initView builds the adapter and sends the first POST asking for 20 entries.
 * Each list response is appended to mDatas and copied into the adapter through refreshData, so
 * both lists stay in the same order and a row position indexes either one. A row button reports
 * its attention status back here, which picks the add or cancel request. On success that row's
 * status is replaced from the server reply and the follow count on the application's user info
 * moves by one.
 */
package com.velritec.milk.module.personcenter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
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
import com.velritec.milk.module.message._AttentionAddResultInfo;
import com.velritec.utils.CommonTools;
import com.velritec.utils.DialogUtil;
import com.velritec.utils.ListUtils;
import com.velritec.view.superlistview.OnMoreListener;
import com.velritec.view.superlistview.SuperListview;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注
 */
@SuppressLint("ResourceAsColor")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class MyAttentionActivity extends BaseFragmentActivity implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {

    /**
     * Title bar containers: the left one closes the screen and the right one is hidden.
     */
    private LinearLayout titlebar_ll_left, titlebar_ll_right;

    private MyAttentionAdapter mAdapter;
    /**
     * Rows received so far, in display order; the adapter keeps its own copy, so any change here
     * shows only after refreshData.
     */
    private List<AttentionInfo> mDatas;
    private SuperListview lv_list;
    /**
     * Sent as the "start" body parameter of every list request.
     */
    private int statPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_friend_indurstry);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
        titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
        ((TextView) findViewById(R.id.titlebar_tv_right)).setText("");
        ((TextView) findViewById(R.id.titlebar_tv_center)).setText("关注");
        titlebar_ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlebar_ll_right.setVisibility(View.GONE);
        titlebar_ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        lv_list = (SuperListview) findViewById(R.id.lv_list);
        lv_list.setRefreshListener(this);
        lv_list.setRefreshingColor(android.R.color.holo_orange_light, android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_red_light);
        // The activity is the more-listener, so onMoreAsked below is called when the list asks for
        // more rows.
        lv_list.setupMoreListener(this, 1);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The user id is sent as a string extra under "userid", so FriendCenterActivity
                // must read it back as a string.
                String userid = "" + mDatas.get(position).getUserid();
                Bundle data = new Bundle();
                data.putString("userid", userid);
                openActivity(FriendCenterActivity.class, data);

            }
        });
        setNeedBackGesture(true);

    }

    @Override
    protected void initView() {
        mAdapter = new MyAttentionAdapter(getApplicationContext());
        // Statuses 1 and 3 both lead to a follow request and 2 and 4 both lead to an unfollow
        // request, matching how the adapter shows 1 and 3 with the same "follow" icon.
        mAdapter.setClickListner(new MyAttentionAdapter.ClickListener() {
            @Override
            public void onClick(View v, int position, int attstatus) {
                if (attstatus == 1) {//未关注,要增加关注
                    addAttention(mDatas.get(position).getUserid(), position);
                } else if (attstatus == 2) {//已关注,要取消关注
                    cancleAttention(mDatas.get(position).getUserid(), position);
                } else if (attstatus == 3) {//未关注,要增加关注
                    addAttention(mDatas.get(position).getUserid(), position);
                } else if (attstatus == 4) {//已关注,要取消关注
                    cancleAttention(mDatas.get(position).getUserid(), position);
                }
            }
        });
        // Created before the first request so the response callback always has a list to append
        // to.
        mDatas = new ArrayList<AttentionInfo>();
        requestAttention(0);
    }


    /**
     * 获取关注列表,起始位置取自statPage
     */
    private void requestAttention(int page) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());
        // The start comes from statPage, not from the page argument, so the value passed in has no
        // effect on the request.
        params.addBodyParameter("start", statPage + "");
        params.addBodyParameter("size", "20");

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, PortURL.myAttentionList,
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
                        // With this Gson setting only fields marked @Expose in the result classes
                        // are filled; any other field stays at its default.
                        builder.excludeFieldsWithoutExposeAnnotation();
                        Gson gson = builder.create();
                        _AttentionResultInfo resultInfo = gson.fromJson(responseInfo.result, _AttentionResultInfo.class);
                        // Code "200" counts as success; any other code only shows a toast with the
                        // code and detail and leaves the list as it was.
                        if (resultInfo.getResult().getCode().equals("200")) {
                            if (!ListUtils.isEmpty(resultInfo.getData())) {
                                lv_list.hideMoreProgress();
                                mDatas.addAll(resultInfo.getData());
                                // The adapter is attached on the first successful response, so
                                // until then the list view shows no rows.
                                if (lv_list.getAdapter() == null) {
                                    lv_list.setAdapter(mAdapter);
                                }
                                mAdapter.refreshData(mDatas);

                            } else {
                                // An empty page still attaches the adapter and refreshes it, so an
                                // empty result shows an empty list instead of nothing at all.
                                if (lv_list.getAdapter() == null) {
                                    lv_list.setAdapter(mAdapter);
                                }
                                mAdapter.refreshData(mDatas);
                                lv_list.hideMoreProgress();

                            }
                        } else {
                            CommonTools.showShortToast(getApplicationContext(),
                                    resultInfo.getResult().getCode() + ", "
                                            + resultInfo.getResult().getDetail());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Only a failure whose message names a host-connection error shows a
                        // toast; other failures are silent.
                        if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
                            CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
                        }

                    }
                });
    }

    @Override
    public void onMoreAsked(int numberOfItems, int numberBeforeMore,
                            int currentItemPos) {
        // Only hides the loading footer; no further page is requested from here.
        lv_list.hideMoreProgress();
    }

    @Override
    public void onRefresh() {
        // The list is cleared and the adapter emptied before the new request, because responses
        // are appended to mDatas and the old rows would otherwise be shown twice.
        mDatas.clear();
        mAdapter.refreshData(mDatas);
        requestAttention(0);
    }


    /**
     * 加关注
     */
    protected void addAttention(Integer userid, final int position) {
        // The blocking loading dialog is dismissed on every path below: a non-200 reply, a 200
        // reply and a transport failure.
        DialogUtil.showLoading(this, "正在加关注", false);
        String url = PortURL.addAttention;
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());
        params.addBodyParameter("userid", "" + userid);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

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
                _AttentionAddResultInfo resultInfo = gson.fromJson(responseInfo.result, _AttentionAddResultInfo.class);
                // A non-200 code leaves the row's status and the stored follow count unchanged.
                if (!resultInfo.getResult().getCode().equals("200")) {
                    DialogUtil.dimissLoading();
                    CommonTools.showShortToast(MyAttentionActivity.this, "关注失败");
                } else {
                    // Always true in this branch, since the outer check already ruled out every
                    // other code.
                    if (resultInfo.getResult().getCode().equals("200")) {
                        // The new status is taken from the server reply rather than guessed, so
                        // the icon shows whatever state the server reports, such as mutual
                        // following.
                        mDatas.get(position).setAttstatus(resultInfo.getData().getAttstatus());
                        // The follow count kept on the application-wide user info is raised by
                        // one, so other screens that read it see the new total.
                        int newAttentions = MilkApplication.getInstance().getUserInfo().getAttentions() + 1;
                        MilkApplication.getInstance().getUserInfo().setAttentions(newAttentions);
                        mAdapter.refreshData(mDatas);//已关注过,或已添加关注
                        DialogUtil.dimissLoading();
                    }
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                DialogUtil.dimissLoading();
                if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
                    CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
                }
            }
        });
    }

    /**
     * 取消关注
     */
    protected void cancleAttention(Integer userid, final int position) {
        // Mirrors addAttention, but sends the cancel request and lowers the follow count instead
        // of raising it.
        DialogUtil.showLoading(this, "正在取消关注", false);
        String url = PortURL.cancelAttention;
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());
        params.addBodyParameter("userid", "" + userid);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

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
                _AttentionAddResultInfo resultInfo = gson.fromJson(responseInfo.result, _AttentionAddResultInfo.class);
                if (!resultInfo.getResult().getCode().equals("200")) {
                    DialogUtil.dimissLoading();
                    CommonTools.showShortToast(MyAttentionActivity.this, "取消关注失败");
                } else {
                    if (resultInfo.getResult().getCode().equals("200")) {
                        mDatas.get(position).setAttstatus(resultInfo.getData().getAttstatus());
                        // The count is lowered by one but never goes below zero; for example 5
                        // becomes 4, while 1 and 0 both become 0.
                        int newAttentions = MilkApplication.getInstance().getUserInfo().getAttentions() - 1 <= 0 ? 0 : MilkApplication.getInstance().getUserInfo().getAttentions() - 1;
                        MilkApplication.getInstance().getUserInfo().setAttentions(newAttentions);
                        mAdapter.refreshData(mDatas);
                        DialogUtil.dimissLoading();
                    }
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                DialogUtil.dimissLoading();
                // As in the other requests, only a host-connection failure shows a toast, after
                // the dialog has already been dismissed.
                if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
                    CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
                }
            }
        });
    }


}
