/*
 * Static settings shared across the SDK: its version, the game's version and the token.
 */
package com.cyverix.sdk.config;

/**
 * SDK设置
 */
public class AppConfig {
	public static String sdk_version = "1.0.0";// SDK版本号
	public static String version;// 游戏包版本号，由游戏设置
	public static String Token;// 登录后游戏保存的access token，登录前为null
}
