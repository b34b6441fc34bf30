/*
 * Parses JSON into DisListData, reading type, freight, delivery and storeid, all as strings.
 * parserArray maps each element of a JSON array through parser and returns the beans in the same
 * order; "[]" gives an empty list.
 */
package com.velritec.milk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DisListDataParser {
    public static DisListData parser(String json) throws Exception {
    	DisListData data = new DisListData();
        JSONObject jobj = new JSONObject(json);
        if (!jobj.isNull("type")) {
            data.setType(jobj.getString("type"));
        }
        if (!jobj.isNull("freight")) {
            data.setFreight(jobj.getString("freight"));
        }
        if (!jobj.isNull("delivery")) {
            data.setDelivery(jobj.getString("delivery"));
        }
        // storeid is kept as text here, while DetailOrderDataParser reads its storeid as an int.
        if (!jobj.isNull("storeid")) {
            data.setStoreid(jobj.getString("storeid"));
        }
        return data;
    }
    public static List<DisListData> parserArray(String json) throws Exception{
    	List<DisListData> list = new ArrayList<DisListData>();
    	JSONArray jsarr = new JSONArray(json);
    	for (int i = 0; i < jsarr.length(); i++) {
    		// An element that is not a JSON object makes getJSONObject throw, ending the whole
    		// parse.
    		DisListData data = parser(jsarr.getJSONObject(i).toString());
            list.add(data);
		}
    	return list;
    }
}
