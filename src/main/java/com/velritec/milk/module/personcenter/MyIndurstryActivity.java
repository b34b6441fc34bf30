/*
 * Shows the signed-in user's own posts in a paged list with pull-to-refresh, and lets the user
 * open, share, collect or delete each post. onCreate sets up the title bar and the list, then
 * initView builds the adapter with its row callbacks and fetches page 0. Scrolling to the bottom
 * fetches the next page through onMoreAsked, and a pull-down restarts from page 0 through
 * onRefresh. Each of the four server calls is a token-carrying POST whose JSON reply is parsed
 * with Gson and acted on only when the result code is the string "200". mDatas is the one list
 * behind the adapter and behind every row position, and successful collect, cancel and delete
 * calls also change the counters on the application-wide user info.
 */
package com.velritec.milk.module.personcenter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.base.PortURL;
import com.velritec.milk.base.SimpleResultInfo;
import com.velritec.milk.module.healthcommunity.ProductDetailActivity;
import com.velritec.milk.module.healthcommunity._PhotoInfo;
import com.velritec.milk.module.personcenter.invitefriend.InviteFriendActivity;
import com.velritec.milk.module.personcenter.paycenter.PayCenterActivity;
import com.velritec.milk.module.splash.IndexActivity;
import com.velritec.utils.CommonTools;
import com.velritec.utils.DialogUtil;
import com.velritec.utils.ListUtils;
import com.velritec.utils.LruHelper;
import com.velritec.utils.ShareSDKUtil;
import com.velritec.view.superlistview.OnMoreListener;
import com.velritec.view.superlistview.SuperListview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// ############################### 我的行业 ######################################################################

/**
 * 我的发布
 */


@SuppressLint("ResourceAsColor")
@TargetApi(14)
public class MyIndurstryActivity extends BaseFragmentActivity implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener{

    /**
     * The list sends both pull-down refresh and load-more callbacks to this activity. Its adapter
     * is attached only after the first successful page comes back.
     */
    private SuperListview lv_list;

    /**
     * Holds the rows loaded so far, appended page by page. Row positions from click callbacks
     * index straight into this list, so it must stay in the same order as the data given to the
     * adapter.
     */
    private List<IndustryInfo> mDatas;
    private MyIndustryAdapter mAdapter;
    private ShareSDKUtil shareUtil;

    private LinearLayout titlebar_ll_left;
    private LinearLayout titlebar_ll_right;

    /**
     * Set to true when a page comes back empty. While it is true, onMoreAsked stops asking for
     * pages, until onRefresh clears it.
     */
    private boolean noMore;

    int statPageForPublish  = 1;

    /**
     * Sent as the "size" parameter of each page request.
     */
    private int pagesize = 20; // 每页加载的个数
    /**
     * Zero-based index of the last page asked for. onMoreAsked raises it before each request, and
     * a failed request lowers it again.
     */
    private int currentPage = 0; // 当前页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_friend_indurstry);
        // findViewById must run after setContentView so the views exist. initView runs next; it
        // creates mDatas and mAdapter, which the click listeners wired here read only when they
        // later fire.
        findViewById();
        initView();
    }

    @Override
    @SuppressLint("ResourceAsColor")
    protected void findViewById() {
        // The left title area closes the screen. The right area is hidden below and its click
        // handler is empty.
        titlebar_ll_left  = (LinearLayout) findViewById(R.id.titlebar_ll_left);
        titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);

        ((TextView)findViewById(R.id.titlebar_tv_right)).setText("");
        ((TextView)findViewById(R.id.titlebar_tv_center)).setText("发布");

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
        // A pull-down calls onRefresh, and the four colors cycle in the refresh spinner.
        lv_list.setRefreshListener(this);
        lv_list.setRefreshingColor(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);

        lv_list.setupMoreListener(this, 1);

        // 滑动时暂停加载图片
        lv_list.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),true, true));

        // Tapping a row opens the detail screen with three extras: the row position, the row id as
        // a string (id 57 becomes "57") and the row's share link.
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view,
                                    final int position,
                                    long id) {

                Intent intent = new Intent(MyIndurstryActivity.this, ProductDetailActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("productID", ""+mDatas.get(position).getId());  // 帖子的ID
                intent.putExtra("share_url", mDatas.get(position).getShare_url());

                startActivity(intent);
            }
        });

        setNeedBackGesture(true);
    }

    @Override
    protected void initView() {

        // Bound to this activity and used by doShare for every platform.
        shareUtil = new ShareSDKUtil(this);
        mAdapter = new MyIndustryAdapter(getApplicationContext());
        // The adapter reports clicks on row widgets together with the row position. Each handler
        // reads its post from mDatas at that position, so the position must still match the list
        // when the click arrives.
        mAdapter.setOnWidgetClickListener(new MyIndustryAdapter.OnAdapterWidgetClickListener() {

            @Override
            public void onShareClick(View view, final int position) {
                // 分享内容
                final String titleUrl  = "http://www.sharehost.example";
                // The link comes from the post, but the image below is the same fixed image from
                // IndexActivity for every share.
                final String url       = mDatas.get(position).getShare_url();
                String title			  = mDatas.get(position).getTitle();
                String imagePath		  = IndexActivity.SHARE_URL_IMAGE;
                // The map holds the five keys that doShare's comment requires.
                final Map<String, String> shares = new HashMap<String, String>();
                shares.put("title", title);
                // The share text is the title, a space, then the link; title "A" with link "u"
                // gives "A u".
                shares.put("text", mDatas.get(position).getTitle()+" "+url);
                shares.put("titleUrl", titleUrl);
                shares.put("url", url);
                shares.put("imagePath", imagePath);

                // 分享对话框
                DialogUtil.showSharePlatForms(MyIndurstryActivity.this, new DialogUtil.OnDialogItemClickListener() {

                    @Override
                    public void onItemClick(int which) {
                        // The dialog index chooses the platform: 0 is QZone, 1 Wechat, 2 Wechat
                        // Moments, 3 Sina Weibo and 4 Tencent Weibo. Any other index shares
                        // nothing.
                        switch (which) {
                            case 0:
                                doShare(shares, QZone.NAME);
                                break;
                            case 1:
                                doShare(shares, Wechat.NAME);
                                break;
                            case 2:
                                doShare(shares, WechatMoments.NAME);
                                break;
                            case 3:
                                doShare(shares, SinaWeibo.NAME);
                                break;
                            case 4:
                                doShare(shares, TencentWeibo.NAME);
                                break;

                            default:
                                break;
                        }
                    }
                });
            }

            @Override
            public void onDeleteClick(View view, final int position) {
                // 删除对话框
                DialogUtil.showCustomListDialog(MyIndurstryActivity.this, new String[]{"删除","取消"}, true, true, new DialogUtil.OnDialogItemClickListener() {

                    @Override
                    public void onItemClick(int which) {
                        // Only index 0, the delete entry, sends the request. The cancel entry, or
                        // any other index, just closes the dialog.
                        switch (which) {
                            case 0:
                                // 删除

                                deletePublish(position, ""+mDatas.get(position).getId());

                                break;
                            default:
                                break;
                        }
                    }
                });

            }

            @Override
            public void onCommentClick(View view, int position) {
                // 评论操作

                Intent intent = new Intent(MyIndurstryActivity.this, ProductDetailActivity.class);
                // Uses the same extras as a row tap, so the comment button opens the same detail
                // screen for the post.
                intent.putExtra("position", position);
                intent.putExtra("productID", ""+mDatas.get(position).getId());    // 帖子的ID
                intent.putExtra("share_url", mDatas.get(position).getShare_url());// 分享链接

                startActivity(intent);

            }

            @Override
            public void onCollectClick(View view, final int position) {
                // 收藏
                if (mDatas.get(position).getCollected() == 0 ){
                    // A collected flag of 0 means not collected yet, so the button adds the post.
                    // Any other value cancels it.
                    addCollects(view, position, ""+mDatas.get(position).getId());
                } else {
                    cancelCollects(view, position, ""+mDatas.get(position).getId());
                }
            }
        });

        // The list is created before the first request, so the first reply has a list to append
        // to.
        mDatas = new ArrayList<IndustryInfo>();

        // Page 0 becomes start offset 1 in requestIndustry.
        requestIndustry(0);
    }


    /**
     * 释放图片资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the cached bitmap of each loaded row's avatar and of each of its photo
        // thumbnails. After that, ImageLoader's whole memory cache is emptied.
        for(IndustryInfo info : mDatas){
            LruHelper.clearMemoryCahce(info.getUserPicture());
            for (_PhotoInfo photo : info.getPhotos()) {
                LruHelper.clearMemoryCahce(photo.getThumburl());
            }
        }

        ImageLoader.getInstance().clearMemoryCache();

    }



    // #############################   开始一系列的跟分享有关的方法  #############################
    /**
     * 调用第三方平台进行分享 ， 使用Shareutils
     * Shares 里面必须有"title"、"text"、"imagePath"（分享图片路径）、"titleUrl"、"url"
     * @param platform 分享类型，Wechat.NAME、 WechatMoments.NAME、
     * SinaWeibo.NAME、 TencentWeibo.NAME、 QZone.NAME
     */
    public void doShare(final Map<String, String> shares, String platform) {

        // The platform name picks where to share. The result listener is attached after the share
        // call. Only success reacts, by dismissing the loading dialog; failure, in-progress and
        // cancel do nothing.
        shareUtil.showShare(false, platform, shares);

        shareUtil.setOnShareResultListener(new ShareSDKUtil.OnShareResultListener() {

            @Override
            public void onSucceed() {

                // 关闭对话框
                DialogUtil.dimissLoading();
            }

            @Override
            public void onFailed(int reason) {

            }

            @Override
            public void isShareing() {

            }

            @Override
            public void onCancle() {

            }
        });
    }




    // #############################   请求  ############################################################

    /**
     * 请求 我的发布
     * @param pageIndex 用于分页
     */
    private void requestIndustry(int pageIndex) {

        // The token comes from the application's current user. "start" is a 1-based item offset
        // worked out as pageIndex*20+1, so page 0 starts at 1 and page 2 at 41. "size" comes from
        // pagesize.
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());
        params.addBodyParameter("start", ""+(pageIndex*20+1));
        params.addBodyParameter("size", ""+pagesize);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, PortURL.myIndustry, params, new RequestCallBack<String>() {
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
                // Only fields marked with Gson's @Expose are filled from the JSON; the other
                // fields keep their defaults.
                builder.excludeFieldsWithoutExposeAnnotation();
                Gson gson = builder.create();
                final _IndustryResultInfo resultInfo = gson.fromJson(responseInfo.result, _IndustryResultInfo.class);
                // The code is compared as a string. Any other code shows a toast with the code and
                // detail, and the list is left as it was.
                if (resultInfo.getResult().getCode().equals("200")) {
                    // The adapter is set once, on the first successful reply; later replies only
                    // refresh its data.
                    if(lv_list.getAdapter()==null)
                    {
                        lv_list.setAdapter(mAdapter);
                    }

                    // A non-empty page is added after the rows already shown, and the whole list
                    // is passed to the adapter again.
                    if(!ListUtils.isEmpty(resultInfo.getData())){
                        // 返回的有数据

                        lv_list.hideMoreProgress();
                        mDatas.addAll(resultInfo.getData());
                        mAdapter.refreshData(mDatas);

                    }else{
                        // 返回的数据为空.
                        noMore = true;
                        // An empty page marks the end. refreshData still runs, so a refresh that
                        // cleared the list ends up showing an empty list.
                        mAdapter.refreshData(mDatas);
                        lv_list.hideMoreProgress();

                    }

                } else {
                    // code != 200
                    CommonTools.showShortToast(getApplicationContext(),
                            resultInfo.getResult().getCode()+", "+
                                    resultInfo.getResult().getDetail());

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On a network failure the more-progress is hidden and the page index drops by
                // one, never below 0. For example, if currentPage 3 fails it goes back to 2, and
                // the next onMoreAsked asks for page 3 again.
                lv_list.hideMoreProgress();
                if (currentPage > 0) {
                    currentPage--;
                }

                // Only a failure whose message names HttpHostConnectException shows a toast; any
                // other failure shows nothing.
                if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
                    CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
                }
            }
        });

    }


    // #############################   滚动加载更多  #######################################################
    @Override
    public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
        if (!noMore){
            // The page index moves forward before the request. If the request fails, it moves
            // back, so the next scroll asks for that page again.
            currentPage++;
            requestIndustry(currentPage);

        } else {

            // Once the end is reached no request is sent; only the loading spinner is hidden.
            lv_list.hideMoreProgress();
        }
    }

    // #############################   下拉刷新  ############################################################
    @Override
    public void onRefresh() {
        // The rows are cleared and the empty list is given to the adapter before the request. This
        // keeps positions and adapter in step while page 0 loads again.
        mDatas.clear();
        mAdapter.refreshData(mDatas);

        // Clearing the end flag lets load-more fetch pages again after the refresh.
        noMore = false;
        currentPage = 0;
        requestIndustry(currentPage);
    }


    /**
     * 各种点击事件
     * (跳转到各个界面
     * @param view
     */
    public void rippleViewClick(View view){
        // Each clickable id shows a short numbered toast. rect1, rect2 and tv_personData also open
        // a screen, passing 500 to openActivityDelay.
        switch(view.getId()){

            case R.id.rect1:
                CommonTools.showShortToast(getApplicationContext(), "1");
                openActivityDelay(PayCenterActivity.class, 500);
                break;
            case R.id.rect2:
                CommonTools.showShortToast(getApplicationContext(), "2");
                openActivityDelay(InviteFriendActivity.class, 500);
                break;
            case R.id.rect3:
                CommonTools.showShortToast(getApplicationContext(), "3");

                break;
            // rect4 has no break, so it runs on into the rl_publish case and the toast "4" is
            // shown twice.
            case R.id.rect4:
                CommonTools.showShortToast(getApplicationContext(), "4");

                // 这里直接继承
            case R.id.rl_publish:
                CommonTools.showShortToast(getApplicationContext(), "4");

                break;
            case R.id.rl_interest:
                CommonTools.showShortToast(getApplicationContext(), "5");

                break;
            case R.id.rl_fans:
                CommonTools.showShortToast(getApplicationContext(), "6");

                break;
            case R.id.rl_fav:
                CommonTools.showShortToast(getApplicationContext(), "7");

                break;

            // 查看个人信息
            case R.id.tv_personData:
                CommonTools.showShortToast(getApplicationContext(), "8");
                openActivityDelay(PersonDataActivity.class, 500);
                break;
            default:
                break;
        }
    }


    /**
     * 添加收藏
     * @param productID 产品ID
     */
    private void addCollects(final View view, final int position, String productID) {

        // The body carries the token and the post id under "iid". cancelCollects sends the same
        // body to a different URL.
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());
        params.addBodyParameter("iid", productID+"");

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, PortURL.productCollectedUrl, params, new RequestCallBack<String>() {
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
                final SimpleResultInfo resultInfo = gson.fromJson(responseInfo.result, SimpleResultInfo.class);
                // On "200" three things change together: the row's stored flag, the row's widgets
                // and the user's collected count. This keeps the list and the profile count in
                // agreement without a reload.
                if (resultInfo.getResult().getCode().equals("200")) {

                    // The view passed in must contain tv_fav and iv_fav. They are restyled in
                    // place, not through the adapter, and the stored flag becomes 1 so the next
                    // tap cancels.
                    CommonTools.showShortToast(MyIndurstryActivity.this, "收藏成功");

                    // 收藏成功后需要将收藏状态设置为 1
                    mDatas.get(position).setCollected(1);

                    // 收藏成功后需要将条目的收藏状态设置成 "已收藏"
                    ((TextView) view.findViewById(R.id.tv_fav)).setText("已收藏");
                    ((TextView) view.findViewById(R.id.tv_fav)).setTextColor(getResources().getColor(R.color.orange));
                    ((ImageView) view.findViewById(R.id.iv_fav)).setImageResource(R.drawable.bt_collection_pre);

                    // 收藏成功后需要将个人信息页面的收藏数量改变

                    MilkApplication.getInstance().getUserInfo().setCollecteds(MilkApplication.getInstance().getUserInfo().getCollecteds() + 1);

                } else {
                    // code != 200
                    CommonTools.showShortToast(getApplicationContext(),
                            resultInfo.getResult().getCode()+", "+
                                    resultInfo.getResult().getDetail());

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // As with the other requests, only connection failures show a toast, and no local
                // state changes.
                if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
                    CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
                }
            }
        });

    }

    /**
     * 取消收藏
     * @param productID
     */
    private void cancelCollects(final View view, final int position, String productID) {

        // Same token and "iid" body as addCollects, sent to the cancel URL.
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());
        params.addBodyParameter("iid", productID+"");

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, PortURL.productCancelCollectedUrl, params, new RequestCallBack<String>() {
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
                final SimpleResultInfo resultInfo = gson.fromJson(responseInfo.result, SimpleResultInfo.class);
                // This mirrors addCollects: the flag becomes 0, the label and its color go back to
                // their plain form, and the collected count drops by one.
                if (resultInfo.getResult().getCode().equals("200")) {
                    // 将 收藏 取消掉
                    CommonTools.showShortToast(MyIndurstryActivity.this, "取消成功");

                    // 取消收藏后需要将收藏状态设置为 0
                    mDatas.get(position).setCollected(0);

                    // 取消收藏成功后需要将条目的收藏状态设置成 "收藏"
                    ((TextView) view.findViewById(R.id.tv_fav)).setText("收藏");
                    ((TextView) view.findViewById(R.id.tv_fav)).setTextColor(getResources().getColor(R.color.bartext_nor));
                    ((ImageView) view.findViewById(R.id.iv_fav)).setImageResource(R.drawable.bt_collection);

                    // 取消收藏后需要将个人信息页面的收藏数量改变
                    MilkApplication.getInstance().getUserInfo().setCollecteds(MilkApplication.getInstance().getUserInfo().getCollecteds() - 1);

                } else {
                    // code != 200
                    CommonTools.showShortToast(getApplicationContext(),
                            resultInfo.getResult().getCode()+", "+
                                    resultInfo.getResult().getDetail());

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On a failure the row keeps its current collected state, since nothing local was
                // changed before the reply.
                if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
                    CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
                }
            }
        });

    }


    /**
     * 删除发布
     * @param position
     */
    private void deletePublish(final int position, String id) {

        // The id is the row's id as a string, taken when the delete choice was made.
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());
        params.addBodyParameter("id", id);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, PortURL.delIndustry, params, new RequestCallBack<String>() {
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
                final SimpleResultInfo resultInfo = gson.fromJson(responseInfo.result, SimpleResultInfo.class);
                if (resultInfo.getResult().getCode().equals("200")) {
                    // The collected flag is read from the row before the row is removed. After
                    // mDatas.remove(position), the same index points at the following row, so the
                    // order matters.
                    CommonTools.showShortToast(MyIndurstryActivity.this, "删除成功");

                    // 删除成功后需要改变当前用户信息的收藏数量
                    if(mDatas.get(position).getCollected().intValue() == 1){

                        MilkApplication.getInstance().getUserInfo().setCollecteds(MilkApplication.getInstance().getUserInfo().getCollecteds() - 1);

                    }

                    // 删除成功后需要刷新adapter
                    mDatas.remove(position);
                    // After the removal, later rows move up by one. Deleting position 2 of 5
                    // leaves 4 rows, with the old position 3 now at 2, and the adapter is
                    // refreshed from that same list.
                    mAdapter.refreshData(mDatas);


                    // 删除了一个发布， 需要将个人信息页面的发布数量变化
                    MilkApplication.getInstance().getUserInfo().setIndustrys(MilkApplication.getInstance().getUserInfo().getIndustrys() - 1);

                } else {
                    // code != 200
                    CommonTools.showShortToast(getApplicationContext(),
                            resultInfo.getResult().getCode()+", "+
                                    resultInfo.getResult().getDetail());

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed delete leaves the row, the list and both user counters unchanged; only
                // a connection failure shows a toast.
                if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
                    CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
                }
            }
        });
    }




}
