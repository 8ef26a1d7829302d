/*
 * Two blocking GET helpers over HttpURLConnection. One reads a single response header, because the
 * feed answers there; the other reads the whole body as UTF-8 text. Each opens its own connection
 * and always disconnects it in finally, even when the read throws.
 */
package com.mellatix.quicksmsquotes;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CustomHttpClient {

	// the feed answers in response headers: returns the value of the named header
	public static String executeHttpGet(String url, String header)
			throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url)
				.openConnection();
		try {
			// Asking for the status sends the request and lets a failed connection throw to the
			// caller, where getHeaderField on its own would return null. A missing header,
			// including on an error status, still comes back as null.
			connection.getResponseCode();
			return connection.getHeaderField(header);
		} finally {
			connection.disconnect();
		}
	}

	// returns the response body as text
	public static String executeHttpGetBody(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url)
				.openConnection();
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
