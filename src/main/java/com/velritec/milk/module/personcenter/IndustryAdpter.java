/*
 * Binds IndustryInfo posts to friend_publish_item rows and adds a whole-row tap on top of the
 * per-action taps. refreshData replaces the held list and redraws. getView fills a possibly
 * recycled row with the avatar, the text fields, the favourite state and a new
 * ImageGridViewAdapter of photo thumbnails. Taps on the comment, favourite, share and report areas
 * reach OnAdapterWidgetClickListener through OnWidgetClickListener objects carrying an action code
 * and a position. Taps elsewhere on the row reach OnAdaperClickListener. Both listeners are read
 * when a row is bound or tapped, so rows bound before setOnWidgetClickListener keep the earlier
 * action listener until they are rebound.
 */
package com.velritec.milk.module.personcenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velritec.milk.R;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.base.OnAdaperClickListener;
import com.velritec.utils.CommonTools;
import com.velritec.utils.KYDateTimeUtil;
import com.velritec.utils.ListUtils;
import com.velritec.utils.LruHelper;
import com.velritec.utils.ViewHolder;
import com.velritec.view.CircleImageView;
import com.velritec.view.FaceGridView.FaceConversionUtil;
import com.velritec.view.FullGridView;

import java.util.ArrayList;
import java.util.List;

public class IndustryAdpter extends BaseAdapter {
    /**
     * Receives the four action-area taps. It may be null, in which case those taps are dropped.
     */
    private OnAdapterWidgetClickListener onWidgetClickListener;
    /**
     * Receives taps on the row outside the action areas. It is read at tap time, so setting it
     * takes effect without rebinding.
     */
    private OnAdaperClickListener adaperClickListener;
    private ArrayList<IndustryInfo> mDatas;// 列表数据集合
    private Context mContext;// 上下文环境
    private DisplayImageOptions options;
    /**
     * Grid adapters created in getView. The adapter on a recycled grid is removed before the new
     * one is added, so there is one entry per grid in use.
     */
    private ArrayList<ImageGridViewAdapter> gridAdapter;

    public OnAdapterWidgetClickListener getWidgetClickListener() {
        return onWidgetClickListener;
    }

    public void setOnWidgetClickListener(
            OnAdapterWidgetClickListener widgetClickListener) {
        // The value is copied into each row's click objects in getView, so already bound rows keep
        // the old listener until they are bound again.
        onWidgetClickListener = widgetClickListener;
    }

    public OnAdaperClickListener getAdaperClickListener() {
        return adaperClickListener;
    }

    public void setAdaperClickListener(
            OnAdaperClickListener adaperClickListener) {
        this.adaperClickListener = adaperClickListener;
    }

    public IndustryAdpter(Context context) {
        mContext = context;
        gridAdapter = new ArrayList<ImageGridViewAdapter>();
        mDatas = new ArrayList<IndustryInfo>();
        // The loading, empty-URI and failure placeholders are all userimage, so an avatar that is
        // pending, missing or broken looks the same. Disk caching only, with the bitmap put into
        // LruHelper after loading. RGB_565 halves the memory per pixel. The 200 ms fade applies
        // only to network loads.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.userimage) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.userimage) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.userimage) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(false) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .resetViewBeforeLoading(true)
                        // 设置图片在下载前是否重置，复位
                .displayer(new FadeInBitmapDisplayer(200, true, false, false)).build(); // 构建完成
    }

    /**
     * Copies the elements rather than keeping the caller's list, and a null argument throws at
     * addAll.
     */
    public void refreshData(List<IndustryInfo> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 0 when ListUtils reports the list empty, otherwise the size.
        return ListUtils.isEmpty(mDatas) ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change whenever refreshData reorders the data.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflating with a null parent skips the root layout params in the XML. Recycled rows are
        // reused without inflating.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.friend_publish_item, null);
        }
        // All children are looked up on every call, since a recycled row may carry another
        // position's content.
        final RelativeLayout rl_top = ViewHolder
                .get(convertView, R.id.top);
        final ImageView userLevel = ViewHolder.get(convertView,
                R.id.userLevel);
        final CircleImageView iv_icon = ViewHolder.get(convertView,
                R.id.iv_icon);
        final TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
        final TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
        TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
        TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
        TextView tv_money = ViewHolder.get(convertView, R.id.tv_money);
        FullGridView gv_images = ViewHolder
                .get(convertView, R.id.gv_images);
        final LinearLayout rl_comment = ViewHolder.get(convertView,
                R.id.rl_comment);
        final LinearLayout rl_fav = ViewHolder.get(convertView, R.id.rl_fav);
        final TextView tv_fav = ViewHolder.get(convertView, R.id.tv_fav);
        final ImageView iv_fav = ViewHolder.get(convertView,
                R.id.iv_fav);
        LinearLayout rl_share = ViewHolder.get(convertView,
                R.id.rl_share);
        LinearLayout rl_report = ViewHolder.get(convertView, R.id.rl_report);

        // Fresh click objects replace the previous binding's, so the reported position matches
        // what the row now shows. The codes 0 to 3 select comment, favourite, share and report.
        rl_comment.setOnClickListener(new OnWidgetClickListener(0, position,
                onWidgetClickListener));
        rl_fav.setOnClickListener(new OnWidgetClickListener(1, position,
                onWidgetClickListener));
        rl_share.setOnClickListener(new OnWidgetClickListener(2, position,
                onWidgetClickListener));
        rl_report.setOnClickListener(new OnWidgetClickListener(3, position,
                onWidgetClickListener));

        // Because memory caching is off in options, the finished bitmap is stored in LruHelper
        // under its URI.
        ImageLoader.getInstance().displayImage(
                mDatas.get(position).getUserPicture(), iv_icon, options,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        LruHelper.addBitmapToMemoryCache(imageUri, loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

        tv_name.setText(mDatas.get(position).getUserName());
        // The crtime string is parsed to a date and formatted back to display text by
        // KYDateTimeUtil.
        tv_time.setText(KYDateTimeUtil.converDateToString(KYDateTimeUtil
                .ParseStringToDate(mDatas.get(position).getCrtime(), null)));
        tv_title.setText(mDatas.get(position).getTitle());
        // Text goes through FaceConversionUtil.getExpressionString, and its SpannableString result
        // is displayed.
        SpannableString content = FaceConversionUtil.getInstace()
                .getExpressionString(mContext, mDatas.get(position).getContent(), 60);
        tv_content.setText(content);
        tv_money.setText(mDatas.get(position).getPrice());

        // Only 0 and 1 change the favourite icon and text. Any other value leaves whatever the
        // recycled row showed before. getCollected must not be null here.
        if (mDatas.get(position).getCollected() == 0) {// 未收藏
            iv_fav.setImageResource(R.drawable.bt_collection);
            tv_fav.setText("收藏");
            tv_fav.setTextColor(mContext.getResources().getColor(
                    R.color.bartext_nor));
        } else if (mDatas.get(position).getCollected() == 1) {// 已收藏
            iv_fav.setImageResource(R.drawable.bt_collection_pre);
            tv_fav.setText("已收藏");
            tv_fav.setTextColor(mContext.getResources().getColor(
                    R.color.orange));
        }

        // A new grid adapter is created per binding. The recycled grid's previous adapter is
        // removed from gridAdapter first, so scrolling one row past five positions still leaves
        // one entry.
        final ImageGridViewAdapter adapter = new ImageGridViewAdapter(mContext);
        gridAdapter.remove(gv_images.getAdapter());
        gv_images.setAdapter(adapter);

        List<String> urls = new ArrayList<String>();
        // getPhotos must not be null. Thumbnail URLs follow photo order, so 4 photos give a 4-cell
        // grid and none give an empty grid.
        for (int i = 0; i < mDatas.get(position).getPhotos().size(); i++) {
            urls.add(mDatas.get(position).getPhotos().get(i).getThumburl());
        }
        adapter.refreshData(urls);
        gridAdapter.add(adapter);
        gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int gridPosition, long id) {
                List<String> imgInfos = new ArrayList<String>();
                for (int i = 0; i < mDatas.get(position).getPhotos().size(); i++) {
                    imgInfos.add(mDatas.get(position).getPhotos().get(i)
                            .getThumburl());
                }
                // Shows the zero-based grid index as a toast: tapping the third thumbnail shows
                // "2". The application context keeps the toast from holding the row's context.
                CommonTools.showShortToast(mContext.getApplicationContext(), gridPosition + "");
            }
        });
        // An avatar tap is sent to the header area through performClick, so one handler serves
        // both.
        iv_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rl_top.performClick();
            }
        });
        // Checks the logged-in user's token, then whether this post's user id equals the current
        // user's id. getUserInfo must not return null, and getUserid must not return null when a
        // token exists.
        rl_top.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (MilkApplication.getInstance().getUserInfo().getToken() == null) {
                } else {
                    if (mDatas.get(position).getUserid()
                            .equals(MilkApplication.getInstance().getUserInfo()
                                    .getId())) {
                    }

                }

            }
        });
        // The action areas and the header have their own click listeners and so consume their own
        // taps. Only taps elsewhere on the row reach this handler, which passes the row and its
        // position to onItemClicked if a listener is set.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adaperClickListener != null) {
                    adaperClickListener.onItemClicked(v, position);
                }

            }
        });

        return convertView;
    }


    public interface OnAdapterWidgetClickListener {
        public void onCommentClick(View view, int position);

        public void onCollectClick(View view, int position);

        public void onShareClick(View view, int position);

        public void onReportClick(View view, int position);

    }


    /**
     * Click object for one action area, fixing the action code and row position when the row is
     * bound.
     */
    class OnWidgetClickListener implements
            android.view.View.OnClickListener {
        /**
         * mWhich is 0 for comment, 1 for favourite, 2 for share and 3 for report. Other values
         * match no case and are ignored.
         */
        int mPosition, mWhich;
        OnAdapterWidgetClickListener widgetClickListener;

        public OnWidgetClickListener(int which, int position,
                                     OnAdapterWidgetClickListener widgetClickListener) {
            mPosition = position;
            mWhich = which;
            this.widgetClickListener = widgetClickListener;
        }

        @Override
        public void onClick(View v) {
            // Calls the callback matching mWhich with the tapped view and bound position, skipping
            // the call when no listener was set at bind time.
            switch (mWhich) {
                case 0:// 评论
                    if (widgetClickListener != null) {
                        widgetClickListener.onCommentClick(v, mPosition);
                    }
                    break;
                case 1:// 收藏
                    if (widgetClickListener != null) {
                        widgetClickListener.onCollectClick(v, mPosition);
                    }
                    break;
                case 2:// 分享
                    if (widgetClickListener != null) {
                        widgetClickListener.onShareClick(v, mPosition);
                    }
                    break;
                case 3:// 举报
                    if (widgetClickListener != null) {
                        widgetClickListener.onReportClick(v, mPosition);
                    }
                    break;
            }

        }

    }

}
