package com.cyverix.sdk.http;

/**
 * 网络请求返回监听, called on the pool thread that ran the request.
 */
public interface ApiRequestListener {
	/** @param result the reply's body */
	void onSuccess(String result);

	/** @param statusCode the HTTP status of a failed reply, or -1 when no reply came */
	void onError(int statusCode);
}
