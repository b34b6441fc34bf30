/*
 * Builds CartListBean objects from JSON: parser sets id, name and the raw products array, and
 * parserArray repeats that for each element of a top-level array. The bean's mList is not filled
 * here.
 */
package com.velritec.milk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartListDataParser {
    public static CartListBean parser(String json) throws Exception {
        CartListBean data = new CartListBean();
        JSONObject jobj = new JSONObject(json);
        if (!jobj.isNull("id")) {
            data.setId(jobj.getInt("id"));
        }
        if (!jobj.isNull("name")) {
            data.setName(jobj.getString("name"));
        }
        // products must be a JSON array when present; any other non-null value throws.
        if (!jobj.isNull("products")) {
            data.setProduct(jobj.getJSONArray("products"));
        }
       
        
        // type is never read, so it keeps the "" that CartListBean starts with.
        return data;
    }
    public static List<CartListBean> parserArray(String json) throws Exception{
    	List<CartListBean> list = new ArrayList<CartListBean>();
    	JSONArray jsarr = new JSONArray(json);
    	for (int i = 0; i < jsarr.length(); i++) {
    		CartListBean data = parser(jsarr.getJSONObject(i).toString());
            list.add(data);
		}
    	return list;
    }
}
