package com.velritec.milk.module.pocketmilk;

import com.google.gson.annotations.Expose;
import com.velritec.milk.base.SimpleResultInfo;
import com.velritec.milk.module.splash.AreaInfo;
import com.velritec.milk.module.splash.CityInfo;
import com.velritec.milk.module.splash.ProvinceInfo;
import java.io.Serializable;
import java.util.List;

public class _PCDResultInfo extends SimpleResultInfo {
	private static final long serialVersionUID = 1L;
	@Expose
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		@Expose
		private List<ProvinceInfo> privince;
		@Expose
		private List<CityInfo> city;
		@Expose
		private List<AreaInfo> area;

		public List<ProvinceInfo> getPrivince() {
			return privince;
		}

		public void setPrivince(List<ProvinceInfo> privince) {
			this.privince = privince;
		}

		public List<CityInfo> getCity() {
			return city;
		}

		public void setCity(List<CityInfo> city) {
			this.city = city;
		}

		public List<AreaInfo> getArea() {
			return area;
		}

		public void setArea(List<AreaInfo> area) {
			this.area = area;
		}
	}
}
