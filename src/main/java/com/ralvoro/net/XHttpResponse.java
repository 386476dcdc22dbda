package com.ralvoro.net;

import com.ralvoro.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * The reply XHttpConnect.execute() fills in. The content stream is left open until toString()
 * reads it.
 */
public class XHttpResponse {
	private int responseCode;
	private String responseMessage;
	private InputStream contentStream;
	private int contentLength;
	private String contentEncoding;
	private String contentType;
	private Map<String, String> headers;

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	public void setContentStream(InputStream contentStream) {
		this.contentStream = contentStream;
	}

	public void setContentLength(int contentLength) {
		this.contentLength = contentLength;
	}

	public void setContentEncoding(String contentEncoding) {
		this.contentEncoding = contentEncoding;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	/**
	 * The body text, read once and closed: a gzip content encoding is unpacked, and the charset
	 * comes from the content type (or from a content encoding that names a charset), else UTF-8.
	 * Gives "" when there is no body or reading fails.
	 */
	@Override
	public String toString() {
		if (contentStream == null)
			return "";
		InputStream in = contentStream;
		contentStream = null;
		try {
			if (contentEncoding != null && contentEncoding.toLowerCase(Locale.US).contains("gzip"))
				in = new GZIPInputStream(in);
			ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.max(contentLength, 256));
			IOUtils.copyNoClose(in, bos);
			return bos.toString(charset());
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			IOUtils.close(in);
		}
	}

	private String charset() {
		if (contentType != null) {
			int i = contentType.toLowerCase(Locale.US).indexOf("charset=");
			if (i >= 0) {
				String cs = contentType.substring(i + 8).split(";")[0].trim().replace("\"", "");
				if (isCharset(cs))
					return cs;
			}
		}
		return isCharset(contentEncoding) ? contentEncoding : "UTF-8";
	}

	private static boolean isCharset(String name) {
		try {
			return name != null && Charset.isSupported(name);
		} catch (Exception e) {
			return false;
		}
	}
}
