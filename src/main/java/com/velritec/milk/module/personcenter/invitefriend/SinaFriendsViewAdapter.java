/*
 * Feeds a list view with one row per _SinaUserInfo, showing the avatar, the name and a status icon
 * on the row's action view. Both constructors build the same image options and load the four icons
 * once, so every row reuses them, and refreshData swaps the backing list and asks the list to
 * redraw. getView recycles rows through a ViewHolder kept in the view tag, starts an avatar load,
 * picks the icon from status and attstatus, and hands taps on the action view to whatever
 * ClickListener setClickListner stored.
 */
package com.velritec.milk.module.personcenter.invitefriend;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velritec.milk.R;
import com.velritec.milk.module.login._SinaUserInfo;
import com.velritec.utils.CircularImage;
import com.velritec.utils.LruHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class SinaFriendsViewAdapter extends BaseAdapter {

    private WeakReference<Context> wr;
    private Context mContext;
    /**
     * Callback for taps on a row's action view; it receives that view, the row position and the
     * attstatus value the row was bound with.
     */
    public interface ClickListener{
        public void onClick(View view, int position, int attstatus);
    }
    /**
     * Rows in display order; the second constructor or refreshData replaces it wholesale, and
     * getCount reads null as zero rows.
     */
    private List<_SinaUserInfo> idos = new ArrayList<_SinaUserInfo>();

    /**
     * Avatar loading options shared by all rows, built the same way in both constructors.
     */
    private DisplayImageOptions options;
    /**
     * Loaded once per adapter and set as backgrounds by getView, so every row in the same state
     * shows the same Drawable instance.
     */
    Drawable ico_invitation, ico_attention, ico_mutual_concern, ico_have_been_concerned;
    public ClickListener mClickListener;

    /**
     * This constructor leaves the list empty and loads the four status icons.
     */
    public SinaFriendsViewAdapter(Context c) {
        wr = new WeakReference<>(c);
        mContext = wr.get();

        // The userimage placeholder shows while loading, for an empty URI and on failure. Decoded
        // bitmaps skip the library's memory cache and go to disk only, and use RGB_565 at two
        // bytes per pixel instead of four. The view is reset first so a recycled row never shows
        // the previous avatar during the 200 ms fade-in.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.userimage)            //设置图片加载过程中的图片
                .showImageForEmptyUri(R.drawable.userimage)          //设置图片为空或出错的时候显示的图片
                .showImageOnFail(R.drawable.userimage)               //设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(200, true, false, false))
                .build();

        // setBounds gives each icon its intrinsic size; for example, a 40 x 20 image gets bounds
        // from 0,0 to 40,20.
        ico_invitation = mContext.getResources().getDrawable(R.drawable.ico_invitation);
        ico_invitation.setBounds(0, 0, ico_invitation.getIntrinsicWidth(), ico_invitation.getIntrinsicHeight());
        ico_attention = mContext.getResources().getDrawable(R.drawable.ico_attention);
        ico_attention.setBounds(0, 0, ico_attention.getIntrinsicWidth(), ico_attention.getIntrinsicHeight());
        ico_mutual_concern = mContext.getResources().getDrawable(R.drawable.ico_mutual_concern);
        ico_mutual_concern.setBounds(0, 0, ico_mutual_concern.getIntrinsicWidth(), ico_mutual_concern.getIntrinsicHeight());
        ico_have_been_concerned = mContext.getResources().getDrawable(R.drawable.ico_have_been_concerned);
        ico_have_been_concerned.setBounds(0, 0, ico_have_been_concerned.getIntrinsicWidth(), ico_have_been_concerned.getIntrinsicHeight());
    }

    /**
     * Same setup as the one-argument constructor, except that the caller's list object itself
     * becomes the data, so items the caller later adds to it appear after notifyDataSetChanged.
     */
    public SinaFriendsViewAdapter(Context c, List<_SinaUserInfo> _idos) {
        wr = new WeakReference<>(c);
        mContext = wr.get();

        idos = _idos;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.userimage)            //设置图片加载过程中的图片
                .showImageForEmptyUri(R.drawable.userimage)          //设置图片为空或出错的时候显示的图片
                .showImageOnFail(R.drawable.userimage)               //设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(200, true, false, false))
                .build();

        ico_invitation = mContext.getResources().getDrawable(R.drawable.ico_invitation);
        ico_invitation.setBounds(0, 0, ico_invitation.getIntrinsicWidth(), ico_invitation.getIntrinsicHeight());
        ico_attention = mContext.getResources().getDrawable(R.drawable.ico_attention);
        ico_attention.setBounds(0, 0, ico_attention.getIntrinsicWidth(), ico_attention.getIntrinsicHeight());
        ico_mutual_concern = mContext.getResources().getDrawable(R.drawable.ico_mutual_concern);
        ico_mutual_concern.setBounds(0, 0, ico_mutual_concern.getIntrinsicWidth(), ico_mutual_concern.getIntrinsicHeight());
        ico_have_been_concerned = mContext.getResources().getDrawable(R.drawable.ico_have_been_concerned);
        ico_have_been_concerned.setBounds(0, 0, ico_have_been_concerned.getIntrinsicWidth(), ico_have_been_concerned.getIntrinsicHeight());
    }

    public void setClickListner(ClickListener _clickListener){
        mClickListener = _clickListener;
    }
    /**
     * Replaces the list reference, not its contents, then redraws; passing null shows an empty
     * list because getCount returns 0.
     */
    public void refreshData(List<_SinaUserInfo> _idos) {
        idos = _idos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return idos == null ? 0 : idos.size();
    }

    @Override
    public Object getItem(int position) {
        // Reads the list directly, so the position must lie between 0 and getCount() - 1.
        return idos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids do not follow an item once refreshData
        // reorders or replaces the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder idoHolder;
        // A null convertView means no recycled row is available: inflate the layout, look up its
        // three views once, and store them in the tag so later binds skip findViewById.
        if (convertView == null) {
            idoHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.invitefriends_tencent_weibo_view_ido_item, null);
            idoHolder.userPhoto = (CircularImage) convertView.findViewById(R.id.tencent_weibo_view_ido_item_iv_headIcon);
            idoHolder.name = (TextView) convertView.findViewById(R.id.tencent_weibo_view_ido_item_tv_name);
            idoHolder.add = (TextView) convertView.findViewById(R.id.nearby_item_tv_add);

            convertView.setTag(idoHolder);
        } else {
            idoHolder = (ViewHolder) convertView.getTag();
        }

        // Starts an asynchronous load of the large-avatar URI into the circular image; of the four
        // callbacks, only the completion callback does any work.
        ImageLoader.getInstance().displayImage(idos.get(position).getAvatar_large(), idoHolder.userPhoto, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Because the options turn off the loader's memory cache, the decoded bitmap and
                // its URI are handed to LruHelper's memory cache here instead.
                LruHelper.addBitmapToMemoryCache(imageUri, loadedImage);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        idoHolder.name.setText(idos.get(position).getName());

        // Captured as final so the click handler below reports the value this row was bound with.
        final int attstatus = idos.get(position).getAttstatus();
        // With status 1, attstatus picks the icon: 1 and 3 both give ico_attention, 2 gives
        // ico_have_been_concerned, 4 gives ico_mutual_concern, and any other value clears the
        // background. Every other status shows ico_invitation. For example, status 1 with
        // attstatus 3 shows ico_attention.
        if(idos.get(position).getStatus() == 1){//已经注册
            if (attstatus == 1){
                idoHolder.add.setBackground(ico_attention);
            }else if (attstatus == 2){
                idoHolder.add.setBackground(ico_have_been_concerned);
            }else if (attstatus == 3){
                idoHolder.add.setBackground(ico_attention);
            }else if (attstatus == 4){
                idoHolder.add.setBackground(ico_mutual_concern);
            }else{
                // Clearing the background matters for recycled rows, which would otherwise keep
                // the icon of the item they showed before.
                idoHolder.add.setBackground(null);
            }
        }else{
            idoHolder.add.setBackground(ico_invitation);
        }
        // A new listener is attached on every bind, so a recycled view reports its current
        // position and attstatus rather than those of the item it showed before.
        idoHolder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onClick(v, position, attstatus);
            }
        });
        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class ViewHolder {
        CircularImage userPhoto;
        TextView name, add;
    }
}
