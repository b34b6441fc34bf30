/*
 * Parses JSON into image beans: parse copies headimgurl into an ImageListBean, and parseArray does
 * so for each array element in order. An absent or null headimgurl leaves the URL at the bean's
 * initial empty string.
 */
package com.velritec.milk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageListParse {

	public static ImageListBean parse(String strJson) throws Exception {
		ImageListBean temp =new ImageListBean();
		JSONObject jsonObject =new JSONObject(strJson);
		if(!jsonObject.isNull("headimgurl")){
			temp.setUrl(jsonObject.getString("headimgurl"));
		}
		return temp;
	}
	
	public static List<ImageListBean> parseArray(String strJson) throws Exception {
		List<ImageListBean> listM=new ArrayList<ImageListBean>();
		JSONArray listData =new JSONArray(strJson);
		for(int i=0;i < listData.length();i++){
			ImageListBean temp=ImageListParse.parse(listData.getJSONObject(i).toString());
			listM.add(temp);
		}
		return listM;
	}
}
