/*
 * Serializable holder for one picture entry with a title, two image references and int dimensions,
 * every field marked @Expose so Gson reads it even when unmarked fields are excluded.
 */
package com.velritec.milk.module.affair;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class BeautyInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String title;
	@Expose
	private String smallimg;
	@Expose
	private String bigimg;
	/**
	 * width and height default to 0 when missing, so any ratio between them must guard against
	 * zero; integer division by 0 throws.
	 */
	@Expose
	private int width;
	@Expose
	private int height;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSmallimg() {
		return smallimg;
	}

	public void setSmallimg(String smallimg) {
		this.smallimg = smallimg;
	}

	public String getBigimg() {
		return bigimg;
	}

	public void setBigimg(String bigimg) {
		this.bigimg = bigimg;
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
}
