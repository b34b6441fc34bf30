/*
 * close() swaps the wrapped stream for a ClosedInputStream without closing the original.
 */
package com.velritec.utils;

import java.io.InputStream;

public class CloseShieldInputStream extends ProxyInputStream {

	@SuppressWarnings("deprecation")
	public CloseShieldInputStream(InputStream in) {
		super(in);
	}
	
	public void close() {
		in = new ClosedInputStream();
	}
}
