// Stand-in for xUtils 2 FileBody: a file part of a MultipartEntity.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileBody implements ContentBody {
	private final File file;
	private final String mimeType;

	public FileBody(File file, String mimeType) {
		this.file = file;
		this.mimeType = mimeType == null ? "application/octet-stream" : mimeType;
	}

	@Override
	public String getFilename() {
		return file.getName();
	}

	@Override
	public String getContentType() {
		return mimeType;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) != -1;) {
				out.write(b, 0, n);
			}
		} finally {
			in.close();
		}
	}
}
