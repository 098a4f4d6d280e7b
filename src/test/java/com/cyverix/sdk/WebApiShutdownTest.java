/*
 * Checks that once WebApi.shutdown has run, a new startThreadRequest is refused with
 * RejectedExecutionException instead of being queued.
 */
package com.cyverix.sdk;

import com.cyverix.sdk.Gateway.Reply;
import com.cyverix.sdk.config.WebApi;

import org.junit.Test;

import java.util.Collections;
import java.util.concurrent.RejectedExecutionException;

/**
 * Runs without Robolectric on purpose: the WebApi shut down here is the plain class loader's, so
 * the Robolectric sandbox's WebApi, shared by the other test classes, keeps its pool.
 */
public class WebApiShutdownTest {

	@Test(expected = RejectedExecutionException.class)
	public void requestAfterShutdownIsRefused() {
		WebApi.shutdown();
		// No reply is awaited, because the call itself must throw.
		WebApi.startThreadRequest(Gateway.HOST + "/user/guest", new Reply(), Collections.singletonMap("time", "1"), "key");
	}
}
