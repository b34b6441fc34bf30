/*
 * Holds the picture of one advert from the milk-station list response; Gson fills it through its
 * @Expose field.
 */
package com.velritec.milk.module.milkstation;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class AdvertInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String picture;

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}
}
