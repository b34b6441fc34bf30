/*
 * Every read returns -1, so a reader sees the end of the stream at once.
 */
package com.velritec.utils;

import java.io.InputStream;

/**
 * A stream that is always at its end.
 */
public class ClosedInputStream extends InputStream {

	@Override
	public int read() {
		return -1;
	}
}
