/*
 * Backs a list of published posts: refreshData replaces the whole backing list, and getView binds
 * one post per row. Each bind loads the author avatar through the shared image loader, runs the
 * content through FaceConversionUtil, and builds a fresh thumbnail grid adapter. Taps on the
 * comment, favourite, share and delete areas go through OnWidgetClickListener, which carries a
 * fixed action code and the row position to the OnAdapterWidgetClickListener set at bind time. A
 * listener set after rows are bound reaches those rows only once they are bound again, because
 * each click handler keeps the listener value it was created with.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velritec.milk.R;
import com.velritec.utils.KYDateTimeUtil;
import com.velritec.utils.ListUtils;
import com.velritec.utils.LruHelper;
import com.velritec.utils.ViewHolder;
import com.velritec.view.CircleImageView;
import com.velritec.view.FaceGridView.FaceConversionUtil;
import com.velritec.view.FullGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyIndustryAdapter extends BaseAdapter {
   private  Context mContext;
    private ArrayList<IndustryInfo> mDatas;
        private LayoutInflater mInflater;
    private DisplayImageOptions options;
    /**
     * Holds the thumbnail adapters attached to bound rows. getView removes a recycled row's old
     * adapter before adding the new one, so the list keeps one entry per row view that has been
     * bound.
     */
    private ArrayList<ImageGridViewAdapter> gridAdapter;
    WeakReference<Context> contextRef;
    /**
     * Read each time getView builds click handlers, so a change affects only rows bound after it.
     */
    private OnAdapterWidgetClickListener onWidgetClickListener;

    public OnAdapterWidgetClickListener getWidgetClickListener() {
        return onWidgetClickListener;
    }

    public void setOnWidgetClickListener(OnAdapterWidgetClickListener widgetClickListener) {
        this.onWidgetClickListener = widgetClickListener;
    }

    /**
     * The Context must be non-null, since it is used at once to get the layout inflater. The
     * avatar options are built once here and shared by every row.
     */
    public MyIndustryAdapter(Context mContext) {
        contextRef = new WeakReference<Context>(mContext);
        this.mContext = mContext;
        mDatas = new ArrayList<IndustryInfo>();
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        gridAdapter = new ArrayList<ImageGridViewAdapter>();
        // Avatar options: a blank drawable while loading, the default user image for an empty URI
        // or a failed load, and memory and disk caching. RGB_565 uses 2 bytes per pixel instead of
        // 4. The recycled view is cleared before loading so an old avatar never shows, and a 200
        // ms fade-in runs only for images fetched from the network.
        options = new DisplayImageOptions.Builder()

                .showImageOnLoading(R.drawable.nothing) // 设置图片下载期间显示的图片
               .showImageForEmptyUri(R.drawable.userimage) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.userimage) // 设置图片加载或解码过程中发生错误显示的图片
              .cacheInMemory(true) // 设置下载的图片是否缓存在内存中

                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中

                .considerExifParams(true)

                .imageScaleType(ImageScaleType.EXACTLY)

                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型

                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(200, true, false, false))


                .build();
    }

    /**
     * Replaces rather than appends: the list is cleared, refilled from the caller's list (which
     * must not be null), and the view is told to rebind. Later changes to the caller's list are
     * not seen, because addAll copies the element references into mDatas.
     */
    public void refreshData(List<IndustryInfo> datas){
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ListUtils.isEmpty(mDatas)?0:mDatas.size();
     
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
     }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across refreshData.
        return position;
     }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given. Inflating with a null parent means the
        // root's layout_* attributes are not applied from the list.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mypublish_item, null);
        }
        CircleImageView iv_icon=ViewHolder.get(convertView, R.id.iv_icon);
        ImageView iv_level=ViewHolder.get(convertView, R.id.userLevel);
        TextView tv_name=ViewHolder.get(convertView, R.id.tv_name);
        TextView tv_time=ViewHolder.get(convertView, R.id.tv_time);
        TextView tv_title=ViewHolder.get(convertView, R.id.tv_title);
        TextView tv_content=ViewHolder.get(convertView, R.id.tv_content);
        TextView tv_money=ViewHolder.get(convertView, R.id.tv_money);
        FullGridView gv_images=ViewHolder.get(convertView, R.id.gv_images);
        LinearLayout rl_comment=ViewHolder.get(convertView, R.id.rl_comment);
        TextView tv_comment=ViewHolder.get(convertView, R.id.comment);
        LinearLayout rl_fav=ViewHolder.get(convertView, R.id.rl_fav);
        TextView tv_fav=ViewHolder.get(convertView, R.id.tv_fav);
        ImageView iv_fav=ViewHolder.get(convertView, R.id.iv_fav);
        LinearLayout rl_share=ViewHolder.get(convertView, R.id.rl_share);
        LinearLayout rl_delete=ViewHolder.get(convertView, R.id.rl_delete);

        // Codes 0 comment, 1 favourite, 2 share and 3 delete match the switch in
        // OnWidgetClickListener. New handlers replace the recycled row's handlers, so a tap
        // reports this call's position, not an older one.
        rl_fav.setOnClickListener(new OnWidgetClickListener(1,position,onWidgetClickListener));
        rl_share.setOnClickListener(new OnWidgetClickListener(2,position,onWidgetClickListener));
        rl_delete.setOnClickListener(new OnWidgetClickListener(3,position,onWidgetClickListener));
        rl_comment.setOnClickListener(new OnWidgetClickListener(0,position,onWidgetClickListener));
        // Loads the avatar URL into the circular icon. On success the bitmap is also stored in
        // LruHelper's memory cache under its URI.
        ImageLoader.getInstance().displayImage(mDatas.get(position).getUserPicture(),iv_icon,options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                LruHelper.addBitmapToMemoryCache(imageUri, loadedImage);

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        tv_name.setText(mDatas.get(position).getUserName());
        // crtime is parsed to a Date and formatted back to text by KYDateTimeUtil.
        tv_time.setText(KYDateTimeUtil.converDateToString(KYDateTimeUtil.ParseStringToDate(mDatas.get(position).getCrtime(),null)));
        tv_title.setText(mDatas.get(position).getTitle());

        // The singleton FaceConversionUtil turns the raw content into the spannable text for
        // tv_content, with 60 passed as given.
        SpannableString content=  FaceConversionUtil.getInstace().getExpressionString(mContext,mDatas.get(position)
                .getContent(),60 );

        tv_content.setText(content);
        tv_money.setText("￥"+mDatas.get(position).getPrice());
        // collected 0 shows the plain favourite icon, grey label and "收藏"; 1 shows the highlighted
        // icon, orange label and "已收藏". Any other value sets none of the three, so the recycled
        // row's previous state stays.
        if(mDatas.get(position).getCollected()==0){
            iv_fav.setImageResource(R.drawable.bt_collection);
            tv_fav.setTextColor(mContext.getResources().getColor(R.color.bartext_nor));
            tv_fav.setText("收藏");

        }else if(mDatas.get(position).getCollected()==1){
            iv_fav.setImageResource(R.drawable.bt_collection_pre);
            tv_fav.setTextColor(mContext.getResources().getColor(R.color.orange));
            tv_fav.setText("已收藏");
        }
        // A new thumbnail adapter is made on every bind. If this grid was recycled, its previous
        // adapter is first dropped from gridAdapter so the list does not keep it.
        ImageGridViewAdapter adapter = new ImageGridViewAdapter(mContext);
        gridAdapter.remove(gv_images.getAdapter());
        gv_images.setAdapter(adapter);
        List<String> urls = new ArrayList<String>();
        // Collects each photo's thumbnail URL in order. getPhotos must not return null, and an
        // empty photo list gives the grid an empty URL list.
        for (int i = 0; i < mDatas.get(position).getPhotos().size(); i++) {
            urls.add(mDatas.get(position).getPhotos().get(i).getThumburl());
        }
        adapter.refreshData(urls);

        gridAdapter.add(adapter);
        gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                List<String> imgInfos = new ArrayList<String>();
                for (int i = 0; i < mDatas.get(position).getPhotos().size(); i++) {
                    imgInfos.add(mDatas.get(position).getPhotos().get
                            (i).getThumburl());
                }

            }
        });
        return convertView;
    }
    /**
     * Implemented by the host. Each callback gets the tapped view and the row position captured
     * when the row was bound.
     */
    public interface OnAdapterWidgetClickListener{
        void onCommentClick(View v,int position);
        void onCollectClick(View v,int position);
        void onShareClick(View v,int position);
        void onDeleteClick(View v,int position);
    }
}
