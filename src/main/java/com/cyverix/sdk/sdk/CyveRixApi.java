package com.cyverix.sdk.sdk;

import android.content.Context;

import com.cyverix.sdk.config.AppConfig;
import com.cyverix.sdk.config.WebApi;
import com.cyverix.sdk.http.ApiAsyncTask;
import com.cyverix.sdk.http.ApiRequestListener;
import com.cyverix.sdk.utils.DeviceInfo;
import com.cyverix.sdk.utils.Utils;

import java.util.TreeMap;

/**
 * Builds the parameter map for each server action and hands it to WebApi, which runs the request
 * on another thread; every method returns without waiting for the reply.
 */
public class CyveRixApi {
	private static CyveRixApi instance = null;
	private static int DEVICE = 1; //device = 1 表示android, device = 2 表示iOS 
	
	DeviceInfo deviceInfo;//设备信息
	
	private CyveRixApi() {
	}
	
	/**
	 * Lazily creates the single shared instance on the first call.
	 */
	public static CyveRixApi get() {
		if (null == instance) {
			instance = new CyveRixApi();
		}
		return instance;
	}
	

	/**
	 * 获取初始化参数
	 * @param context
	 * @param appid	
	 * @param appkey
	 * @param campaignid 渠道/媒体 id
	 * @param listener 网络请求返回监听
	 */
	public ApiAsyncTask startInit(Context context, int appid,String appkey,String campaignid,ApiRequestListener listener) {
		// DeviceInfo is built from the first context passed to startInit or starbug; contexts
		// passed later are not used for it.
		if(deviceInfo==null){
			deviceInfo=new DeviceInfo(context);
		}
		// TreeMap keeps keys in ascending order, so the parameters reach the request task sorted
		// by name whatever order the put calls run in.
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("access_token",""); //access_token  获取闪神SDK的token请用空字符串传给服务器，不能为空
		// Integer division drops the milliseconds, so 1234567 ms becomes "1234".
		params.put("time",System.currentTimeMillis()/1000+""); //time  用户请求接口时的秒级时间戳
		params.put("appid",appid+""); //appid 平台的唯一标识
		params.put("campaign_id",campaignid+""); //campaign_id 渠道/媒体 id
		params.put("package_name",deviceInfo.getPackagename()+""); //package_name 安卓包名
		params.put("device",DEVICE +""); //device = 1 表示android, device = 2 表示iOS 
		params.put("sdk_version",AppConfig.sdk_version +""); //sdk_version SDK版本号
		params.put("package_version",AppConfig.version +""); //package_version 游戏包版本号
		// This value is stored without +"", so a null version stays null instead of becoming the
		// text "null".
		params.put("game_version",Utils.getVersion(context)); //game_version 玩家游戏版本号
		params.put("uuid",deviceInfo.getUuid()+""); //uuid 设备标识,用于标记区分设备
		// These are iOS identifiers, so Android sends them as empty strings.
		params.put("idfa","");
		params.put("idfv","");
		params.put("imei",deviceInfo.getImei()+""); //imei 国际移动设备ID，IEMI码
		params.put("androidid",deviceInfo.getSystemId()+"");
		params.put("manufacturer",deviceInfo.getDevicebrand()+"");
		params.put("version",deviceInfo.getSystemVer()+"");
		params.put("device_type",deviceInfo.getModel()+"");
		params.put("network",deviceInfo.getNetwork()+"");
		params.put("resolution",deviceInfo.getDeviceScreen()+"");
		params.put("operator",deviceInfo.getOperator() +"");
		params.put("is_charged",deviceInfo.getIs_charged() +""); 
	
		// The appkey is handed to the task alongside the map, not put into it.
		return WebApi.startThreadRequest(WebApi.ACTION_INIT,
				 listener, params,appkey);
	}
	
	/**
	 * 获取短信验证码接口
	 * 
	 * @param context
	 * @param appkey
	 * @param mobile 手机号
	 * @param codearea 区号
	 * @param type 类型
	 * @param listener 网络请求返回监听
	 * @return
	 */
	public ApiAsyncTask startRequestSMS(Context context,String appkey, String mobile,String codearea, String type, ApiRequestListener listener) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		// Appending "" turns a null token or argument into the literal text "null", so the map
		// holds that text rather than a null.
		params.put("access_token",AppConfig.Token+"");
		params.put("time",System.currentTimeMillis()/1000+"");
		params.put("mobile",mobile+"");
		return WebApi.startThreadRequest(WebApi.ACTION_SMS,
				 listener, params,appkey);
	}
	
	/**
	 * 手机号登录接口
	 * @param context
	 * @param appkey
	 * @param mobile 手机号
	 * @param codearea 区号
	 * @param code 验证码
	 * @param listener
	 * @return
	 */
	public ApiAsyncTask startloginMoblie(Context context,String appkey, String mobile,String codearea, String code,ApiRequestListener listener){
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("access_token",AppConfig.Token+"");
		params.put("time",System.currentTimeMillis()/1000+"");
		params.put("mobile",mobile+"");
		// The code is stored without +"", so a null code stays null here rather than becoming
		// "null".
		params.put("code",code);
		return WebApi.startThreadRequest(WebApi.ACTION_PHONE_LOGIN,
				 listener, params,appkey);
	}
	
	/**
	 * 普通注册
	 * @param context
	 * @param appkey
	 * @param username 用户名
	 * @param password 密码
	 * @param listener 网络请求返回监听
	 * @return
	 */
	public ApiAsyncTask startRegister(Context context, String appkey,String username, String password,ApiRequestListener listener) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("access_token",AppConfig.Token+"");
		params.put("time",System.currentTimeMillis()/1000+"");
		params.put("uname",username+"");
		params.put("upass",password+"");
		return WebApi.startThreadRequest(WebApi.ACTION_USERREGISTER,
				 listener, params,appkey);
		
	}
	
	/**
	 * 手机号注册
	 * @param context
	 * @param appkey
	 * @param username 用户名
	 * @param password 密码
	 * @param mobile 手机号
	 * @param code 验证码
	 * @param codearea 区号
	 * @param listener 网络请求返回监听
	 * @return
	 */
	public ApiAsyncTask startMobileRegister(Context context,String appkey, String username, String password,String mobile,String code, String codearea,ApiRequestListener listener) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("access_token",AppConfig.Token+"");
		params.put("time",System.currentTimeMillis()/1000+"");
		params.put("mobile",mobile+"");
		params.put("uname",username+"");
		params.put("upass",password+"");
		params.put("code",code+"");
		return WebApi.startThreadRequest(WebApi.ACTION_PHONE_REGISTER,
				 listener, params,appkey);

	}
	
	/**
	 * 自动登录接口
	 * @param context
	 * @param appkey
	 * @param logintoken token
	 * @param listener
	 * @return
	 */
	public ApiAsyncTask starlAutoLogin(Context context,String appkey,String logintoken,ApiRequestListener listener){
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("access_token",AppConfig.Token+"");
		params.put("time",System.currentTimeMillis()/1000+"");
		// A null login token also stays null in the map, because TreeMap accepts null values.
		params.put("login_token",logintoken);
		return WebApi.startThreadRequest(WebApi.ACTION_AUTOLOGIN,
				 listener, params,appkey);
	}
	
	/**
	 * 普通用户登录接口
	 * @param context
	 * @param appkey
	 * @param username 用户名
	 * @param pwd 用户密码
	 * @param listener 网络请求返回监听
	 * 
	 * @return
	 */
	public ApiAsyncTask starusreLogin(Context context,String appkey,String username,String pwd,ApiRequestListener listener){
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("access_token",AppConfig.Token+"");
		params.put("time",System.currentTimeMillis()/1000+"");
		params.put("uname",username+"");
		params.put("upass",pwd+"");
		return WebApi.startThreadRequest(WebApi.ACTION_USRRLOGIN,
				 listener, params,appkey);
	}
	
	/**
	 * 游客登录接口
	 * @param context
	 * @param appkey
	 * @param listener 网络返回监听
	 * @return
	 */
	public ApiAsyncTask starguestLogin(Context context,String appkey,ApiRequestListener listener){
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("access_token",AppConfig.Token+"");
		params.put("time",System.currentTimeMillis()/1000+"");
		return WebApi.startThreadRequest(WebApi.ACTION_GUEST,
				 listener, params,appkey);
	}
	
	/**
	 * 创建订单接口
	 * @param context
	 * @param appkey
	 * @param openid 用户openid
	 * @param cporderid cp订单id
	 * @param ordername 订单名称
	 * @param amount 金额
	 * @param roleid 角色id
	 * @param rolename 角色名
	 * @param level 角色等级
	 * @param gender 性别
	 * @param serverno 服务器编号
	 * @param servername 服务器名称
	 * @param ext 游戏订单扩展自定义字段
	 * @param listener 网络返回监听
	 * @return
	 */
	public ApiAsyncTask starCreate(Context context,String appkey,String openid,String cporderid,String ordername,String amount,String roleid,String rolename,String level,String gender,String serverno,String servername,String ext,ApiRequestListener listener){
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("access_token",AppConfig.Token+"");
		params.put("time",System.currentTimeMillis()/1000+"");
		params.put("openid",openid +"");
		params.put("cp_order_id",cporderid +"");
		params.put("order_name", ordername+"");
		// The amount is passed on as the text the caller gives; no numeric check or formatting
		// happens here.
		params.put("amount",amount+"");
		params.put("role_id",roleid+"");
		params.put("role_name",rolename+"");
		params.put("level",level+"");
		params.put("gender",gender+"");
		params.put("server_no",serverno+"");
		// server_name has no +"", so a null server name stays null, unlike the other fields in
		// this map.
		params.put("server_name",servername);
		params.put("ext",ext+"");
		return WebApi.startThreadRequest(WebApi.ACTION_CREATE,
				 listener, params,appkey);
	}
	
	/**
	 * 游戏角色信息上报接口
	 * @param context
	 * @param appkey
	 * @param openid
	 * @param type
	 * @param roleid
	 * @param rolename
	 * @param level
	 * @param gender
	 * @param serverno
	 * @param servername
	 * @param ext
	 * @param listener
	 * @return
	 */
	public ApiAsyncTask starRole(Context context,String appkey,String openid,String type,String roleid,String rolename,String level,String gender,String serverno,String servername,String ext,ApiRequestListener listener){
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("access_token",AppConfig.Token+"");
		params.put("time",System.currentTimeMillis()/1000+"");
		params.put("openid",openid +"");
		params.put("type",type +"");
		params.put("role_id",roleid +"");
		params.put("role_name", rolename+"");
		params.put("level",level+"");
		params.put("gender",gender+"");
		params.put("server_no",serverno+"");
		params.put("server_name",servername);
		params.put("ext",ext+"");
		return WebApi.startThreadRequest(WebApi.ACTION_REPORT,
				 listener, params,appkey);
	}
	
	/**
	 * 用户注销接口
	 * @param context
	 * @param appkey
	 * @param listener 网络请求返回监听
	 * @return
	 */
	public ApiAsyncTask starguserLoginout(Context context,String appkey,ApiRequestListener listener){
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("access_token",AppConfig.Token+"");
		params.put("time",System.currentTimeMillis()/1000+"");
		return WebApi.startThreadRequest(WebApi.ACTION_LOGINOUT,
				 listener, params,appkey);
	}
	
	/**
	 * BUG反馈接口
	 * @param context
	 * @param appkey
	 * @param openid
	 * @param content
	 * @param listener 网络请求返回监听
	 * @return
	 */
	public ApiAsyncTask starbug(Context context,String appkey,String openid,String content,ApiRequestListener listener){
		// Only this method and startInit create deviceInfo, because only they read device fields.
		if(deviceInfo==null){
			deviceInfo=new DeviceInfo(context);
		}

		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("access_token",AppConfig.Token+"");
		params.put("time",System.currentTimeMillis()/1000+"");
		params.put("openid",openid+"");
		params.put("network",deviceInfo.getNetwork()+"");
		params.put("content",content +"");
		// Every report from this method is sent with error level 1.
		params.put("error_level", "1");
		return WebApi.startThreadRequest(WebApi.ACTION_BUG,
				 listener, params,appkey);
	}
	
	/**
	 * 在线心跳接口
	 * @param context
	 * @param appkey
	 * @param openid
	 * @param type
	 * @param roleid
	 * @param rolename
	 * @param seconds
	 * @param level
	 * @param gender
	 * @param serverno
	 * @param servername
	 * @param balance
	 * @param power
	 * @param viplevel
	 * @param ext
	 * @param listener
	 * @return
	 */
	public ApiAsyncTask starOnline(Context context,String appkey,String openid,String type,String roleid,String rolename,String seconds,String level,String gender,String serverno,String servername,String balance,String power,String viplevel,String ext,ApiRequestListener listener){
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("access_token",AppConfig.Token+"");
		params.put("time",System.currentTimeMillis()/1000+"");
		params.put("openid",openid +"");
		params.put("role_id",roleid +"");
		params.put("role_name", rolename+"");
		// Seconds, levels, balance and power are sent as the strings the caller supplies, with no
		// conversion.
		params.put("online_seconds",seconds +"");
		params.put("level",level +"");
		params.put("gender",gender +"");
		params.put("server_no",serverno +"");
		params.put("server_name",servername );
		params.put("balance",balance +"");
		params.put("power", power+"");
		params.put("vip_level", viplevel+"");
		params.put("ext", ext+"");

		return WebApi.startThreadRequest(WebApi.ACTION_ONLINE,
				 listener, params,appkey);
	}

}
