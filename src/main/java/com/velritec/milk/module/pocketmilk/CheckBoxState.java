/*
 * Mutable tick flag for one row of DeleteAdapter; it has no @Expose and starts false.
 */
package com.velritec.milk.module.pocketmilk;

import java.io.Serializable;

public class CheckBoxState implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean check;

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
