/*
 * Drives DeviceInfo through Robolectric shadows to check three things: network and charge state
 * are read at call time, the UUID persists, and game_version follows the package's versionName.
 * The shadows swap the active network and the sticky battery broadcast between calls on one
 * DeviceInfo, and these tests pass only because DeviceInfo does not cache either value.
 */
package com.cyverix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import com.cyverix.sdk.Gateway.Reply;
import com.cyverix.sdk.utils.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The rules behind the device and app fields of start-up and bug reports. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void networkIsReadAtEachCall() {
		DeviceInfo device = new DeviceInfo(context);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
		assertEquals("wifi", device.getNetwork());
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
		assertEquals("mobile", device.getNetwork());
		// With no active network, getNetwork falls back to "none".
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("none", device.getNetwork());
	}

	@Test
	public void chargedWhileChargingOrFullOnPower() {
		DeviceInfo device = new DeviceInfo(context);
		assertEquals(1, batteryThen(device, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB));
		assertEquals(1, batteryThen(device, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC));
		// A full battery that is unplugged counts as not charged.
		assertEquals(0, batteryThen(device, BatteryManager.BATTERY_STATUS_FULL, 0));
		assertEquals(0, batteryThen(device, BatteryManager.BATTERY_STATUS_DISCHARGING, 0));
	}

	@Test
	public void uuidIsKeptForTheDevice() {
		String uuid = new DeviceInfo(context).getUuid();
		// 36 is the 32 hex digits plus the 4 hyphens of UUID.toString.
		assertEquals(36, uuid.length());
		// The second DeviceInfo has no state of its own, so an equal value proves it came from
		// preferences.
		assertEquals(uuid, new DeviceInfo(context).getUuid());
	}

	@Test
	public void gameVersionSentOnlyWhenThePackageHasOne() throws Exception {
		// The mutable PackageInfo lets the test change versionName between two startups without
		// reinstalling the app.
		PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
		info.versionName = "2.5.0";
		Reply with = new Reply();
		Gateway.newApi().startInit(context, 1, "key", "1", with);
		assertEquals("2.5.0", with.fields("/v1/app/startup").get("game_version"));

		info.versionName = null;
		Reply without = new Reply();
		Gateway.newApi().startInit(context, 1, "key", "1", without);
		// With no versionName, startup is expected to leave out game_version entirely rather than
		// send an empty value.
		assertFalse(without.fields("/v1/app/startup").containsKey("game_version"));
	}

	private static NetworkInfo network(int type) {
		// A connected state makes getNetwork pass its isConnected check and decide by type alone.
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
	}

	private int batteryThen(DeviceInfo device, int status, int plugged) {
		// Each sticky broadcast replaces the last battery intent, which getIs_charged reads
		// through registerReceiver(null, ...).
		context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
		return device.getIs_charged();
	}
}
