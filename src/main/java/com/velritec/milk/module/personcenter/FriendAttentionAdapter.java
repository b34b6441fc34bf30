/*
 * Adapter for a list of AttentionInfo rows. It keeps its own list, which refreshData replaces as a
 * whole before asking the list view to redraw. getView reuses or inflates a row and fills the
 * avatar, name and job from the item at that position. It then sets tv_add's visibility from the
 * item's attstatus and routes tv_add clicks to the ClickListener set from outside, passing the row
 * position and status.
 */
package com.velritec.milk.module.personcenter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velritec.milk.R;
import com.velritec.utils.BitmapHelp;
import com.velritec.utils.ListUtils;
import com.velritec.utils.ViewHolder;
import com.velritec.view.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@TargetApi(16)
public class FriendAttentionAdapter extends BaseAdapter
{
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Wraps the constructor's context; the constructor reads it back once into mContext.
     */
    WeakReference<Context> wr;
    private ArrayList<AttentionInfo> mDatas;
    /**
     * Each drawable is loaded in the constructor with its bounds set to its own intrinsic width
     * and height, so it is sized before any use.
     */
    Drawable ico_invitation, ico_attention, ico_mutual_concern, ico_have_been_concerned;
    private Which which;
    
    public enum Which
    {
        MINE, // 我关注的TA
        FRIENDS, // 共同好友
    }
    
    public interface ClickListener
    {
        /**
         * Gets the clicked view, the row position, and that item's attstatus read at the moment of
         * the click.
         */
        public void onClick(View view, int position, int status);
    }
    
    public ClickListener mClickListener;
    
    /**
     * Must be called before any tv_add is clicked, because the row's click handler calls
     * mClickListener without checking it.
     */
    public void setClickListner(ClickListener clickListener)
    {
        this.mClickListener = clickListener;
    }
    
    public FriendAttentionAdapter(Context context, Which which)
    {
        wr = new WeakReference<Context>(context);
        mContext = wr.get();
        this.which = which;
        mDatas = new ArrayList<AttentionInfo>();
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen until the next call. A null argument makes addAll throw, and an empty list
     * empties the view.
     */
    public void refreshData(List<AttentionInfo> datas)
    {
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount()
    {
        return ListUtils.isEmpty(mDatas) ? 0 : mDatas.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return mDatas.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        // The row id is the position itself, so ids are not stable when items move.
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A recycled row still holds the previous item's values, so every field below is set again
        // on each call.
        if (convertView == null)
        {
            // Inflated without a parent; the list attaches the returned row itself.
            convertView = mInflater.inflate(R.layout.myinterest_view_item, null);
        }
        ImageView userLevel = ViewHolder.get(convertView, R.id.userLevel);
        CircleImageView iv_icon = ViewHolder.get(convertView, R.id.iv_headIcon); // 图标
        TextView tv_name = ViewHolder.get(convertView, R.id.tv_name); // 名字
        TextView tv_area = ViewHolder.get(convertView, R.id.tv_area);
        TextView tv_job = ViewHolder.get(convertView, R.id.tv_job); // 工作
        TextView tv_delete = ViewHolder.get(convertView, R.id.tv_delete);
        TextView tv_add = ViewHolder.get(convertView, R.id.tv_add);
        BitmapHelp.getInstance(mContext).loadHeader(iv_icon, mDatas.get(position).getUserPicture());
        tv_name.setText(mDatas.get(position).getUserName());
        tv_job.setText(mDatas.get(position).getIndustryTitle());
        // Visibility is reset to VISIBLE first so the switch always starts from a known state,
        // whether the row is new or recycled.
        tv_add.setVisibility(View.VISIBLE);
        // Status codes per the case comments are -1, 0, 1 and 2; any other value takes the same
        // branch as 2.
        switch (mDatas.get(position).getAttstatus())
        {
            case -1:// 未关注
                tv_add.setVisibility(View.GONE);
                break;
            case 0:// 已关注
                tv_add.setVisibility(View.GONE);
                break;
            case 1:// 互相关注
                tv_add.setVisibility(View.GONE);
                break;
            case 2:// 被TA关注
            default:
                tv_add.setVisibility(View.GONE);
                break;
        }
        // A new listener replaces the one on a recycled row, so a click reports this row's final
        // position and not the position it was first built for.
        tv_add.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                mClickListener.onClick(v, position, mDatas.get(position).getAttstatus());
            }
        });
        return convertView;
    }
    
}
