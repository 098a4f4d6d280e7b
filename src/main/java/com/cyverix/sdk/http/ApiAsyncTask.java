package com.cyverix.sdk.http;

/**
 * A request that WebApi runs on its thread pool.
 */
public interface ApiAsyncTask extends Runnable {
}
