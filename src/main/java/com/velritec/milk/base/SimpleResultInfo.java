/*
 * Gson-mapped wrapper that carries only a ResultInfo status object, read and replaced through its
 * getter and setter.
 */
package com.velritec.milk.base;

import com.google.gson.annotations.Expose;
import com.velritec.milk.module.splash.ResultInfo;

import java.io.Serializable;

/**
 * 结构简单，包含一个信息状态值的json对象
 * */
public class SimpleResultInfo implements Serializable {
    /**
     * Marked for Gson so the field is still mapped when unannotated fields are excluded.
     */
    @Expose
	private ResultInfo result;
	private static final long serialVersionUID = 1L;

	public ResultInfo getResult() {
		return result;
	}

	public void setResult(ResultInfo result) {
		this.result = result;
	}
}
