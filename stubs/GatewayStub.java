/*
 * GatewayStub: a plain stand-in for the SDK's game server (sign-in, orders, reports), which is not
 * rebuilt here. It answers every POST with 200 and a small JSON echoing the request's path and raw
 * form body; any other method gets 405. JDK only, listening on 127.0.0.1.
 * Run: java stubs/GatewayStub.java PORT
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class GatewayStub {
	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("GatewayStub listening on http://127.0.0.1:" + server.getAddress().getPort());
	}

	/** Starts the stand-in on the given loopback port (0 for any free one). */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", GatewayStub::handle);
		server.start();
		return server;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		byte[] reply = new byte[0];
		int status = 405;
		if ("POST".equals(exchange.getRequestMethod())) {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			reply = ("{\"code\":0,\"path\":\"" + json(exchange.getRequestURI().getPath())
					+ "\",\"body\":\"" + json(body) + "\"}").getBytes(StandardCharsets.UTF_8);
			status = 200;
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		}
		exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	private static String json(String text) {
		StringBuilder out = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				out.append('\\').append(c);
			} else if (c < 0x20) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}
}
