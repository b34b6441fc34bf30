/*
 * Holds one serial number string, which TnParser fills from the serialnumber key.
 */
package com.velritec.milk.model;

public class TnData {
	public String serialnumber;

	public String getSerialnumber() {
		return serialnumber;
	}

	public void setSerialnumber(String serialnumber) {
		this.serialnumber = serialnumber;
	}
	
	
}
