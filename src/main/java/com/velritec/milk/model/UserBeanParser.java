/*
 * Copies a user record from JSON into UserDataBean: parse reads one object, setting each field
 * only when its key is present and not JSON null, and parseArray maps every element of a JSON
 * array through parse in order. Any org.json error propagates as an exception rather than yielding
 * a partial result.
 */
package com.velritec.milk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserBeanParser {

	public static UserDataBean parse(String jsoStr) throws Exception {

		UserDataBean data = new UserDataBean();

		JSONObject jobj = new JSONObject(jsoStr);

		if (!jobj.isNull("token")) {
			data.setToken(jobj.getString("token"));
		}
		// id, type and status are read with getInt, which throws if the value cannot be read as an
		// int; the other fields are read as strings.
		if (!jobj.isNull("id")) {
			data.setId(jobj.getInt("id"));
		}

		if (!jobj.isNull("type")) {
			data.setType(jobj.getInt("type"));
		}
		
		if (!jobj.isNull("status")) {
			data.setStatus(jobj.getInt("status"));
		}
		
		if (!jobj.isNull("nickname")) {
			data.setNickname(jobj.getString("nickname"));
		}
		
		if (!jobj.isNull("account")) {
			data.setAccount(jobj.getString("account"));
		}

		if (!jobj.isNull("password")) {
			data.setPassword(jobj.getString("password"));
		}

		if (!jobj.isNull("phone")) {
			data.setPhone(jobj.getString("phone"));
		}

		if (!jobj.isNull("email")) {
			data.setEmail(jobj.getString("email"));
		}

		if (!jobj.isNull("qq")) {
			data.setQq(jobj.getString("qq"));
		}
		
		if (!jobj.isNull("crtime")) {
			data.setCrtime(jobj.getString("crtime"));
		}
		
		if (!jobj.isNull("city")) {
			data.setCity(jobj.getString("city"));
		}

		if (!jobj.isNull("uptime")) {
			data.setUptime(jobj.getString("uptime"));
		}

		if (!jobj.isNull("headimgurl")) {
			data.setHeadimgurl(jobj.getString("headimgurl"));
		}

		if (!jobj.isNull("weixin")) {
			data.setWeixin(jobj.getString("weixin"));
		}

		if (!jobj.isNull("sex")) {
			data.setSex(jobj.getString("sex"));
		}
		
		if (!jobj.isNull("cardid")) {
			data.setCardid(jobj.getString("cardid"));
		}
		if (!jobj.isNull("cartsize")) {
			data.setCartsize(jobj.getString("cartsize"));
		}
		return data;

	}

	public static List<UserDataBean> parseArray(String strJson) throws Exception {

		List<UserDataBean> listM = new ArrayList<UserDataBean>();
		JSONArray listData = new JSONArray(strJson);

		for (int i = 0; i < listData.length(); i++) {
			// Each element is serialized back to text and re-parsed by parse, so one routine
			// handles both entry points.
			listM.add(parse((listData.getJSONObject(i)).toString()));
		}

		return listM;
	}

}
