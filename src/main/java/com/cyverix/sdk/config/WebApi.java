/*
 * Builds the SDK's endpoint URLs from one host and runs each request on a shared cached thread
 * pool. The host comes from the system property "cyverix.host", with a built-in default.
 * HttpTypeMap marks every endpoint as "post". startThreadRequest wraps the URL, listener,
 * parameters and key in an ApiTask and hands it to the pool. shutdown ends all later use of the
 * pool.
 */
package com.cyverix.sdk.config;

import com.cyverix.sdk.http.ApiAsyncTask;
import com.cyverix.sdk.http.ApiRequestListener;
import com.cyverix.sdk.http.ApiTask;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * WEB接口管理类
 */
public class WebApi {
	@SuppressWarnings("unused")
	private static final String LOGTAG = "WebApi";
	/**
	 * Read once when the class loads, so setting the property later leaves every URL below
	 * unchanged.
	 */
	private static final String HOST = System.getProperty("cyverix.host", "https://gateway.example/v1");// 所有请求发往这个域名
	/**
	 * Keyed by the full URL string, so a lookup must use the same URL the constants below build.
	 */
	public static Map<String, String> HttpTypeMap = new HashMap<String, String>();
	
	public static final String ACTION_INIT = HOST + "/app/startup";// SDK启动并初始化
	public static final String ACTION_SMS = HOST + "/user/sms";// 发送用户手机验证码
	public static final String ACTION_PHONE_LOGIN = HOST + "/user/mobileLogin";// 用户手机号登录
	public static final String ACTION_USERREGISTER = HOST + "/user/regAccount";// 用户普通注册
	public static final String ACTION_USRRLOGIN = HOST + "/user/unameLogin";// 普通用户登录
	public static final String ACTION_AUTOLOGIN = HOST + "/user/autoLogin";// 用户token自动登录
	public static final String ACTION_PHONE_REGISTER = HOST + "/user/regPhone";// 用户手机号注册
	public static final String ACTION_GUEST = HOST + "/user/guest";// 游客登录
	public static final String ACTION_CREATE = HOST + "/od/place";// 创建订单
	public static final String ACTION_REPORT = HOST + "/role/stat";// 游戏角色信息上报
	public static final String ACTION_LOGINOUT = HOST + "/user/loginout";// 用户注销
	public static final String ACTION_BUG = HOST + "/report/bug";// 闪神游戏SDK与游戏BUG反馈
	public static final String ACTION_ONLINE = HOST + "/role/alive";// 在线心跳接口
	public static final String THIRD_PLATFORM_LOGIN = HOST + "/user/channel_login";
	public static final String RECHARGE_NOTIFY = HOST + "/od/ysdkNotify";
	
	private static ExecutorService threadPool = null;

	static{
		// Runs after the field initializers above in textual order, so these keys are the finished
		// URLs.
		HttpTypeMap.put(ACTION_INIT, "post");
		HttpTypeMap.put(ACTION_SMS, "post");
		HttpTypeMap.put(ACTION_PHONE_LOGIN, "post");
		HttpTypeMap.put(ACTION_USERREGISTER, "post");
		HttpTypeMap.put(ACTION_USRRLOGIN, "post");
		HttpTypeMap.put(ACTION_AUTOLOGIN, "post");
		HttpTypeMap.put(ACTION_PHONE_REGISTER, "post");
		HttpTypeMap.put(ACTION_GUEST, "post");
		HttpTypeMap.put(ACTION_LOGINOUT, "post");
		HttpTypeMap.put(ACTION_CREATE, "post");
		HttpTypeMap.put(ACTION_REPORT, "post");
		HttpTypeMap.put(ACTION_BUG, "post");
		HttpTypeMap.put(ACTION_ONLINE, "post");
		HttpTypeMap.put(THIRD_PLATFORM_LOGIN, "post");
		HttpTypeMap.put(RECHARGE_NOTIFY, "post");
		
		// Threads are created on demand and idle ones are reused, so the number of concurrent
		// requests is unbounded.
		threadPool =	 Executors.newCachedThreadPool(); // 创建一个线程池缓存
	}

	/**
	 * 发送网络请求
	 * @param webApi
	 *            网络请求API
	 * @param listener
	 *            网络请求返回监听
	 * @param params
	 * @param appkey
	 * @return
	 */
	public static ApiAsyncTask startThreadRequest(String webApi, ApiRequestListener listener, Map<String, String> params,String appkey) {
		ApiAsyncTask task = new ApiTask(webApi, listener, params,appkey);
		// Returns at once, and the task runs later on a pool thread.
		threadPool.execute(task);
		return task;
	}
	
	
	
	/**
	 * 关闭线程池
	 */
	public static void shutdown(){
		
		// The pool is never recreated, so after this, execute rejects any later request with
		// RejectedExecutionException.
		threadPool.shutdown();
	}

}
