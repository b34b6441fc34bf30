/*
 * Reply wrapper whose data bundles an address, the brand list, a PacketsInfo list and a Pcd
 * suggestion. Gson fills all of it from the data key, and any part the reply omits stays null.
 * Test pcd for null and then for isEmpty before using it, because a Pcd that is present but has no
 * id means nothing is suggested.
 */
package com.velritec.milk.module.pocketmilk;

import com.google.gson.annotations.Expose;
import com.velritec.milk.base.SimpleResultInfo;
import java.io.Serializable;
import java.util.List;

public class _BrandResultInfo extends SimpleResultInfo {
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
	 * Holds several independent parts, and each one may be null on its own.
	 */
	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * A single AddressInfo, not a list as in _AddressResultInfo; null if the reply has none.
		 */
		@Expose
		private AddressInfo address;
		@Expose
		private List<BrandInfo> brand;
		@Expose
		private List<PacketsInfo> packets;
		/**
		 * Check this for null before calling isEmpty, which only detects an object that has no id.
		 */
		@Expose
		private Pcd pcd;

		public AddressInfo getAddress() {
			return address;
		}

		public void setAddress(AddressInfo address) {
			this.address = address;
		}

		public List<BrandInfo> getBrand() {
			return brand;
		}

		public void setBrand(List<BrandInfo> brand) {
			this.brand = brand;
		}

		public List<PacketsInfo> getPackets() {
			return packets;
		}

		public void setPackets(List<PacketsInfo> packets) {
			this.packets = packets;
		}

		public Pcd getPcd() {
			return pcd;
		}

		public void setPcd(Pcd pcd) {
			this.pcd = pcd;
		}
	}

	/** The brand, area, station and package the server suggests for the located area; empty when it has none. */
	public static class Pcd implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Boxed so that an absent id stays null, which isEmpty relies on.
		 */
		@Expose
		private Integer id;
		@Expose
		private String brand;
		/**
		 * pcode, ccode and acode share their names with CityInfo.ccode and AreaInfo.acode; compare
		 * such codes with equals. Each code sits beside its own name field.
		 */
		@Expose
		private String pcode;
		@Expose
		private String pname;
		@Expose
		private String ccode;
		@Expose
		private String cname;
		@Expose
		private String acode;
		@Expose
		private String aname;
		/**
		 * The other boxed ids can be null independently of id, because isEmpty checks id only.
		 */
		@Expose
		private Integer milkstationid;
		@Expose
		private String milkstation;
		@Expose
		private Integer varietiesid;
		@Expose
		private String varieties;
		/**
		 * A string here, while MilTypeDataInfo.vprice is a Float, so convert before comparing the
		 * two.
		 */
		@Expose
		private String price;
		@Expose
		private Integer packetid;
		/**
		 * Same key name and type as SetMealInfo.onsale.
		 */
		@Expose
		private String onsale;

		public Integer getId() {
			return id;
		}

		public void setId(Integer id) {
			this.id = id;
		}

		public String getBrand() {
			return brand;
		}

		public void setBrand(String brand) {
			this.brand = brand;
		}

		public String getPcode() {
			return pcode;
		}

		public void setPcode(String pcode) {
			this.pcode = pcode;
		}

		public String getPname() {
			return pname;
		}

		public void setPname(String pname) {
			this.pname = pname;
		}

		public String getCcode() {
			return ccode;
		}

		public void setCcode(String ccode) {
			this.ccode = ccode;
		}

		public String getCname() {
			return cname;
		}

		public void setCname(String cname) {
			this.cname = cname;
		}

		public String getAcode() {
			return acode;
		}

		public void setAcode(String acode) {
			this.acode = acode;
		}

		public String getAname() {
			return aname;
		}

		public void setAname(String aname) {
			this.aname = aname;
		}

		public Integer getMilkstationid() {
			return milkstationid;
		}

		public void setMilkstationid(Integer milkstationid) {
			this.milkstationid = milkstationid;
		}

		public String getMilkstation() {
			return milkstation;
		}

		public void setMilkstation(String milkstation) {
			this.milkstation = milkstation;
		}

		public Integer getVarietiesid() {
			return varietiesid;
		}

		public void setVarietiesid(Integer varietiesid) {
			this.varietiesid = varietiesid;
		}

		public String getVarieties() {
			return varieties;
		}

		public void setVarieties(String varieties) {
			this.varieties = varieties;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public Integer getPacketid() {
			return packetid;
		}

		public void setPacketid(Integer packetid) {
			this.packetid = packetid;
		}

		public String getOnsale() {
			return onsale;
		}

		public void setOnsale(String onsale) {
			this.onsale = onsale;
		}

		/**
		 * Only id decides: a Pcd with a brand and a price but no id counts as empty, and one whose
		 * id is 0 does not.
		 */
		public boolean isEmpty() {
			return id == null;
		}
	}
}
