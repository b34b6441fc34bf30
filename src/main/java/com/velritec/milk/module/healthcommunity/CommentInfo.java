/*
 * One comment as the server sends it: the author's id, name and picture, the review text and a
 * creation time.
 */
package com.velritec.milk.module.healthcommunity;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class CommentInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * An Integer rather than an int, so it is null when the reply omits it instead of reading 0.
	 */
	@Expose
	private Integer userid;
	@Expose
	private String username;
	@Expose
	private String userpicture;
	@Expose
	private String review;
	/**
	 * The creation time is kept as the server's text, and no parsing or time-zone handling happens
	 * here.
	 */
	@Expose
	private String crtime;

	public Integer getUserid() {
		return userid;
	}

	public void setUserid(Integer userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserpicture() {
		return userpicture;
	}

	public void setUserpicture(String userpicture) {
		this.userpicture = userpicture;
	}

	public String getReview() {
		return review;
	}

	public void setReview(String review) {
		this.review = review;
	}

	public String getCrtime() {
		return crtime;
	}

	public void setCrtime(String crtime) {
		this.crtime = crtime;
	}
}
