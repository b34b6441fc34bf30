/*
 * Parses JSON into TnData: parser reads the optional serialnumber key of one object, and
 * parserArray parses each element of an array with it.
 */
package com.velritec.milk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TnParser {

	public static TnData parser(String json) throws Exception {

		TnData data =  new TnData();

		JSONObject jobj = new JSONObject(json);

		if(!jobj.isNull("serialnumber")){
			data.setSerialnumber(jobj.getString("serialnumber"));
		}
		return data;
	}
	
	public static List<TnData> parserArray(String json) throws Exception {

		List<TnData> list = new ArrayList<TnData>();
		JSONArray jsarr = new JSONArray(json);
		// An empty array yields an empty list; any bad element throws and the partial list is
		// discarded.
		for (int i = 0; i < jsarr.length(); i++) {
			list.add(parser(jsarr.getJSONObject(i).toString()));
		}
		return list;
	}
}
