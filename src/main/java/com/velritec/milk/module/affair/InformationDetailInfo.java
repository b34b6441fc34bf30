/*
 * Serializable holder for one detail record: text title, time, source and body, int counts and
 * dimensions, and a list of nested Photo entries that each hold only a url. All fields carry
 * @Expose, so a Gson instance that excludes unmarked fields still fills them, including the nested
 * list.
 */
package com.velritec.milk.module.affair;

import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.List;

public class InformationDetailInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String title;
	@Expose
	private String crtime;
	@Expose
	private String source;
	@Expose
	private String content;
	@Expose
	private int reviewnum;
	@Expose
	private int width;
	@Expose
	private int height;
	/**
	 * photos is null, not empty, when the data has no such list, so iterate only after a null
	 * check.
	 */
	@Expose
	private List<Photo> photos;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCrtime() {
		return crtime;
	}

	public void setCrtime(String crtime) {
		this.crtime = crtime;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getReviewnum() {
		return reviewnum;
	}

	public void setReviewnum(int reviewnum) {
		this.reviewnum = reviewnum;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public List<Photo> getPhotos() {
		return photos;
	}

	public void setPhotos(List<Photo> photos) {
		this.photos = photos;
	}

	/**
	 * Being static, it needs no outer instance, which lets Gson build each element; it is
	 * Serializable too, since serializing the parent writes every list element.
	 */
	public static class Photo implements Serializable {
		private static final long serialVersionUID = 1L;
		@Expose
		private String url;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
