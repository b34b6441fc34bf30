/*
 * Holds one item with ids, url, title and type, and can parse a JSON array of such items into its
 * own latestInfos list. jsonArrayToInfos walks the array and builds a fresh instance for each
 * element through jsonObjectToInfo; those parsed instances keep latestInfos null.
 */
package com.velritec.milk.module.healthcommunity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatesLaunchedInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;
	private Long userid;
	private Long iid;     //具体的id值
	private Long ipid;    //父节点的id值
	private String url;
	private String title;
	private int type;

	/**
	 * Null until jsonArrayToInfos receives a non-empty array or setLatestInfos is called.
	 */
	List<LatesLaunchedInfo> latestInfos;

	@SuppressWarnings("null")
	public void jsonArrayToInfos(JSONArray jarray) throws JSONException {
		// A null or empty array returns at once and leaves any earlier list in place rather than
		// clearing it.
		if (jarray == null || jarray.length() == 0) {
			return;
		}
		latestInfos = new ArrayList<LatesLaunchedInfo>();
		LatesLaunchedInfo info = null;
		JSONObject jobject = null;
		for (int i = 0; i < jarray.length(); i++) {
			// optJSONObject gives null for an element that is not an object, and jsonObjectToInfo
			// dereferences its argument, so every element must be a JSON object.
			jobject = jarray.optJSONObject(i);
			info = jsonObjectToInfo(jobject);
			latestInfos.add(info);
		}
	}

	private LatesLaunchedInfo jsonObjectToInfo(JSONObject jobject)
			throws JSONException {
		LatesLaunchedInfo info = new LatesLaunchedInfo();
		// isNull is true for a missing key or a JSON null, so such fields stay null, or 0 for
		// type; a value that is present but not numeric makes getLong throw, leaving latestInfos
		// holding only the items parsed so far.
		if (!jobject.isNull("id")) {
			info.setId(jobject.getLong("id"));
		}
		if (!jobject.isNull("userid")) {
			info.setUserid(jobject.getLong("userid"));
		}
		if (!jobject.isNull("iid")) {
			info.setIid(jobject.getLong("iid"));
		}
		if (!jobject.isNull("ipid")) {
			info.setIpid(jobject.getLong("ipid"));
		}
		if (!jobject.isNull("url")) {
			info.setUrl(jobject.getString("url"));
		}
		if (!jobject.isNull("title")) {
			info.setTitle(jobject.getString("title"));
		}
		if (!jobject.isNull("type")) {
			info.setType(jobject.getInt("type"));
		}
		return info;
	}

	public List<LatesLaunchedInfo> getLatestInfos() {
		return latestInfos;
	}

	public void setLatestInfos(List<LatesLaunchedInfo> latestInfos) {
		this.latestInfos = latestInfos;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getUserid() {
		return userid;
	}

	public void setUserid(Long userid) {
		this.userid = userid;
	}

	public Long getIid() {
		return iid;
	}

	public void setIid(Long iid) {
		this.iid = iid;
	}

	public Long getIpid() {
		return ipid;
	}

	public void setIpid(Long ipid) {
		this.ipid = ipid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
