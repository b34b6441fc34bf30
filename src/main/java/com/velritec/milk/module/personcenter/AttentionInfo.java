/*
 * Gson model of one related user: id, name, picture, industry title and attstatus. The boxed
 * Integers let a missing userid or attstatus stay null. attstatus is kept as the raw number the
 * server sends, and its meanings are not defined here.
 */
package com.velritec.milk.module.personcenter;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class AttentionInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private Integer userid;
	@Expose
	private String userName;
	@Expose
	private String userPicture;
	@Expose
	private String industryTitle;
	@Expose
	private Integer attstatus;

	public Integer getUserid() {
		return userid;
	}

	public void setUserid(Integer userid) {
		this.userid = userid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPicture() {
		return userPicture;
	}

	public void setUserPicture(String userPicture) {
		this.userPicture = userPicture;
	}

	public String getIndustryTitle() {
		return industryTitle;
	}

	public void setIndustryTitle(String industryTitle) {
		this.industryTitle = industryTitle;
	}

	public Integer getAttstatus() {
		return attstatus;
	}

	public void setAttstatus(Integer attstatus) {
		this.attstatus = attstatus;
	}
}
