/*
 * Shared test fixture: its static block starts one GatewayStub on a free loopback port and sets
 * the cyverix.host property to its /v1 base before any test uses WebApi. newApi clears
 * CyveRixApi's private static instance by reflection, so each caller gets a fresh SDK object.
 * Reply is the listener the tests wait on: either callback releases a one-shot latch, and fields
 * then parses the stub's JSON echo back into decoded form fields.
 */
package com.cyverix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyverix.sdk.http.ApiRequestListener;
import com.cyverix.sdk.sdk.CyveRixApi;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.GatewayStub;

/**
 * Starts one GatewayStub on loopback and points WebApi at it; use it before WebApi is loaded.
 */
public final class Gateway {
	public static final String HOST;

	static {
		try {
			HttpServer server = GatewayStub.start(0);
			// Port 0 lets the system choose a free port, so the real port is read back from the
			// server.
			HOST = "http://127.0.0.1:" + server.getAddress().getPort() + "/v1";
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// The property is set only after HOST is known, and WebApi must read it afterwards, hence
		// the rule to use this class before WebApi loads.
		System.setProperty("cyverix.host", HOST);
	}

	/** The SDK as a new process of the game finds it: no DeviceInfo from an earlier test's Context. */
	public static CyveRixApi newApi() throws ReflectiveOperationException {
		Field instance = CyveRixApi.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// The field is static, so the target object is null, and setting it to null makes get()
		// build a new instance.
		instance.set(null, null);
		return CyveRixApi.get();
	}

	/** A listener that keeps the reply and lets the test wait for it. */
	public static final class Reply implements ApiRequestListener {
		/**
		 * A count of 1 means the first callback releases the waiter and any later countDown
		 * changes nothing.
		 */
		private final CountDownLatch done = new CountDownLatch(1);
		/**
		 * volatile lets the test thread see values written on the pool thread.
		 */
		private volatile String result;
		private volatile int status;

		@Override
		public void onSuccess(String result) {
			this.result = result;
			done.countDown();
		}

		@Override
		public void onError(int statusCode) {
			status = statusCode;
			done.countDown();
		}

		/** Waits for an error and gives its status. */
		public int error() throws InterruptedException {
			assertTrue("no reply", done.await(10, TimeUnit.SECONDS));
			// An error must come with no body, so a success reply fails here.
			assertEquals(null, result);
			return status;
		}

		/** Waits for the echo of a request to path and gives the form fields the gateway got. */
		public Map<String, String> fields(String path) throws InterruptedException {
			assertTrue("no reply", done.await(10, TimeUnit.SECONDS));
			assertTrue("error " + status, result != null);
			assertEquals(path, match("path", result));
			Map<String, String> fields = new LinkedHashMap<>();
			// Example: "a=x+y%26z&c=1&sign=…" becomes a="x y&z", c="1", sign=…; split with limit 2
			// keeps any '=' inside a value.
			for (String pair : match("body", result).split("&")) {
				String[] kv = pair.split("=", 2);
				fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
			return fields;
		}

		private static String match(String key, String json) {
			// The capture stops at the next quote, which is enough because the form body is
			// URL-encoded and holds no quotes or backslashes for the stub to escape.
			Matcher m = Pattern.compile("\"" + key + "\":\"([^\"]*)\"").matcher(json);
			assertTrue(json, m.find());
			return m.group(1);
		}
	}
}
