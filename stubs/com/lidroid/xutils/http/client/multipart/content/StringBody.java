// Stand-in for xUtils 2 StringBody: a text part of a MultipartEntity.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class StringBody implements ContentBody {
	private final byte[] content;
	private final String contentType;

	public StringBody(String text) throws UnsupportedEncodingException {
		this(text, "text/plain", Charset.forName("UTF-8"));
	}

	public StringBody(String text, String mimeType, Charset charset) throws UnsupportedEncodingException {
		content = text.getBytes(charset);
		contentType = (mimeType == null ? "text/plain" : mimeType) + "; charset=" + charset.name();
	}

	@Override
	public String getFilename() {
		return null;
	}

	@Override
	public String getContentType() {
		return contentType;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		out.write(content);
	}
}
