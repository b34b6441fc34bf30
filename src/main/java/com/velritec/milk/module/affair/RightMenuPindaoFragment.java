/*
 * Builds a two-level "channel" menu from the right_menu1.xml asset and shows it in an expandable
 * list. When the finish button is tapped, it reports the selected child ids and group pids to the
 * enclosing InformationSlidingFragment. setUserVisibleHint drives loading: the first visible call
 * runs initView to parse the XML and fill rightInfos, and later visible calls only re-attach the
 * adapter and refresh it. onActivityCreated forces a visible hint so loading happens even when no
 * pager sets it. Selection state lives in the child objects inside rightInfos, so it survives
 * those refreshes.
 */
package com.velritec.milk.module.affair;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragment;
import com.velritec.utils.ListUtils;
import com.velritec.utils.StringUtils;
import com.velritec.view.SlideExpandableListView.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 ****************************************
 * @类描述:移动办公右边类型菜单栏的“频道”碎片
 ****************************************
 */
public class RightMenuPindaoFragment extends BaseFragment
{
	private TextView title;
	private TextView tv_finish;
	private List<RightMenuPindaoInfo> rightInfos;
	private RightMenuPindaoAdapter adapter;
	private ActionSlideExpandableListView exp_list;
	private String ids = "";
	private String pids = "";
	private View mRootView;
	InformationSlidingFragment mInformationSlidingFragment;
	private boolean mHasLoadedOnce = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mRootView = inflater.inflate(R.layout.fragment_information_right_menu_pindao, null);
		title = (TextView) mRootView.findViewById(R.id.title);
		tv_finish = (TextView) mRootView.findViewById(R.id.tv_finish);
		exp_list = (ActionSlideExpandableListView) mRootView
				.findViewById(R.id.exp_list);
		tv_finish.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The menu is closed first, then the selection is collected from rightInfos.
				mInformationSlidingFragment.closeMenu();

				// Both strings are reset so a second tap does not append to the previous result.
				ids = "";
				pids = "";
				for (RightMenuPindaoInfo menu : rightInfos)
				{
					// hasAdded makes each group contribute its pid at most once, taken from its
					// first selected child. For example, group A with children 3 and 5 selected
					// (pid 1) and group B with child 8 (pid 2) gives ids "3,5,8," and pids "1,2,".
					boolean hasAdded = false;
					for (RightMenuPindaoChildInfo child : menu.getChildInfos())
					{
						if (child.isSelected())
						{
							ids += child.getChildId() + ",";
							if (!hasAdded)
							{
								pids += child.getChildPid() + ",";
								hasAdded = true;
							}
						}
					}
				}
				if (!StringUtils.isEmpty(ids))
				{
					// Drops the trailing comma, turning "3,5,8," into "3,5,8". With nothing
					// selected, both strings stay empty and are passed on as empty.
					ids = ids.substring(0, ids.length() - 1);
				}
				if (!StringUtils.isEmpty(pids))
				{
					pids = pids.substring(0, pids.length() - 1);
				}

				mInformationSlidingFragment.onMenuSelected(2,ids,pids);
			}
		});
		findViewById();
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		setUserVisibleHint(true);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// 懒加载机制
		if (isVisibleToUser && (!mHasLoadedOnce || ListUtils.isEmpty(rightInfos)))
		{
			// The flag is set before loading. The condition above also reloads whenever rightInfos
			// is null or empty, so a parse that produced nothing is retried on every visible call.
			mHasLoadedOnce = true;
			initView();
			return;
		}
		if (isVisibleToUser && mHasLoadedOnce)
		{
			// Already loaded: the existing list is re-bound without re-parsing, so the children's
			// selected flags are kept.
			exp_list.setAdapter(adapter);
			adapter.refreshData(rightInfos);
		}

	}

	@Override
	protected void findViewById()
	{
	}

	@Override
	protected void initView()
	{
		// The parent must be an InformationSlidingFragment or this cast throws. The finish handler
		// relies on this reference.
		mInformationSlidingFragment = (InformationSlidingFragment) getFatherFragment();
		adapter = new RightMenuPindaoAdapter(getActivity()
				.getApplicationContext());
		exp_list.setAdapter(adapter);

		// A fresh list replaces any earlier one, so re-running initView discards prior selections.
		rightInfos = new ArrayList<RightMenuPindaoInfo>();

		// 使用xstream解析
		XML_RightMenuInfo typeInfos = TypeUtil
				.getRightMenu1List_XStream(getResources());
		List<XML_RightMenu_Item> items = typeInfos.getItem();

		// 先填充标题
		int i;
		// First pass creates one group per XML item. The icon name is built from the pid, so pid
		// "3" gives "right_icon3".
		for (i = 0; i < items.size(); i++)
		{
			List<RightMenuPindaoChildInfo> childInfos = new ArrayList<RightMenuPindaoChildInfo>();
			RightMenuPindaoInfo info = new RightMenuPindaoInfo();
			info.setTitleName(items.get(i).getTitle());
			info.setTitlePid(items.get(i).getPid());
			info.setTitleId(items.get(i).getId());
			info.setTitlePic("right_icon" + items.get(i).getPid());
			info.setChildInfos(childInfos);
			rightInfos.add(info);
		}

		// 然后填充内容
		for (i = 0; i < items.size(); i++)
		{
			// Second pass builds the children and replaces each group's placeholder list. Index i
			// lines up because both loops walk the same items in the same order.
			List<XML_RightMenu_Subitem> item_subitem = items.get(i)
					.getSubitem();
			List<RightMenuPindaoChildInfo> childInfos = new ArrayList<RightMenuPindaoChildInfo>();
			for (int j = 0; j < item_subitem.size(); j++)
			{
				XML_RightMenu_Subitem subitem = item_subitem.get(j);
				RightMenuPindaoChildInfo child = new RightMenuPindaoChildInfo();
				child.setChildId(subitem.getId());
				child.setChildName(subitem.getContent());
				child.setChildPid(subitem.getPid());
				childInfos.add(child);
			}
			rightInfos.get(i).setChildInfos(childInfos);
		}
		adapter.refreshData(rightInfos);
		// The action listener is set with an empty body, so row action clicks do nothing.
		exp_list.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener()
		{
			@Override
			public void onClick(View itemView, View clickedView, int position)
			{
			}
		});

	}
}
