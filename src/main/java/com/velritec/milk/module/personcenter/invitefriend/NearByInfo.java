/*
 * Holds one nearby user as parsed from the near-users response. Only fields marked @Expose are
 * filled, since the activity's Gson builder excludes the rest. The activity uses id to open a
 * profile and picture as a cache key, and it overwrites attstatus after follow actions.
 */
package com.velritec.milk.module.personcenter.invitefriend;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class NearByInfo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after the class changes.
	 */
	private static final long serialVersionUID = 1L;
	@Expose
	private String mainproducts;
	/**
	 * The activity toggles this between 1 and 2 or between 3 and 4.
	 */
	@Expose
	private Integer attstatus;
	@Expose
	private Integer id;
	@Expose
	private String name;
	@Expose
	private String picture;
	@Expose
	private String locationtime;
	@Expose
	private String distance;
	
	
	public String getMainproducts() {
		return mainproducts;
	}
	public void setMainproducts(String mainproducts) {
		this.mainproducts = mainproducts;
	}
	public Integer getAttstatus() {
		return attstatus;
	}
	public void setAttstatus(Integer attstatus) {
		this.attstatus = attstatus;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getLocationtime() {
		return locationtime;
	}
	public void setLocationtime(String locationtime) {
		this.locationtime = locationtime;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	
	
}
