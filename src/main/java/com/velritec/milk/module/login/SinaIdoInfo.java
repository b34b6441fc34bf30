/*
 * Fills a paged user list from a generic key-to-value map. mapToInfo copies the previous and next
 * cursors and the total count when their keys are present. It then builds one _SinaUserInfo per
 * map in "users" by calling that object's own mapToInfo. The setters and getters expose the
 * resulting fields.
 */
package com.velritec.milk.module.login;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SinaIdoInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer previous_cursor;
	private Integer next_cursor;
	private Integer total_number;
	List<_SinaUserInfo> users;

	public void mapToInfo(Map<String, Object> res) {
		// A missing or null key leaves the field as it was. Present values must already be
		// Integer, or the cast throws.
		if (res.get("previous_cursor") != null)
			setPrevious_cursor((Integer) res.get("previous_cursor"));
		if (res.get("total_number") != null)
			setTotal_number((Integer) res.get("total_number"));
		if (res.get("next_cursor") != null)
			setNext_cursor((Integer) res.get("next_cursor"));
		if (res.get("users") != null) {
			// A fresh list replaces any earlier one. Each element must be a Map, which is
			// converted in order, so the list keeps the response order.
			users = new ArrayList<_SinaUserInfo>();
			ArrayList<Map<String, Object>> userList = (ArrayList<Map<String, Object>>) res.get("users");
			for (int i = 0; i < userList.size(); i++) {
				_SinaUserInfo user = new _SinaUserInfo();
				user.mapToInfo(userList.get(i));
				users.add(user);
			}
		}
	}

	public int getNext_cursor() {
		return next_cursor;
	}

	public void setNext_cursor(Integer next_cursor) {
		this.next_cursor = next_cursor;
	}

	public Integer getPrevious_cursor() {
		return previous_cursor;
	}

	public void setPrevious_cursor(int previous_cursor) {
		this.previous_cursor = previous_cursor;
	}

	public Integer getTotal_number() {
		return total_number;
	}

	public void setTotal_number(Integer total_number) {
		this.total_number = total_number;
	}

	public List<_SinaUserInfo> getUsers() {
		return users;
	}

	public void setUsers(List<_SinaUserInfo> users) {
		this.users = users;
	}

}
