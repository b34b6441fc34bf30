/*
 * Reads JSON into DistributionData: type, freight and delivery as strings, and express as a raw
 * JSONArray whose entries are not converted. parserArray runs parser on each element of a
 * top-level array in order.
 */
package com.velritec.milk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DistributionDataParser {
    public static DistributionData parser(String json) throws Exception {
    	DistributionData data = new DistributionData();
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
        // express must be an array when present; a string or object value makes getJSONArray
        // throw.
        if (!jobj.isNull("express")) {
            data.setExpress(jobj.getJSONArray("express"));
        }
        return data;
    }
    /**
     * Each element is serialized and parsed again by parser; an empty array returns an empty list.
     */
    public static List<DistributionData> parserArray(String json) throws Exception{
    	List<DistributionData> list = new ArrayList<DistributionData>();
    	JSONArray jsarr = new JSONArray(json);
    	for (int i = 0; i < jsarr.length(); i++) {
    		DistributionData data = parser(jsarr.getJSONObject(i).toString());
            list.add(data);
		}
    	return list;
    }
}
