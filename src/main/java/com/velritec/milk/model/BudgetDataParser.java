/*
 * Parses BudgetData from JSON: add and sub are read as strings and orders is kept as a raw
 * JSONArray, not converted to beans. parserArray applies parser to each array element in order.
 */
package com.velritec.milk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BudgetDataParser {
    public static BudgetData parser(String json) throws Exception {
        BudgetData data = new BudgetData();
        JSONObject jobj = new JSONObject(json);
        if (!jobj.isNull("add")) {
            data.setAdd(jobj.getString("add"));
        }
        if (!jobj.isNull("sub")) {
            data.setSub(jobj.getString("sub"));
        }
        if (!jobj.isNull("orders")) {
            // orders must be a JSON array when present; any other non-null value makes
            // getJSONArray throw.
            data.setOrders(jobj.getJSONArray("orders"));
        }
        return data;
    }
    public static List<BudgetData> parserArray(String json) throws Exception{
    	List<BudgetData> list = new ArrayList<BudgetData>();
    	JSONArray jsarr = new JSONArray(json);
    	for (int i = 0; i < jsarr.length(); i++) {
    		BudgetData data = parser(jsarr.getJSONObject(i).toString());
            list.add(data);
		}
    	return list;
    }
}
