/*
 * Maps JSON text to BrandData beans, one object through parser or a whole array through
 * parserArray, which keeps element order and returns an empty list for "[]".
 */
package com.velritec.milk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrandDataParser {
    public static BrandData parser(String json) throws Exception {
        BrandData data = new BrandData();
        JSONObject jobj = new JSONObject(json);
        // A missing or null key skips the setter; a non-numeric id makes getInt throw and aborts
        // the parse.
        if (!jobj.isNull("id")) {
            data.setId(jobj.getInt("id"));
        }
        if (!jobj.isNull("name")) {
            data.setName(jobj.getString("name"));
        }
        
        return data;
    }
    public static List<BrandData> parserArray(String json) throws Exception{
    	List<BrandData> list = new ArrayList<BrandData>();
    	JSONArray jsarr = new JSONArray(json);
    	for (int i = 0; i < jsarr.length(); i++) {
    		BrandData data = parser(jsarr.getJSONObject(i).toString());
            list.add(data);
		}
    	return list;
    }
}
