/*
 * Builds HomeProductDataBean objects from JSON. parser reads id as an int and sale, price, name
 * and image as strings; parserArray applies it to every element of an array, keeping order. Keys
 * that are absent or null are skipped, leaving the bean default.
 */
package com.velritec.milk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeProductDataParser {
    public static HomeProductDataBean parser(String json) throws Exception {
        HomeProductDataBean data = new HomeProductDataBean();
        JSONObject jobj = new JSONObject(json);
        // getInt accepts numbers and numeric strings, so "7" and 7 both set id 7; other text
        // throws.
        if (!jobj.isNull("id")) {
            data.setId(jobj.getInt("id"));
        }
        if (!jobj.isNull("sale")) {
            data.setSale(jobj.getString("sale"));
        }
        if (!jobj.isNull("price")) {
            data.setPrice(jobj.getString("price"));
        }
        if (!jobj.isNull("name")) {
            data.setName(jobj.getString("name"));
        }
        if (!jobj.isNull("image")) {
            data.setImage(jobj.getString("image"));
        }
        return data;
    }
    public static List<HomeProductDataBean> parserArray(String json) throws Exception{
    	List<HomeProductDataBean> list = new ArrayList<HomeProductDataBean>();
    	JSONArray jsarr = new JSONArray(json);
    	for (int i = 0; i < jsarr.length(); i++) {
    		// The first element that fails aborts the loop, so no partial list is returned.
    		HomeProductDataBean data = parser(jsarr.getJSONObject(i).toString());
            list.add(data);
		}
    	return list;
    }
}
