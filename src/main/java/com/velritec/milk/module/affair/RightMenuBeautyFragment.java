/*
 * Builds a fixed side-menu list of twelve options with ids 1 to 12. When the finish button is
 * tapped, it closes the parent menu and hands the selected ids, joined by commas, to the parent
 * InformationSlidingFragment. onActivityCreated forces a visible hint, which builds the list
 * before initListener wires the button, so the click handler finds mDatas and the parent already
 * set. Later visible hints rebuild the list if it is empty and otherwise re-attach the existing
 * adapter.
 */
package com.velritec.milk.module.affair;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragment;
import com.velritec.utils.ListUtils;
import com.velritec.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 右侧好美
 * 
 *
 */
public class RightMenuBeautyFragment extends BaseFragment{

	private TextView title;
	
	private TextView tv_finish;
	private View mRootView;
	
	private ListView lv_list;
	
	private List<RightMenuBeautyInfo> mDatas;
	
	RightMenuBeautyAdapter mAdapter;

	/**
	 * Parent fragment, cast in initView; a parent of another type makes that cast throw
	 * ClassCastException.
	 */
	InformationSlidingFragment mInformationSlidingFragment;
	private String ids = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_information_right_menu_beauty, null);
		title = (TextView) mRootView.findViewById(R.id.title);
		tv_finish = (TextView) mRootView.findViewById(R.id.tv_finish);
		lv_list = (ListView) mRootView.findViewById(R.id.lv_list);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setUserVisibleHint(true);
		initListener();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	private boolean mHasLoadedOnce = false;
    @Override  
    public void setUserVisibleHint(boolean isVisibleToUser) {  
        super.setUserVisibleHint(isVisibleToUser);  
    
    	// Builds the list on the first visible hint and again whenever it is empty.
    	if (isVisibleToUser&&(!mHasLoadedOnce || ListUtils.isEmpty(mDatas))) {
    		LogUtils.e("!mHasLoadedOnce");
    			mHasLoadedOnce = true;
    			initView();
		}
    	else if (isVisibleToUser&& mHasLoadedOnce && !ListUtils.isEmpty(mDatas)) {
    		if (mHasLoadedOnce) {
    			LogUtils.e("mHasLoadedOnce");	
    			lv_list.setAdapter(mAdapter);
    			mAdapter.refreshData(mDatas);
    			}
		}
    }  
	@Override
	protected void findViewById() {
		
	}
	private void initListener() {
		tv_finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mInformationSlidingFragment.closeMenu();
				// Reset on each tap and rebuilt from the selected rows. Selecting ids 2 and 5
				// gives "2,5,", which becomes "2,5" once the trailing comma is cut. With nothing
				// selected, the empty string is passed on.
				ids = "";
				for (RightMenuBeautyInfo menu : mDatas) {
					if (menu.isSelected()) {
						ids+=menu.getId()+",";
					}
				}
				if (!StringUtils.isEmpty(ids)) {
					ids = ids.substring(0, ids.length()-1);
				}
				mInformationSlidingFragment.onMenuSelected(4, ids, null);
			}
		});
	}
	@Override
	protected void initView() {
		mInformationSlidingFragment = (InformationSlidingFragment) getFatherFragment();
		// Each call replaces the list with new items, dropping any selection made on the old ones.
		mDatas = new ArrayList<RightMenuBeautyInfo>();
		RightMenuBeautyInfo info = new RightMenuBeautyInfo();
		info.setId(1);	
		info.setName("摄影");
		mDatas.add(info);
		
		RightMenuBeautyInfo info1 = new RightMenuBeautyInfo();
		info1.setId(2);	
		info1.setName("女装");
		mDatas.add(info1);
		
		RightMenuBeautyInfo info2 = new RightMenuBeautyInfo();
		info2.setId(3);	
		info2.setName("萝莉");
		mDatas.add(info2);
		
		RightMenuBeautyInfo info3 = new RightMenuBeautyInfo();
		info3.setId(4);	
		info3.setName("性感");
		mDatas.add(info3);
		
		
		RightMenuBeautyInfo info4 = new RightMenuBeautyInfo();
		info4.setId(5);	
		info4.setName("艺术");
		mDatas.add(info4);
		
		RightMenuBeautyInfo info5 = new RightMenuBeautyInfo();
		info5.setId(6);	
		info5.setName("婚纱");
		mDatas.add(info5);
		
		RightMenuBeautyInfo info6 = new RightMenuBeautyInfo();
		info6.setId(7);	
		info6.setName("牛仔");
		mDatas.add(info6);
		
		RightMenuBeautyInfo info7 = new RightMenuBeautyInfo();
		info7.setId(8);	
		info7.setName("时尚");
		mDatas.add(info7);
		
		RightMenuBeautyInfo info8 = new RightMenuBeautyInfo();
		info8.setId(9);	
		info8.setName("丝袜");
		mDatas.add(info8);
		
		RightMenuBeautyInfo info9 = new RightMenuBeautyInfo();
		info9.setId(10);	
		info9.setName("制服");
		mDatas.add(info9);
		
		RightMenuBeautyInfo info10 = new RightMenuBeautyInfo();
		info10.setId(11);	
		info10.setName("清纯");
		mDatas.add(info10);
		
		RightMenuBeautyInfo info11 = new RightMenuBeautyInfo();
		info11.setId(12);	
		info11.setName("模特");
		mDatas.add(info11);
		mAdapter = new RightMenuBeautyAdapter(getActivity().getApplicationContext());
		lv_list.setAdapter(mAdapter);
		mAdapter.refreshData(mDatas);
		
	}

}
