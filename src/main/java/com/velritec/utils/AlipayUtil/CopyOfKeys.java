/*
 * Holds Alipay partner and seller IDs and an RSA private and public key as static string
 * constants.
 */
package com.velritec.utils.AlipayUtil;

public final class CopyOfKeys {
	// 合作身份者id，以2088开头的16位纯数字
	public static final String DEFAULT_PARTNER = "YOUR_PARTNER_ID";
	public static final String DEFAULT_SELLER = "YOUR_SELLER_ID";
	// 私钥
	public static final String PRIVATE = "YOUR_RSA_PRIVATE_KEY";
	// 公钥
	public static final String PUBLIC = "YOUR_RSA_PUBLIC_KEY";
}
