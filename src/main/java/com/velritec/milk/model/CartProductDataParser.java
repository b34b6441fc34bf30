/*
 * Converts JSON into CartProductBean objects. parser copies nine keys, all as strings including
 * id, amount, price and discount, so callers must convert numbers themselves; parserArray runs
 * parser over each element of a JSON array and returns the beans in the same order.
 */
package com.velritec.milk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartProductDataParser {
    public static CartProductBean parser(String json) throws Exception {
        CartProductBean data = new CartProductBean();
        // Malformed text makes the JSONObject constructor throw, so no partly filled bean is
        // returned.
        JSONObject jobj = new JSONObject(json);
        if (!jobj.isNull("id")) {
            data.setId(jobj.getString("id"));
        }
        if (!jobj.isNull("name")) {
            data.setName(jobj.getString("name"));
        }
        if (!jobj.isNull("amount")) {
            data.setAmount(jobj.getString("amount"));
        }
        if (!jobj.isNull("price")) {
            data.setPrice(jobj.getString("price"));
        }
        // pricetotal is taken as sent; it is not recomputed from price and amount here.
        if (!jobj.isNull("pricetotal")) {
            data.setPricetotal(jobj.getString("pricetotal"));
        }
        if (!jobj.isNull("productid")) {
            data.setProductid(jobj.getString("productid"));
        }
        if (!jobj.isNull("discount")) {
            data.setDiscount(jobj.getString("discount"));
        }
        if (!jobj.isNull("image")) {
            data.setImage(jobj.getString("image"));
        }
        if (!jobj.isNull("format")) {
            data.setFormat(jobj.getString("format"));
        }
        return data;
    }
    public static List<CartProductBean> parserArray(String json) throws Exception{
    	List<CartProductBean> list = new ArrayList<CartProductBean>();
    	JSONArray jsarr = new JSONArray(json);
    	for (int i = 0; i < jsarr.length(); i++) {
    		// Elements are re-serialized and re-parsed one by one; the first failing element ends
    		// the loop and the exception reaches the caller.
    		CartProductBean data = parser(jsarr.getJSONObject(i).toString());
            list.add(data);
		}
    	return list;
    }
}
