/*
 * Turns one page of a Tencent weibo friend-list reply, given as a map, into a list of Info.
 * mapToInfo reads data.info, copies the string fields of each entry and replaces infos. The
 * server-side fields of each Info are left at 0 for later code to fill.
 */
package com.velritec.milk.module.login;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of a Tencent weibo friend list: data.info[] of the platform's reply.
 */
public class TecentWeiboIdoInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Stays null until mapToInfo runs.
	 */
	private List<Info> infos;

	public List<Info> getInfos() {
		return infos;
	}

	public void setInfos(List<Info> infos) {
		this.infos = infos;
	}

	public void mapToInfo(HashMap<String, Object> res) throws JSONException {
		// A fresh list on every call, so a second call replaces the earlier page instead of
		// appending to it.
		infos = new ArrayList<Info>();
		// optJSONObject returns null when data is missing or is not an object, which the next line
		// checks.
		JSONObject data = new JSONObject(res).optJSONObject("data");
		JSONArray list = data == null ? null : data.optJSONArray("info");
		// The null check sits in the loop condition, so a missing data or info gives an empty
		// list, not an exception.
		for (int i = 0; list != null && i < list.length(); i++) {
			// getJSONObject throws JSONException if an entry is not an object, and that leaves
			// infos holding only the entries before it.
			JSONObject o = list.getJSONObject(i);
			Info info = new Info();
			// optString gives an empty string rather than null for a missing key, so the string
			// fields are never null after mapping.
			info.setName(o.optString("name"));
			info.setNick(o.optString("nick"));
			info.setHead(o.optString("head"));
			info.setHttps_head(o.optString("https_head"));
			info.setOpenid(o.optString("openid"));
			infos.add(info);
		}
	}

	/** A friend: name, nick, head and openid from Tencent; idInVelritecServer, status and attstatus from the server. */
	public static class Info implements Serializable {
		private static final long serialVersionUID = 1L;
		private String name;
		private String nick;
		private String head;
		private String https_head;
		private String openid;
		/**
		 * Not set by mapToInfo, so it reads 0 until the server's answer fills it in, and the same
		 * goes for status and attstatus.
		 */
		private int idInVelritecServer;
		private int status;
		private int attstatus;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getNick() {
			return nick;
		}

		public void setNick(String nick) {
			this.nick = nick;
		}

		public String getHead() {
			return head;
		}

		public void setHead(String head) {
			this.head = head;
		}

		public String getHttps_head() {
			return https_head;
		}

		public void setHttps_head(String https_head) {
			this.https_head = https_head;
		}

		public String getOpenid() {
			return openid;
		}

		public void setOpenid(String openid) {
			this.openid = openid;
		}

		public int getIdInVelritecServer() {
			return idInVelritecServer;
		}

		public void setIdInVelritecServer(int idInVelritecServer) {
			this.idInVelritecServer = idInVelritecServer;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public int getAttstatus() {
			return attstatus;
		}

		public void setAttstatus(int attstatus) {
			this.attstatus = attstatus;
		}
	}
}
