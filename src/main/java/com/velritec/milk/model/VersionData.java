/*
 * Plain holder pairing an int version number with text values; version compares numerically, so 12
 * > 9, whereas as text "12" would sort before "9".
 */
package com.velritec.milk.model;

public class VersionData {
	private int id;
	private String name;
	private int version;
	private String url;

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

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
