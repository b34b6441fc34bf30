/*
 * Serializable holder for one menu group: its title text, icon name, pid, id and child list.
 * RightMenuPindaoFragment fills it from the parsed XML and later walks its children to read their
 * selected flags.
 */
package com.velritec.milk.module.affair;

import java.io.Serializable;
import java.util.List;

/**
 ****************************************
 * @类描述:移动办公右边类型菜单栏的“频道”实体类
 ****************************************
 */
public class RightMenuPindaoInfo implements Serializable
{
	/**
	 * Fixed serial version, so serialized instances stay compatible only while the field layout is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String TitlePic;// 标题图标
	private String TitleName;// 标题名称
	private String TitlePid;// 类型
	private String TitleId;// 父类id
	/**
	 * The list is stored and returned by reference, so changes made to the children through
	 * getChildInfos are seen by every holder of this object.
	 */
	private List<RightMenuPindaoChildInfo> ChildInfos;// 子内容列表

	public String getTitlePic()
	{
		return TitlePic;
	}

	public void setTitlePic(String titlePic)
	{
		TitlePic = titlePic;
	}

	public String getTitleName()
	{
		return TitleName;
	}

	public void setTitleName(String titleName)
	{
		TitleName = titleName;
	}

	public String getTitlePid()
	{
		return TitlePid;
	}

	public void setTitlePid(String titlePid)
	{
		TitlePid = titlePid;
	}

	public List<RightMenuPindaoChildInfo> getChildInfos()
	{
		return ChildInfos;
	}

	public void setChildInfos(List<RightMenuPindaoChildInfo> childInfos)
	{
		ChildInfos = childInfos;
	}
	public String getTitleId()
	{
		return TitleId;
	}

	public void setTitleId(String titleid)
	{
		TitleId = titleid;
	}
}
