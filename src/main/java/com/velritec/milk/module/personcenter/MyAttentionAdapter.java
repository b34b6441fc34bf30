/*
 * Builds one row per followed user, with an avatar, a name, an industry title and a follow button
 * whose background reflects the row's attention status. It keeps its own copy of the list, which
 * refreshData replaces completely. Button taps are passed to the registered ClickListener with the
 * row position and current status, and the caller sends any request. Avatars load through the
 * shared ImageLoader with disk caching only, and each loaded bitmap is also added to LruHelper's
 * memory cache.
 */
package com.velritec.milk.module.personcenter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velritec.milk.R;
import com.velritec.utils.ListUtils;
import com.velritec.utils.LruHelper;
import com.velritec.utils.ViewHolder;
import com.velritec.view.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MyAttentionAdapter extends BaseAdapter {

    WeakReference<Context> wr;
    /**
     * Taken from the weak reference once and then held strongly, so this field keeps the context
     * alive for as long as the adapter lives.
     */
    private Context mContext;

    private ArrayList<AttentionInfo> mDatas;
    /**
     * May be null; taps are then ignored.
     */
    public ClickListener mClickListener;

    public enum Which {
        MINE, FRIENDS
    }

    ;

    public void setClickListner(ClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * each item's click listener
     */
    public interface ClickListener {
        public void onClick(View v, int position, int attstatus);
    }

    DisplayImageOptions options;
    /**
     * Four button backgrounds: ico_attention is used for statuses 1 and 3, ico_have_been_concerned
     * for 2 and ico_mutual_concern for 4, while ico_invitation is loaded but not used in getView.
     */
    Drawable ico_invitation, ico_attention, ico_mutual_concern, ico_have_been_concerned;


    public MyAttentionAdapter(Context context) {
        wr = new WeakReference<Context>(context);
        mContext = wr.get();
        mDatas = new ArrayList<AttentionInfo>();

        ico_invitation = mContext.getResources().getDrawable(R.drawable.ico_invitation);
        // Bounds are set to each drawable's intrinsic size once here, so the drawable does not
        // need to be measured again when it is bound to a row.
        ico_invitation.setBounds(0, 0, ico_invitation.getIntrinsicWidth(), ico_invitation.getIntrinsicHeight());

        ico_attention = mContext.getResources().getDrawable(R.drawable.ico_attention);
        ico_attention.setBounds(0, 0, ico_attention.getIntrinsicWidth(), ico_attention.getIntrinsicHeight());

        ico_mutual_concern = mContext.getResources().getDrawable(R.drawable.ico_mutual_concern);
        ico_mutual_concern.setBounds(0, 0, ico_mutual_concern.getIntrinsicWidth(), ico_mutual_concern.getIntrinsicHeight());

        ico_have_been_concerned = mContext.getResources().getDrawable(R.drawable.ico_have_been_concerned);
        ico_have_been_concerned.setBounds(0, 0, ico_have_been_concerned.getIntrinsicWidth(), ico_have_been_concerned.getIntrinsicHeight());

        // Memory caching is off in these options; LruHelper keeps the in-memory copy instead,
        // through the listener in getView.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.nothing)
                .showImageForEmptyUri(R.drawable.userimage)
                .showImageOnFail(R.drawable.userimage)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(200, true, false, false))
                .build();
    }

    /**
     * 用datas替换mDatas中的数据并刷新
     */
    public void refreshData(List<AttentionInfo> datas) {
        // Clearing and then copying means the caller's list is not shared with the adapter, so
        // later changes to it need another call here.
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reports 0 when ListUtils.isEmpty treats the list as empty, so the list view draws no
        // rows.
        return ListUtils.isEmpty(mDatas) ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old views, and each field below is overwritten for the new
        // position; the button background changes only for statuses 1 to 4, so any other status
        // keeps the background the recycled row already had.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.myinterest_view_item, null);
        }

        ImageView iv_level = ViewHolder.get(convertView, R.id.userLevel);
        CircleImageView iv_icon = ViewHolder.get(convertView, R.id.iv_headIcon);
        TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
        TextView tv_area = ViewHolder.get(convertView, R.id.tv_area);
        TextView tv_job = ViewHolder.get(convertView, R.id.tv_job);
        TextView tv_delete = ViewHolder.get(convertView, R.id.tv_delete);
        Button tv_add = ViewHolder.get(convertView, R.id.tv_add);
        ImageLoader.getInstance().displayImage(mDatas.get(position).getUserPicture(), iv_icon, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Each loaded avatar is also stored in LruHelper's cache under its URI.
                LruHelper.addBitmapToMemoryCache(imageUri, loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
        tv_name.setText(mDatas.get(position).getUserName());
        tv_job.setText(mDatas.get(position).getIndustryTitle());
        //根据是否已经关注赋值
        int attstatus = mDatas.get(position).getAttstatus();
        if (attstatus == 1) {//未关注,要增加关注
            tv_add.setBackground(ico_attention);
        } else if (attstatus == 2) {//已关注,要取消关注
            tv_add.setBackground(ico_have_been_concerned);
        } else if (attstatus == 3) {//未关注,要增加关注
            tv_add.setBackground(ico_attention);
        } else if (attstatus == 4) {//已关注,要取消关注
            tv_add.setBackground(ico_mutual_concern);
        }


        // A new listener is set on each bind, so a recycled button reports the position it was
        // last bound to, not the one it held before.
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read when the tap happens rather than when the row was bound, so a
                // status changed by refreshData since the last bind is what the listener receives.
                if (mClickListener != null) {mClickListener.onClick(v, position, mDatas.get(position).getAttstatus());}
            }
        });
        return convertView;
    }

}
