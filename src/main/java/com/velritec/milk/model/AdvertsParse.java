/*
 * Turns JSON text into AdvertsBean objects: parse reads id and name from one object, and
 * parserArray applies parse to each element of a JSON array, keeping array order.
 */
package com.velritec.milk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertsParse {

	public static AdvertsBean parse(String strJson) throws Exception {
		AdvertsBean temp =new AdvertsBean();
		JSONObject jsonObject =new JSONObject(strJson);
		// Absent or null keys are skipped, leaving the bean default; a non-numeric id makes getInt
		// throw.
		if(!jsonObject.isNull("id")){
			temp.setId(jsonObject.getInt("id"));
		}
		if(!jsonObject.isNull("name")){
			temp.setName(jsonObject.getString("name"));
		}
		return temp;
	}
	
	public static List<AdvertsBean> parserArray(String strJson) throws Exception {
		List<AdvertsBean> listM=new ArrayList<AdvertsBean>();
		JSONArray listData =new JSONArray(strJson);
		for(int i=0;i < listData.length();i++){
			AdvertsBean temp=AdvertsParse.parse(listData.getJSONObject(i).toString());
			listM.add(temp);
		}
		return listM;
	}
	
	
	
}
