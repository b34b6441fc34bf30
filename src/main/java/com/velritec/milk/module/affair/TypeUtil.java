/*
 * Reads menu definitions from the app's assets. The two pull-parser methods flatten item/subitem
 * XML into a TypeInfo list, where each subitem carries the title of the nearest preceding item.
 * getMenusWithPid and getMenuTitles then filter that flat list. getRightMenu1List_XStream instead
 * maps right_menu1.xml onto the annotated XML_RightMenuInfo classes, reading the asset through
 * inputStream2String.
 */
package com.velritec.milk.module.affair;

import android.content.res.Resources;
import android.util.Xml;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.velritec.utils.ListUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 ****************************************
 * @类描述:解析xml工具类
 ****************************************
 */
public class TypeUtil
{
	/**
	 * 获取主菜单+号内的菜单项，使用PULL解析
	 * 
	 * @param resources
	 */
	public static List<TypeInfo> getMainMenuList(Resources resources)
	{
		List<TypeInfo> menus = new ArrayList<TypeInfo>();
		try
		{
			InputStream inputStream = resources.getAssets().open(
					"main_menu.xml");
			// 获取pull解析的实例
			XmlPullParser xmlParser = Xml.newPullParser();
			// 设置输入流 并指定编码方式
			xmlParser.setInput(inputStream, "utf-8");
			int eventType = xmlParser.getEventType();
			// The title carries over from the last item start tag; a subitem that appears before
			// any item gets "".
			String title = "";
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("item".equals(xmlParser.getName()))
					{
						// 解析title
						title = xmlParser.getAttributeValue(null, "title");
					} else if ("subitem".equals(xmlParser.getName()))
					{
						// 解析儿子属性
						TypeInfo typeInfo = new TypeInfo();
						typeInfo.setId(xmlParser.getAttributeValue(null, "id"));
						typeInfo.setContent(xmlParser.getAttributeValue(null,
								"content"));
						typeInfo.setPid(xmlParser.getAttributeValue(null, "pid"));
						typeInfo.setTitle(title);

						menus.add(typeInfo);
					}
					break;
				case XmlPullParser.END_TAG:
					if ("subitem".equals(xmlParser.getName()))
					{
						break;
					}
				}
				eventType = xmlParser.next();
			}
			// The stream is closed only on the success path.
			inputStream.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		// After an IO or parse error, whatever was collected up to that point is returned.
		return menus;
	}

	/**
	 * 获取pid为XX的菜单
	 * 
	 * @param mMenus
	 * @param pid
	 */
	public static List<TypeInfo> getMenusWithPid(List<TypeInfo> mMenus,
			String pid)
	{
		// Null or empty input yields null rather than an empty list, so callers must check for it.
		if (ListUtils.isEmpty(mMenus))
		{
			return null;
		}

		List<TypeInfo> menus = new ArrayList<TypeInfo>();
		TypeInfo typeInfo;
		for (int i = 0; i < mMenus.size(); i++)
		{
			typeInfo = mMenus.get(i);
			// Each element must have a non-null pid, since equals is called on it. Matches keep
			// their input order.
			if (typeInfo.getPid().equals(pid))
			{
				menus.add(typeInfo);
			}
		}
		return menus;
	}

	/**
	 * 获取菜单表头
	 * 
	 * @param mMenus
	 */
	public static List<TypeInfo> getMenuTitles(List<TypeInfo> mMenus)
	{
		if (ListUtils.isEmpty(mMenus))
		{
			return null;
		}

		List<TypeInfo> menus = new ArrayList<TypeInfo>();
		TypeInfo typeInfo = null;
		String previousTitle = null;
		String currentTitle;
		for (int i = 0; i < mMenus.size(); i++)
		{
			typeInfo = mMenus.get(i);
			currentTitle = typeInfo.getTitle();
			// Keeps the first entry of each run of equal titles, so only adjacent repeats
			// collapse: titles A, A, B, A give A, B, A.
			if (null == previousTitle || !previousTitle.equals(currentTitle))
			{
				menus.add(typeInfo);
				previousTitle = currentTitle;
			}
		}
		return menus;
	}

	/**
	 * 获取移动办公右边菜单里面的分类，使用PULL解析
	 * 
	 * @param res
	 */
	public static List<TypeInfo> getRightMenu1List(Resources res)
	{
		List<TypeInfo> menus = new ArrayList<TypeInfo>();

		try
		{
			InputStream is = res.getAssets().open("right_menu1.xml");
			XmlPullParser xmlParser = Xml.newPullParser();
			xmlParser.setInput(is, "utf-8");
			int type = xmlParser.getEventType();
			String title = "";
			while (type != XmlPullParser.END_DOCUMENT)
			{
				switch (type)
				{
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("item".equals(xmlParser.getName()))
					{
						// 解析title
						title = xmlParser.getAttributeValue(null, "title");
					} else if ("subitem".equals(xmlParser.getName()))
					{
						// 解析儿子属性
						TypeInfo typeInfo = new TypeInfo();
						typeInfo.setId(xmlParser.getAttributeValue(null, "id"));
						typeInfo.setContent(xmlParser.getAttributeValue(null,
								"content"));
						typeInfo.setPid(xmlParser.getAttributeValue(null, "pid"));
						typeInfo.setTitle(title);

						menus.add(typeInfo);
					}
					break;
				case XmlPullParser.END_TAG:

					if ("subitem".equals(xmlParser.getName()))
					{
						break;
					}
					break;
				}
				type = xmlParser.next();
			}
			is.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		return menus;
	}

	/**
	 * 获取移动办公右边菜单里面的分类，使用xstream解析
	 * 
	 * @param resources
	 */
	public static XML_RightMenuInfo getRightMenu1List_XStream(
			Resources resources)
	{
		try
		{
			InputStream indata = resources.getAssets().open("right_menu1.xml");
			// DomDriver builds the whole document in memory before mapping.
			XStream xStream = new XStream(new DomDriver());// 明确使用dom来解析
			// Registers the aliases and field mappings declared by annotations on
			// XML_RightMenuInfo, so its tags map to those classes.
			xStream.processAnnotations(XML_RightMenuInfo.class);// 声明为注解模式
			// XStream's type permissions reject unlisted classes, so this allows only types under
			// the com.velritec packages to be created.
			xStream.allowTypesByWildcard(new String[] { "com.velritec.**" });

			String xml = inputStream2String(indata);
			XML_RightMenuInfo recipe = (XML_RightMenuInfo) xStream
					.fromXML(xml);
			return recipe;
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		// Null is returned only for IOException; XStream's own unchecked exceptions propagate to
		// the caller.
		return null;
	}

	/**
	 * 将一个InputStream里面的数据写入到String 
	 * 
	 * @param in
	 * @return
	 * @throws IOException
	 */
	public static String inputStream2String(InputStream in) throws IOException
	{
		// The whole stream is buffered in memory in 4096-byte reads until read returns -1. The
		// stream is not closed here; closing it is left to the caller.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) != -1;)
		{
			// The bytes are collected and decoded once with the platform default charset.
			out.write(b, 0, n);
		}
		return out.toString();
	}
}
