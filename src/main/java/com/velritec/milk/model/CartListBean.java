package com.velritec.milk.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;

public class CartListBean implements Serializable{

    private static final long serialVersionUID = 1L;
    
   /* 订货计划列表*/
   
   public int id;
   
   public String name;
   
   /**
    * type starts as an empty string, not null. CartListDataParser never sets it, so parsed beans
    * keep "".
    */
   public String type = "";
   
   /**
    * products
    */
   public JSONArray products;
   
   /**
    * CartListDataParser does not fill this list. products holds the raw array until a caller
    * converts it.
    */
   public List<CartProductBean> mList;

/**
 * @return the id
 */
public int getId() {
	return id;
}

/**
 * @param id the id to set
 */
public void setId(int id) {
	this.id = id;
}

/**
 * @return the name
 */
public String getName() {
	return name;
}

/**
 * @param name the name to set
 */
public void setName(String name) {
	this.name = name;
}

/**
 * @return the products
 */
public JSONArray getProduct() {
	// The accessor pair is named getProduct/setProduct, but the field and the JSON key are
	// products.
	return products;
}

/**
 * @param product the products to set
 */
public void setProduct(JSONArray product) {
	this.products = product;
}

/**
 * @return the mList
 */
public List<CartProductBean> getMList() {
	return mList;
}

/**
 * @param mList the mList to set
 */
public void setMList(List<CartProductBean> mList) {
	this.mList = mList;
}

/**
 * @return the type
 */
public String getType() {
	return type;
}

/**
 * @param type the type to set
 */
public void setType(String type) {
	this.type = type;
}
   
   
   
}
