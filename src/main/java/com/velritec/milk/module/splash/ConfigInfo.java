/*
 * Gson-mapped configuration reply: data holds the province, city and area lists and a list of
 * TypeInfo, all parsed in one pass. _PCDResultInfo reuses the Data class for its own reply.
 */
package com.velritec.milk.module.splash;

import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.List;

public class ConfigInfo implements Serializable {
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
	 * Static, so it can be used on its own without an outer ConfigInfo, as _PCDResultInfo does.
	 */
	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * The field names are the JSON keys, including the spelling privince, so renaming any of
		 * them stops Gson from filling it.
		 */
		@Expose
		private List<ProvinceInfo> privince;
		@Expose
		private List<CityInfo> city;
		@Expose
		private List<AreaInfo> area;
		@Expose
		private List<TypeInfo> types;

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

		public List<TypeInfo> getTypes() {
			return types;
		}

		public void setTypes(List<TypeInfo> types) {
			this.types = types;
		}
	}
}
