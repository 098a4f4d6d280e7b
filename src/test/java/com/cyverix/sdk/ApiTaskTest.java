/*
 * Calls ApiTask.run directly on the test thread, against the shared gateway and against two
 * failing endpoints, to check the form body, the sign and the error codes. Each test first
 * registers its URL in WebApi.HttpTypeMap, because ApiTask takes the method from there.
 */
package com.cyverix.sdk;

import static org.junit.Assert.assertEquals;

import com.cyverix.sdk.Gateway.Reply;
import com.cyverix.sdk.config.WebApi;
import com.cyverix.sdk.http.ApiTask;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/** How one request is built and how its reply reaches the listener. */
public class ApiTaskTest {

	@Test
	public void bodyHoldsEncodedPairsInKeyOrderWithoutNullsThenSign() throws Exception {
		String url = Gateway.HOST + "/rule";
		WebApi.HttpTypeMap.put(url, "post");
		// A TreeMap fixes the iteration order to a, b, c, which makes both the body and the signed
		// text predictable.
		Map<String, String> params = new TreeMap<>();
		params.put("c", "1");
		params.put("b", null);
		params.put("a", "x y&z");
		Reply reply = new Reply();
		new ApiTask(url, reply, params, "appkey").run();
		// md5 of "a=x y&z&c=1appkey", worked out with md5sum
		assertEquals("{a=x y&z, c=1, sign=20b93385322271f471112231a8a9b4bb}", reply.fields("/v1/rule").toString());
	}

	@Test
	public void errorGivesTheStatusOfAFailedReply() throws Exception {
		HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		failing.createContext("/", exchange -> {
			// A length of -1 sends the 503 with no body, so ApiTask reads no body and reports 503.
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
		failing.start();
		try {
			assertEquals(503, errorFrom(failing.getAddress().getPort()));
		} finally {
			failing.stop(0);
		}
	}

	@Test
	public void errorGivesMinusOneWhenNoReplyCame() throws Exception {
		int closed;
		// Binding and then closing a port leaves one with nothing listening, so the connect fails
		// with an IOException and ApiTask reports -1.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closed = socket.getLocalPort();
		}
		assertEquals(-1, errorFrom(closed));
	}

	private static int errorFrom(int port) throws InterruptedException {
		String url = "http://127.0.0.1:" + port + "/v1/user/guest";
		WebApi.HttpTypeMap.put(url, "post");
		Reply reply = new Reply();
		// run finishes before error() is called, so the latch has already been released and
		// error() returns at once.
		new ApiTask(url, reply, Collections.singletonMap("time", "1"), "key").run();
		return reply.error();
	}
}
