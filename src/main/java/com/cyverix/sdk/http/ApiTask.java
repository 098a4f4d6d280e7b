/*
 * Runs on whichever thread calls run: it opens the connection, takes the HTTP method from
 * WebApi.HttpTypeMap under the same URL string, posts the form from formBody and reads the body
 * only on a 200. The listener then gets onSuccess with that body or onError with the status, where
 * -1 means an IOException came before any status was read. The sign covers the unencoded values
 * followed by appkey, and appkey is not added as a form field.
 */
package com.cyverix.sdk.http;

import com.cyverix.sdk.config.WebApi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;

/**
 * Sends one signed request to its action URL and hands the reply to the listener.
 */
public class ApiTask implements ApiAsyncTask {
	private final String url;
	private final ApiRequestListener listener;
	private final Map<String, String> params;
	private final String appkey;

	public ApiTask(String url, ApiRequestListener listener, Map<String, String> params, String appkey) {
		this.url = url;
		this.listener = listener;
		this.params = params;
		this.appkey = appkey;
	}

	@Override
	public void run() {
		int status;
		String body = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// The lookup uses the exact URL string, so every URL needs an entry in HttpTypeMap;
			// the tests put "post" there before running a task.
			conn.setRequestMethod(WebApi.HttpTypeMap.get(url).toUpperCase(Locale.ROOT));
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(formBody().getBytes(StandardCharsets.UTF_8));
			}
			status = conn.getResponseCode();
			// A non-200 reply leaves body null, so its status reaches onError and its body is not
			// read.
			if (status == HttpURLConnection.HTTP_OK) {
				try (InputStream in = conn.getInputStream()) {
					body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
			}
		} catch (IOException e) {
			status = -1;
		}
		if (body != null) {
			listener.onSuccess(body);
		} else {
			listener.onError(status);
		}
	}

	/** Each pair in the map's order, URL-encoded and without null values, then their sign. */
	private String formBody() {
		StringBuilder form = new StringBuilder();
		StringBuilder signed = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() == null) {
				continue;
			}
			// The '&' goes only between signed pairs, while the form ends every pair with '&', so
			// "sign=" can be appended directly.
			if (signed.length() > 0) {
				signed.append('&');
			}
			signed.append(e.getKey()).append('=').append(e.getValue());
			form.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8)).append('&');
		}
		// Example: {a="x y&z", b=null, c="1"} with appkey "appkey" signs "a=x y&z&c=1appkey" and
		// sends "a=x+y%26z&c=1&sign=" followed by that MD5.
		return form.append("sign=").append(md5(signed + appkey)).toString();
	}

	/** Lowercase hex MD5 of the UTF-8 text. */
	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			// BigInteger drops leading zero bytes, so %032x pads the hex back to 32 digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
