/*
 * Sends blocking HTTP requests built from one flat String map: sendRequest does a form GET or
 * POST, and uploadFile does a multipart POST with one file. Both open the connection through
 * open() for the timeouts and finish in read(), which accepts only status 200 and returns the body
 * as UTF-8 text. IOExceptions come out as _HttpException.
 */
package com.obvovio.base.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * <p>说明： LaneHttp的网络请求. The map's "laneUrl" is the address, every other entry a form field.
 */
public class HttpTool {

	private static final String URL_KEY = "laneUrl";
	private static final String UTF8 = "UTF-8";
	/**
	 * Connect and read timeout in milliseconds (20 s).
	 */
	private static final int TIMEOUT = 20000;

	/** method 2 POSTs the fields form-encoded, any other method GETs them as a query. */
	public static String sendRequest(Context context, Map<String, String> params, int method)
			throws _HttpException {
		try {
			String url = params.get(URL_KEY);
			// Built once for both paths; the field order follows the map's iteration order.
			String query = encode(params);
			if (method != 2) {
				return read(open(url + "?" + query));
			}
			HttpURLConnection conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			// The body must be written and closed before read() asks for the response code.
			OutputStream out = conn.getOutputStream();
			out.write(query.getBytes(UTF8));
			out.close();
			return read(conn);
		} catch (IOException e) {
			throw new _HttpException(e);
		}
	}

	/** Posts the fields and the file as multipart/form-data, the file under fieldName. */
	public static String uploadFile(Map<String, String> params, String fieldName,
			String fileName, File file) throws _HttpException {
		// Made unique per call from the current time in milliseconds.
		String boundary = "----LaneHttp" + System.currentTimeMillis();
		try {
			HttpURLConnection conn = open(params.get(URL_KEY));
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			for (Map.Entry<String, String> e : params.entrySet()) {
				// The address entry is not sent as a form part.
				if (!URL_KEY.equals(e.getKey())) {
					write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\""
							+ e.getKey() + "\"\r\n\r\n" + value(e.getValue()) + "\r\n");
				}
			}
			// The file part comes after all the text fields and is sent as raw bytes.
			write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fieldName
					+ "\"; filename=\"" + fileName
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
			InputStream in = new FileInputStream(file);
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			// The closing boundary, with its trailing "--", ends the multipart body.
			write(out, "\r\n--" + boundary + "--\r\n");
			out.close();
			return read(conn);
		} catch (IOException e) {
			throw new _HttpException(e);
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws IOException, _HttpException {
		try {
			int code = conn.getResponseCode();
			// Any status other than 200, even another 2xx, becomes an _HttpException naming the
			// code and the URL.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new _HttpException("HTTP " + code + " from " + conn.getURL());
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			copy(in, body);
			in.close();
			return body.toString(UTF8);
		} finally {
			// Runs on success and on every error path, releasing the connection.
			conn.disconnect();
		}
	}

	private static String encode(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (URL_KEY.equals(e.getKey())) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Keys and values are percent-encoded as UTF-8; a null value is sent as an empty
			// string, so key name mapped to null gives "name=".
			sb.append(URLEncoder.encode(e.getKey(), UTF8)).append('=')
					.append(URLEncoder.encode(value(e.getValue()), UTF8));
		}
		return sb.toString();
	}

	private static String value(String value) {
		return value == null ? "" : value;
	}

	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes(UTF8));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		// Copies in 8 KB chunks until the end of the stream; neither stream is closed here.
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
