/*
 * Gson model of one industry post: author id, name and picture, title, content, price, time,
 * collected, a share link and photos. id is a primitive int, so a missing id reads as 0, while
 * userid and collected are boxed and stay null. price and crtime are kept as strings.
 */
package com.velritec.milk.module.personcenter;

import com.google.gson.annotations.Expose;
import com.velritec.milk.module.healthcommunity._PhotoInfo;
import java.io.Serializable;
import java.util.List;

public class IndustryInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private int id;
	@Expose
	private Integer userid;
	@Expose
	private String userName;
	@Expose
	private String userPicture;
	@Expose
	private String title;
	@Expose
	private String content;
	@Expose
	private String price;
	@Expose
	private String crtime;
	/**
	 * Raw number from the server; its values are not interpreted here.
	 */
	@Expose
	private Integer collected;
	@Expose
	private String share_url;
	/**
	 * _PhotoInfo entries from the health community package. The field is null when the response
	 * has no photos key.
	 */
	@Expose
	private List<_PhotoInfo> photos;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCrtime() {
		return crtime;
	}

	public void setCrtime(String crtime) {
		this.crtime = crtime;
	}

	public Integer getCollected() {
		return collected;
	}

	public void setCollected(Integer collected) {
		this.collected = collected;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public List<_PhotoInfo> getPhotos() {
		return photos;
	}

	public void setPhotos(List<_PhotoInfo> photos) {
		this.photos = photos;
	}
}
