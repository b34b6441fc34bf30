/*
 * Reads version records from JSON into VersionData: parser takes the optional id, name, version
 * and url keys of one object, and parserArray applies it to each array element.
 */
package com.velritec.milk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VersionDataParser {

	public static VersionData parser(String json) throws Exception {

		VersionData data =  new VersionData();

		JSONObject jobj = new JSONObject(json);

		if(!jobj.isNull("id")){
			data.setId(jobj.getInt("id"));
		}
		if(!jobj.isNull("name")){
			data.setName(jobj.getString("name"));
		}
		// version is read as an int, so a non-numeric value throws from getInt.
		if(!jobj.isNull("version")){
			data.setVersion(jobj.getInt("version"));
		}
		
		if(!jobj.isNull("url")){
			data.setUrl(jobj.getString("url"));
		}
		
		return data;
	}
	
	public static List<VersionData> parserArray(String json) throws Exception {
		
		List<VersionData> list = new ArrayList<VersionData>();
		JSONArray jsarr = new JSONArray(json);
		for (int i = 0; i < jsarr.length(); i++) {
			list.add(parser(jsarr.getJSONObject(i).toString()));
		}
		return list;
	}
	
}
