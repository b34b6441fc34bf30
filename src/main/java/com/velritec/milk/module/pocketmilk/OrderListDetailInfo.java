package com.velritec.milk.module.pocketmilk;

import java.io.Serializable;

public class OrderListDetailInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
