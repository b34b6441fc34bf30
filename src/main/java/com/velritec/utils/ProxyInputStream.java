/*
 * Abstract so it cannot be created directly; FilterInputStream already forwards every call.
 */
package com.velritec.utils;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Passes every call on to the wrapped stream (field in), which subclasses may replace.
 */
public abstract class ProxyInputStream extends FilterInputStream {

	public ProxyInputStream(InputStream proxy) {
		super(proxy);
	}
}
