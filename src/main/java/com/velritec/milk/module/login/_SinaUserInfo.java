/*
 * Holds one Sina weibo friend: mapToInfo fills the idstr, name and avatar_large strings from a map
 * of Weibo's fields, while id, status and attstatus are set later through their setters.
 * getIdInVelritecServer reads back the same id that getId returns.
 */
package com.velritec.milk.module.login;

import java.io.Serializable;
import java.util.Map;

/**
 * A Sina weibo friend: idstr, name and avatar come from Weibo; id (the user's id on this app's server), status and attstatus from the server.
 */
public class _SinaUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String idstr;
	/**
	 * Not touched by mapToInfo, so it stays 0 until setId is called.
	 */
	private int id;
	private String name;
	private String avatar_large;
	private int status;
	private int attstatus;

	public String getIdstr() {
		return idstr;
	}

	public void setIdstr(String idstr) {
		this.idstr = idstr;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar_large() {
		return avatar_large;
	}

	public void setAvatar_large(String avatar_large) {
		this.avatar_large = avatar_large;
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

	/** The user's id on this app's server, set with setId. */
	public int getIdInVelritecServer() {
		return id;
	}

	/**
	 * Copies only the keys that are present with non-null values, so a field that was set earlier
	 * keeps its value when the key is missing.
	 */
	public void mapToInfo(Map<String, Object> res) {
		if (res.get("idstr") != null)
			setIdstr(String.valueOf(res.get("idstr")));
		if (res.get("name") != null)
			setName(String.valueOf(res.get("name")));
		if (res.get("avatar_large") != null)
			setAvatar_large(String.valueOf(res.get("avatar_large")));
	}
}
