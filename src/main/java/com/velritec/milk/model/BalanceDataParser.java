/*
 * Builds BalanceData from JSON text; parser reads one object and parserArray applies it to each
 * array element in order, so [{"balance":12.5},{}] yields two beans, the second with no balance
 * set.
 */
package com.velritec.milk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BalanceDataParser {
    public static BalanceData parser(String json) throws Exception {
        BalanceData data = new BalanceData();
        JSONObject jobj = new JSONObject(json);
        // getDouble accepts a number or numeric text; any other value throws to the caller.
        if (!jobj.isNull("balance")) {
            data.setBalance(jobj.getDouble("balance"));
        }
       
        
        return data;
    }
    public static List<BalanceData> parserArray(String json) throws Exception{
    	List<BalanceData> list = new ArrayList<BalanceData>();
    	JSONArray jsarr = new JSONArray(json);
    	for (int i = 0; i < jsarr.length(); i++) {
    		BalanceData data = parser(jsarr.getJSONObject(i).toString());
            list.add(data);
		}
    	return list;
    }
}
