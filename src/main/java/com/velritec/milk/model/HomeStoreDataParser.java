/*
 * Turns JSON into HomeStoreDataBean objects. parser reads id as an int and address, image,
 * distance, buyed and name as strings; distance is stored as given, with no numeric parsing.
 * parserArray parses each element of a top-level array in order.
 */
package com.velritec.milk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeStoreDataParser {
    public static HomeStoreDataBean parser(String json) throws Exception {
        HomeStoreDataBean data = new HomeStoreDataBean();
        JSONObject jobj = new JSONObject(json);
        // Absent or null keys are skipped; a present id that is not numeric throws and the whole
        // parse fails.
        if (!jobj.isNull("id")) {
            data.setId(jobj.getInt("id"));
        }
        if (!jobj.isNull("address")) {
            data.setAddress(jobj.getString("address"));
        }
        if (!jobj.isNull("image")) {
            data.setImage(jobj.getString("image"));
        }
        if (!jobj.isNull("distance")) {
            data.setDistance(jobj.getString("distance"));
        }
        if (!jobj.isNull("buyed")) {
            data.setBuyed(jobj.getString("buyed"));
        }
        if (!jobj.isNull("name")) {
            data.setName(jobj.getString("name"));
        }
        return data;
    }
    /**
     * Each element is re-serialized and handed to parser, so [{"id":2},{"name":"a"}] yields two
     * beans, the first with only id set and the second with only name.
     */
    public static List<HomeStoreDataBean> parserArray(String json) throws Exception{
    	List<HomeStoreDataBean> list = new ArrayList<HomeStoreDataBean>();
    	JSONArray jsarr = new JSONArray(json);
    	for (int i = 0; i < jsarr.length(); i++) {
    		HomeStoreDataBean data = parser(jsarr.getJSONObject(i).toString());
            list.add(data);
		}
    	return list;
    }
}
