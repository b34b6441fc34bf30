/*
 * Gson response for the station list. Besides the status fields inherited from SimpleResultInfo,
 * data holds the adverts and the stations. Either list is null when its key is missing, so callers
 * check before use.
 */
package com.velritec.milk.module.milkstation;

import com.google.gson.annotations.Expose;
import com.velritec.milk.base.SimpleResultInfo;
import java.io.Serializable;
import java.util.List;

public class _MilkStationResultInfo extends SimpleResultInfo {
	private static final long serialVersionUID = 1L;
	@Expose
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Declared static so Gson can build it without an outer instance.
	 */
	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		@Expose
		private List<AdvertInfo> advert;
		@Expose
		private List<StationInfo> milklist;

		public List<AdvertInfo> getAdvert() {
			return advert;
		}

		public void setAdvert(List<AdvertInfo> advert) {
			this.advert = advert;
		}

		public List<StationInfo> getMilklist() {
			return milklist;
		}

		public void setMilklist(List<StationInfo> milklist) {
			this.milklist = milklist;
		}
	}
}
