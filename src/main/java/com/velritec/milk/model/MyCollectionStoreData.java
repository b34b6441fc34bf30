/*
 * Plain holder for one collected store row: an int id that is 0 when unset and four text values
 * that are null when unset.
 */
package com.velritec.milk.model;

public class MyCollectionStoreData {
	private int id;
	/**
	 * Holds the image reference as given; nothing here checks that it is a usable address.
	 */
	private String headimgurl;
	private String notice;
	private String name;
	private String address;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
