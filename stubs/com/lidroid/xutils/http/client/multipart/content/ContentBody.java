// Stand-in for xUtils 2 ContentBody: one part of a MultipartEntity.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.IOException;
import java.io.OutputStream;

public interface ContentBody {

	/** The file name sent with the part, or null for a plain field. */
	String getFilename();

	String getContentType();

	void writeTo(OutputStream out) throws IOException;
}
