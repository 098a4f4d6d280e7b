/*
 * Checks, for each CyveRixApi action, which path the request reaches and which form fields it
 * carries, by reading the gateway's echo through Reply. Gateway's static block has already pointed
 * cyverix.host at a loopback GatewayStub. setUp builds a fresh CyveRixApi and clears
 * AppConfig.Token, so every test starts with no token. WebApi runs the requests on its pool, so
 * each check blocks in Reply.fields, which also asserts the path.
 */
package com.cyverix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.cyverix.sdk.Gateway.Reply;
import com.cyverix.sdk.config.AppConfig;
import com.cyverix.sdk.config.WebApi;
import com.cyverix.sdk.sdk.CyveRixApi;
import com.cyverix.sdk.utils.DeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.TreeMap;

/** Each server action through CyveRixApi against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CyveRixApiTest {
	/**
	 * Passed as the appkey, it only feeds the sign; the startup test checks that it is not sent as
	 * a field.
	 */
	private static final String KEY = "k3y";
	private final Context context = RuntimeEnvironment.getApplication();
	private CyveRixApi api;

	@Before
	public void setUp() throws Exception {
		// Resetting the singleton makes this test's DeviceInfo read from this test's Context.
		api = Gateway.newApi();
		// Token is static and survives between tests; the tests that set "tok" would otherwise
		// change what later tests send.
		AppConfig.Token = null;
	}

	@Test
	public void startUpSendsAppAndDeviceFields() throws Exception {
		// Robolectric lets the test fix ANDROID_ID, so androidid can be compared with a literal.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1d");
		Reply reply = new Reply();
		api.startInit(context, 42, KEY, "7", reply);
		Map<String, String> f = reply.fields("/v1/app/startup");
		DeviceInfo device = new DeviceInfo(context);
		// With Token null, startup is expected to send an empty access_token, whereas the SMS
		// action sends the text "null".
		assertEquals("", f.get("access_token"));
		assertEquals("42", f.get("appid"));
		assertEquals("7", f.get("campaign_id"));
		// The device field is expected to be the fixed value "1".
		assertEquals("1", f.get("device"));
		assertEquals(AppConfig.sdk_version, f.get("sdk_version"));
		assertEquals(context.getPackageName(), f.get("package_name"));
		assertEquals(device.getUuid(), f.get("uuid"));
		assertEquals(device.getImei(), f.get("imei"));
		assertEquals("a1d", f.get("androidid"));
		assertEquals(Build.MANUFACTURER, f.get("manufacturer"));
		assertEquals(Build.VERSION.RELEASE, f.get("version"));
		assertEquals(Build.MODEL, f.get("device_type"));
		assertEquals(device.getNetwork(), f.get("network"));
		// Only the width-by-height shape with positive numbers is checked, because the pixel
		// counts depend on Robolectric's default display.
		assertTrue(f.get("resolution").matches("[1-9]\\d*x[1-9]\\d*"));
		assertEquals(device.getOperator(), f.get("operator"));
		// This test sets no charging state, and the field is expected as 0.
		assertEquals("0", f.get("is_charged"));
		// A 32-digit lowercase hex sign is the shape that ApiTask's md5 produces.
		assertTrue(f.get("sign").matches("[0-9a-f]{32}"));
		assertFalse(f.containsKey("appkey"));
	}

	@Test
	public void smsSendsMobileAndNullTokenAsText() throws Exception {
		Reply reply = new Reply();
		api.startRequestSMS(context, KEY, "13800000000", "86", "1", reply);
		Map<String, String> f = reply.fields("/v1/user/sms");
		assertEquals("13800000000", f.get("mobile"));
		// A null token reaches the form as the four-letter text "null", unlike startup's empty
		// value.
		assertEquals("null", f.get("access_token"));
	}

	@Test
	public void registerByNameAndByPhone() throws Exception {
		Reply byName = new Reply();
		api.startRegister(context, KEY, "ann", "pw", byName);
		Map<String, String> f = byName.fields("/v1/user/regAccount");
		assertEquals("ann", f.get("uname"));
		assertEquals("pw", f.get("upass"));

		Reply byPhone = new Reply();
		api.startMobileRegister(context, KEY, "bob", "pw2", "13900000000", "1234", "86", byPhone);
		f = byPhone.fields("/v1/user/regPhone");
		assertEquals("13900000000", f.get("mobile"));
		assertEquals("bob", f.get("uname"));
		assertEquals("1234", f.get("code"));
	}

	@Test
	public void logInFourWays() throws Exception {
		// The token is set before all four logins, so each request is expected to carry it, the
		// guest login included.
		AppConfig.Token = "tok";
		Reply mobile = new Reply();
		api.startloginMoblie(context, KEY, "13800000000", "86", "5678", mobile);
		Map<String, String> f = mobile.fields("/v1/user/mobileLogin");
		assertEquals("5678", f.get("code"));
		assertEquals("tok", f.get("access_token"));

		Reply name = new Reply();
		api.starusreLogin(context, KEY, "ann", "pw", name);
		assertEquals("ann", name.fields("/v1/user/unameLogin").get("uname"));

		Reply auto = new Reply();
		api.starlAutoLogin(context, KEY, "login-token", auto);
		assertEquals("login-token", auto.fields("/v1/user/autoLogin").get("login_token"));

		Reply guest = new Reply();
		api.starguestLogin(context, KEY, guest);
		assertEquals("tok", guest.fields("/v1/user/guest").get("access_token"));
	}

	@Test
	public void logOut() throws Exception {
		AppConfig.Token = "tok";
		Reply reply = new Reply();
		api.starguserLoginout(context, KEY, reply);
		assertEquals("tok", reply.fields("/v1/user/loginout").get("access_token"));
	}

	@Test
	public void createOrder() throws Exception {
		Reply reply = new Reply();
		// The arguments are fourteen positional strings, and the asserted fields pin where cp9,
		// 6.00, East and x land.
		api.starCreate(context, KEY, "open1", "cp9", "Gems", "6.00", "r1", "Hero", "12", "1", "s3", "East", "x", reply);
		Map<String, String> f = reply.fields("/v1/od/place");
		assertEquals("cp9", f.get("cp_order_id"));
		assertEquals("6.00", f.get("amount"));
		assertEquals("East", f.get("server_name"));
		assertEquals("x", f.get("ext"));
	}

	@Test
	public void roleReport() throws Exception {
		Reply reply = new Reply();
		// The null in the server-name slot is expected to disappear from the form, because ApiTask
		// skips null values.
		api.starRole(context, KEY, "open1", "levelup", "r1", "Hero", "13", "1", "s3", null, "", reply);
		Map<String, String> f = reply.fields("/v1/role/stat");
		assertEquals("levelup", f.get("type"));
		assertEquals("13", f.get("level"));
		assertFalse(f.containsKey("server_name"));
	}

	@Test
	public void onlineHeartbeat() throws Exception {
		Reply reply = new Reply();
		// Another long positional list: the checks tie "300" to online_seconds and "2" to
		// vip_level.
		api.starOnline(context, KEY, "open1", "1", "r1", "Hero", "300", "13", "1", "s3", "East", "50", "900", "2", "", reply);
		Map<String, String> f = reply.fields("/v1/role/alive");
		assertEquals("300", f.get("online_seconds"));
		assertEquals("2", f.get("vip_level"));
	}

	@Test
	public void bugReport() throws Exception {
		Reply reply = new Reply();
		api.starbug(context, KEY, "open1", "crash on start", reply);
		Map<String, String> f = reply.fields("/v1/report/bug");
		assertEquals("crash on start", f.get("content"));
		// The bug report is expected to carry the network as DeviceInfo reads it at that moment.
		assertEquals(new DeviceInfo(context).getNetwork(), f.get("network"));
		// error_level is expected to be the fixed value "1", since the call passes no level.
		assertEquals("1", f.get("error_level"));
	}

	@Test
	public void directActions() throws Exception {
		Map<String, String> params = new TreeMap<>();
		params.put("channel", "ysdk");
		Reply login = new Reply();
		// startThreadRequest takes an action URL constant directly and bypasses CyveRixApi, so
		// only the params given here are sent, plus the sign.
		WebApi.startThreadRequest(WebApi.THIRD_PLATFORM_LOGIN, login, params, KEY);
		assertEquals("ysdk", login.fields("/v1/user/channel_login").get("channel"));

		Reply notify = new Reply();
		// The same map is reused because ApiTask only reads it.
		WebApi.startThreadRequest(WebApi.RECHARGE_NOTIFY, notify, params, KEY);
		assertEquals("ysdk", notify.fields("/v1/od/ysdkNotify").get("channel"));
	}
}
