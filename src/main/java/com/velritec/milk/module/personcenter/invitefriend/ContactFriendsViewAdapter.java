/*
 * Feeds contacts into a list view grouped by the first letter of each contact's pinyin, with a
 * pinned section header. refreshData normalizes those initials, copies the list and builds two
 * parallel lists: the section letters and the row where each section starts. getView, the
 * SectionIndexer methods and the header callbacks all read these lists. getSectionForPosition and
 * getPositionForSection convert between rows and sections, and getHeaderState uses them to tell
 * HeadListView when to push the pinned header up. Each row has an action button whose background
 * shows the contact's state and which reports taps through ClickListener.
 */
package com.velritec.milk.module.personcenter.invitefriend;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velritec.milk.R;
import com.velritec.view.HeadListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 联系人数据适配
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ContactFriendsViewAdapter extends BaseAdapter implements SectionIndexer, HeadListView.HeaderAdapter, AbsListView.OnScrollListener {

    private static final String TAG = ContactFriendsViewAdapter.class.getSimpleName();

    private Context mContext;// 应用程序上下文

    private ArrayList<ContactInfo> datas;// 数据对象

    /**
     * Parallel to mPositions: mSections.get(k) is the initial of the section that starts at row
     * mPositions.get(k). Both lists are rebuilt only by refreshData, so that method must run
     * before getSections or the header callbacks.
     */
    private List<String> mSections;// 分类

    /**
     * Strictly ascending by construction, which the binary search in getSectionForPosition relies
     * on.
     */
    private List<Integer> mPositions;// 每个分类第一次出现的位置

    public ClickListener mClickListener;
    /**
     * Receives the tapped view, the row index and the attstatus the row had when it was bound. A
     * listener must be set before any button is tapped, because getView calls it without a check.
     */
    public interface ClickListener {
        void onClick(View v, int i,int attstate);
    }
    public void setClickListner(ClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    private WeakReference<Context> wr;

    Drawable ico_invitation;
    Drawable ico_attention;
    Drawable ico_mutual_concern;
    Drawable ico_have_been_concerned;
    Drawable icon_userimage;

    /**
     * The five icons are loaded and given their intrinsic bounds once here, so every row reuses
     * the same Drawable objects instead of loading them again per row.
     */
    public ContactFriendsViewAdapter(Context context) {
        wr = new WeakReference<Context>(context);
        this.mContext = wr.get();
        this.datas = new ArrayList<ContactInfo>();

        ico_invitation = mContext.getResources().getDrawable(R.drawable.ico_invitation);
        ico_invitation.setBounds(0, 0, ico_invitation.getIntrinsicWidth(), ico_invitation.getIntrinsicHeight());
        ico_attention = mContext.getResources().getDrawable(R.drawable.ico_attention);
        ico_attention.setBounds(0, 0, ico_attention.getIntrinsicWidth(), ico_attention.getIntrinsicHeight());
        ico_mutual_concern = mContext.getResources().getDrawable(R.drawable.ico_mutual_concern);
        ico_mutual_concern.setBounds(0, 0, ico_mutual_concern.getIntrinsicWidth(), ico_mutual_concern.getIntrinsicHeight());
        ico_have_been_concerned = mContext.getResources().getDrawable(R.drawable.ico_have_been_concerned);
        ico_have_been_concerned.setBounds(0, 0, ico_have_been_concerned.getIntrinsicWidth(), ico_have_been_concerned.getIntrinsicHeight());
        icon_userimage = mContext.getResources().getDrawable(R.drawable.userimage);
        icon_userimage.setBounds(0, 0, icon_userimage.getIntrinsicWidth(), icon_userimage.getIntrinsicHeight());
    }

    /**
     * 初始化分组数据
     *
     * @param mDataInfos 总数据
     */
    private void initDateHead(ArrayList<ContactInfo> mDataInfos) {
        // A new section opens wherever a row's first character differs from the one before. This
        // groups correctly only when the input is sorted so that equal initials are adjacent. The
        // comparison is case-sensitive, so "A" and "a" open separate sections. Example: initials
        // a, a, b, # give sections [a, b, #] and positions [0, 2, 3].
        mSections = new ArrayList<String>();
        mPositions = new ArrayList<Integer>();
        for (int i = 0; i < mDataInfos.size(); i++) {
            if (i == 0) {
                mSections.add(mDataInfos.get(i).getPinyin().substring(0, 1));
                mPositions.add(i);
            } else if (i == mDataInfos.size()) {

            } else {
                if (!mDataInfos
                        .get(i)
                        .getPinyin()
                        .substring(0, 1)
                        .equals(mDataInfos.get(i - 1).getPinyin()
                                .substring(0, 1))) {
                    mSections.add(mDataInfos.get(i).getPinyin()
                            .substring(0, 1));
                    mPositions.add(i);
                }
            }
        }
    }

    @Override
    public int getCount() {

        return datas.size();
    }

    /**
     * 刷新数据
     *
     * @param mDataInfos 新数据
     */
    public void refreshData(ArrayList<ContactInfo> mDataInfos) {

        // Any first character that is not an ASCII letter is turned into "#", so digits and other
        // symbols collapse into one section. This overwrites the pinyin on the caller's own
        // objects. Each pinyin must be non-empty, or substring(0, 1) throws.
        for (int i = 0; i < mDataInfos.size(); i++) {
            if (!mDataInfos.get(i).getPinyin().substring(0, 1).matches("[a-zA-Z]+") ){
                mDataInfos.get(i).setPinyin("#");
            }
        }

        // datas is cleared and refilled rather than replaced, so the adapter keeps its own list
        // object. The section tables are rebuilt before notifyDataSetChanged so the redrawn rows
        // see matching sections.
        datas.clear();
        this.datas.addAll(mDataInfos);
        initDateHead(mDataInfos);
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Returns the pinyin string rather than the ContactInfo.
        return datas.get(position).getPinyin();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // A recycled row keeps its ViewHolder in its tag, which avoids repeating the findViewById
        // lookups.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.contact_item, null);
            mHolder.userPhoto = (ImageView) convertView.findViewById(R.id.iv_headIcon);
            mHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            mHolder.add = (TextView) convertView.findViewById(R.id.tv_add);
            mHolder.phone = (TextView) convertView.findViewById(R.id.tv_job);

            mHolder.rl_section = (RelativeLayout) convertView.findViewById(R.id.rl_section);
            mHolder.section_text = (TextView) convertView.findViewById(R.id.section_text);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.name.setText(datas.get(position).getDisPlayName());
        mHolder.phone.setText(datas.get(position).getPhone());
        mHolder.userPhoto.setImageDrawable(icon_userimage);
        final int attstatus = datas.get(position).getAttstatus();
        // A status other than 1 always shows the invitation icon, whatever attstatus is. With
        // status 1, attstatus 1 and 3 share the attention icon, 2 and 4 have their own icons, and
        // any other value clears the background.
        if (1 != datas.get(position).getStatus()){
            mHolder.add.setBackground(ico_invitation);
        }else{
            if (attstatus == 1){
                mHolder.add.setBackground(ico_attention);
            }else if (attstatus == 2){
                mHolder.add.setBackground(ico_have_been_concerned);
            }else if (attstatus == 3){
                mHolder.add.setBackground(ico_attention);
            }else if (attstatus == 4){
                mHolder.add.setBackground(ico_mutual_concern);
            }else{
                mHolder.add.setBackground(null);
            }
        }
        // A new listener is attached each time the row is bound, so a recycled view reports its
        // current position and attstatus.
        mHolder.add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mClickListener.onClick(v,position,attstatus);
                    }
        });

        // 当前位置所属分类
        int section = getSectionForPosition(position);
        // 如果当前位置等于该分类的第一个位置，则显示分类标题
        if (getPositionForSection(section) == position) {
            // The group label shows only on the first row of each section. With positions [0, 2,
            // 3], rows 0, 2 and 3 show a label and row 1 does not.
            mHolder.section_text.setVisibility(View.VISIBLE);
            mHolder.rl_section.setVisibility(View.VISIBLE);

            mHolder.section_text.setText(mSections.get(section));
        } else {
            mHolder.section_text.setVisibility(View.GONE);
            mHolder.rl_section.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView userPhoto;// 头像
        TextView name;// 姓名
        TextView phone;// 电话
        TextView add;//图标
        RelativeLayout rl_section;// 联系人列表每组开头 布局
        TextView section_text;// 联系人列表每组开头
    }

    @Override
    public Object[] getSections() {
        return mSections.toArray();
    }

    @Deprecated
    private void setSection(LinearLayout header, String label) {
        // Builds a white, upper-cased one-letter label on a fixed background colour and appends it
        // to the given header.
        TextView text = new TextView(mContext);
        header.setBackgroundColor(0xffAABBCC);
        text.setTextColor(Color.WHITE);
        text.setText(label.substring(0, 1).toUpperCase());
        text.setTextSize(20);
        text.setPadding(5, 0, 0, 0);
        text.setGravity(Gravity.CENTER_VERTICAL);
        header.addView(text);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public int getPositionForSection(int sectionIndex) {
        // Out-of-range indices give -1. getHeaderState relies on this when it asks for the section
        // after the last one.
        if (sectionIndex < 0 || sectionIndex >= mPositions.size()) {
            return -1;
        }
        return mPositions.get(sectionIndex);
    }

    public int getPositionForSection2(int section) {
        // Here the section is a character code, not an index. For 35 it returns 0 without
        // scanning. Otherwise it returns the first row whose upper-cased initial equals that
        // character, or -1 if none matches.
        if (section == 35) {
            return 0;
        }
        for (int i = 0; i < datas.size(); i++) {
            String l = datas.get(i).getPinyin();
            char firstChar = l.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= getCount()) {
            return -1;
        }
        // A miss returns -(insertion point) - 1, so -index - 2 gives the section whose start comes
        // before the row. With positions [0, 2, 3], row 1 gives -2 and then 0, so the row falls in
        // the first section.
        int index = Arrays.binarySearch(mPositions.toArray(), position);
        return index >= 0 ? index : -index - 2;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The pinned header follows scrolling only if the list has this adapter registered as its
        // scroll listener.
        if (view instanceof HeadListView) {
            ((HeadListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    @Override
    public int getHeaderState(int position) {
        final int realPosition = position;
        // Returns 0 outside the data and 2 on the last row of a section that has a following
        // section, so the next group label can push the pinned header up. Otherwise it returns 1.
        // With positions [0, 2, 3], row 1 returns 2 and row 0 returns 1.
        if (realPosition < 0 || position >= getCount()) {
            return 0;
        }
        final int section = getSectionForPosition(realPosition);
        final int nextSectionPosition = getPositionForSection(section + 1);
        // 当前位置是本分类的最后一项时，标题被下一分类推上去
        if (nextSectionPosition != -1 && realPosition == nextSectionPosition - 1) {
            return 2;
        }
        return 1;
    }

    @Override
    public void configureHeader(View header, int position, int alpha) {
        final int realPosition = position;
        final int section = getSectionForPosition(realPosition);
        // The pinned header text is the section letter of the given row, read through getSections,
        // so it stays in step with the group labels that getView shows.
        final String title = (String) getSections()[section];
        ((TextView) header.findViewById(R.id.section_text)).setText(title);
    }

}
