package com.velritec.milk.model;

import org.json.JSONArray;

/**
 * Each array is null when its key was absent or null in the parsed JSON, and the elements inside
 * are not converted to beans.
 */
public class MainDataBean {
	/*首页的数据集合*/
	/**
	 * stores
	 */
	public JSONArray stores;
	/**
	 * products
	 */
	public JSONArray products;
	/**
	 * adverts
	 */
	public JSONArray adverts;
	/**
	 * @return the stores
	 */
	public JSONArray getStores() {
		return stores;
	}
	/**
	 * @param stores the stores to set
	 */
	public void setStores(JSONArray stores) {
		this.stores = stores;
	}
	/**
	 * @return the products
	 */
	public JSONArray getProducts() {
		return products;
	}
	/**
	 * @param products the products to set
	 */
	public void setProducts(JSONArray products) {
		this.products = products;
	}
	/**
	 * @return the adverts
	 */
	public JSONArray getAdverts() {
		return adverts;
	}
	/**
	 * @param adverts the adverts to set
	 */
	public void setAdverts(JSONArray adverts) {
		this.adverts = adverts;
	}
	
	
}
