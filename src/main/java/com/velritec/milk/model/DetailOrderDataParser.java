/*
 * Reads JSON into DetailOrderData. parser checks eighteen keys in a fixed sequence, storing most
 * as strings, storeid and amount as ints, and products as an unconverted JSONArray; parserArray
 * turns a JSON array into a list in array order. Each key is optional: absent or null values leave
 * the bean field at its default.
 */
package com.velritec.milk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailOrderDataParser {
    public static DetailOrderData parser(String json) throws Exception {
        DetailOrderData data = new DetailOrderData();
        // The constructor throws on malformed text, and each getter throws if a present value has
        // the wrong JSON type, so the caller gets either a fully read bean or an exception.
        JSONObject jobj = new JSONObject(json);
        if (!jobj.isNull("id")) {
            data.setId(jobj.getString("id"));
        }
        if (!jobj.isNull("name")) {
            data.setName(jobj.getString("name"));
        }
        if (!jobj.isNull("phone")) {
            data.setPhone(jobj.getString("phone"));
        }
        if (!jobj.isNull("address")) {
            data.setAddress(jobj.getString("address"));
        }
        if (!jobj.isNull("type")) {
            data.setType(jobj.getString("type"));
        }
        if (!jobj.isNull("paytype")) {
            data.setPaytype(jobj.getString("paytype"));
        }
        if (!jobj.isNull("remark")) {
            data.setRemark(jobj.getString("remark"));
        }
        if (!jobj.isNull("orderno")) {
            data.setOrderno(jobj.getString("orderno"));
        }
        if (!jobj.isNull("crtime")) {
            data.setCrtime(jobj.getString("crtime"));
        }
        if (!jobj.isNull("ename")) {
            data.setEname(jobj.getString("ename"));
        }
        if (!jobj.isNull("ephone")) {
            data.setEphone(jobj.getString("ephone"));
        }
        if (!jobj.isNull("status")) {
            data.setStatus(jobj.getString("status"));
        }
        if (!jobj.isNull("eprice")) {
            data.setEprice(jobj.getString("eprice"));
        }
        if (!jobj.isNull("tprice")) {
            data.setTprice(jobj.getString("tprice"));
        }
        // storeid and amount go through getInt, so a value such as 3.7 is truncated to 3 and
        // non-numeric text throws.
        if (!jobj.isNull("storeid")) {
            data.setStoreid(jobj.getInt("storeid"));
        }
        if (!jobj.isNull("storename")) {
            data.setStorename(jobj.getString("storename"));
        }
        if (!jobj.isNull("amount")) {
            data.setAmount(jobj.getInt("amount"));
        }
        // products stays a JSONArray; turning its elements into beans is left to the code that
        // reads it.
        if (!jobj.isNull("products")) {
            data.setProducts(jobj.getJSONArray("products"));
        }
        return data;
    }
    public static List<DetailOrderData> parserArray(String json) throws Exception{
    	List<DetailOrderData> list = new ArrayList<DetailOrderData>();
    	JSONArray jsarr = new JSONArray(json);
    	for (int i = 0; i < jsarr.length(); i++) {
    		DetailOrderData data = parser(jsarr.getJSONObject(i).toString());
            list.add(data);
		}
    	return list;
    }
}
