/*
 * Walks a game's usual call order against a gateway that is already running: start the SDK, log
 * in, then place an order, printing each reply. The listener is called on a pool thread, so the
 * one-slot queue makes each step wait for the previous reply. WebApi.shutdown runs last, and after
 * it this class loader's WebApi refuses new requests.
 */
package com.cyverix.sdk;

import android.content.Context;

import com.cyverix.sdk.config.WebApi;
import com.cyverix.sdk.http.ApiRequestListener;
import com.cyverix.sdk.sdk.CyveRixApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * The game's part: start the SDK, log in, place an order, print each reply, then stop.
 * Run while the gateway stand-in listens:
 * mvn -q test -Dtest=Example -Dcyverix.host=http://127.0.0.1:PORT/v1
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	private static final String APPKEY = "example-appkey";
	/**
	 * Capacity 1 is enough because each reply is taken before the next call; a second pending
	 * reply would make add throw.
	 */
	private final BlockingQueue<String> replies = new ArrayBlockingQueue<>(1);
	private final ApiRequestListener listener = new ApiRequestListener() {
		@Override
		public void onSuccess(String result) {
			replies.add(result);
		}

		@Override
		public void onError(int statusCode) {
			replies.add("error " + statusCode);
		}
	};

	@Test
	public void run() throws InterruptedException {
		Context context = RuntimeEnvironment.getApplication();
		CyveRixApi api = CyveRixApi.get();
		// The same APPKEY must go to every call, because it signs each request.
		api.startInit(context, 1001, APPKEY, "1", listener);
		System.out.println("startInit: " + replies.take());
		api.starusreLogin(context, APPKEY, "player1", "secret", listener);
		System.out.println("login: " + replies.take());
		api.starCreate(context, APPKEY, "openid-1", "order-1", "100 gems", "6.00", "role-1", "Hero",
				"10", "1", "s1", "Server 1", "", listener);
		System.out.println("order: " + replies.take());
		// After this, startThreadRequest throws RejectedExecutionException, as WebApiShutdownTest
		// checks.
		WebApi.shutdown();
	}
}
