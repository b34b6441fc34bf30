/*
 * Reads JSON into MainDataBean, keeping stores, products and adverts as raw JSONArrays for later
 * conversion into beans. parserArray applies parser to each element of a top-level array.
 */
package com.velritec.milk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainBeanParser {
    public static MainDataBean parser(String json) throws Exception {
    	MainDataBean data = new MainDataBean();
        JSONObject jobj = new JSONObject(json);
        if (!jobj.isNull("stores")) {
            // Each key must hold an array when present; absent or null keys leave that field null,
            // since MainDataBean gives no initializer.
            data.setStores(jobj.getJSONArray("stores"));
        }
        if (!jobj.isNull("products")) {
            data.setProducts(jobj.getJSONArray("products"));
        }
        if (!jobj.isNull("adverts")) {
            data.setAdverts(jobj.getJSONArray("adverts"));
        }
        return data;
    }
    public static List<MainDataBean> parserArray(String json) throws Exception{
    	List<MainDataBean> list = new ArrayList<MainDataBean>();
    	JSONArray jsarr = new JSONArray(json);
    	for (int i = 0; i < jsarr.length(); i++) {
    		MainDataBean data = parser(jsarr.getJSONObject(i).toString());
            list.add(data);
		}
    	return list;
    }
}
