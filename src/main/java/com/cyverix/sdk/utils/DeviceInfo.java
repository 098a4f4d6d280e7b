/*
 * Reads device and app properties from Android services for the SDK's request fields. The
 * constructor keeps only the application Context and the TelephonyManager. Every getter queries
 * its source again on each call, so network and charge state reflect the moment of the call.
 * getUuid is the only one that writes state: it stores a random UUID in private preferences the
 * first time and returns that stored value afterwards.
 */
package com.cyverix.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * 设备信息, read from Android's own services; network and charging are read at each call.
 */
public class DeviceInfo {
	private static final String PREFS = "cyverix_sdk";
	private static final String KEY_UUID = "uuid";

	private final Context context;
	private final TelephonyManager telephony;

	public DeviceInfo(Context context) {
		// Keeps the application context rather than the one passed, so holding a DeviceInfo does
		// not hold an Activity.
		this.context = context.getApplicationContext();
		this.telephony = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public String getPackagename() {
		return context.getPackageName();
	}

	/** A random UUID made once for this device and kept in the app's preferences. */
	public String getUuid() {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String uuid = prefs.getString(KEY_UUID, null);
		// Only the first call on a fresh install creates a value; later calls, also from new
		// DeviceInfo objects, read the stored one.
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			// apply writes to disk in the background, but the in-memory preferences already hold
			// the value, so a second call in the same process reads it back.
			prefs.edit().putString(KEY_UUID, uuid).apply();
		}
		return uuid;
	}

	@SuppressWarnings("deprecation")
	public String getImei() {
		// getDeviceId throws SecurityException when the app may not read phone state; that case
		// and a null id both become an empty string.
		try {
			String imei = telephony.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	public String getSystemId() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String getDevicebrand() {
		return Build.MANUFACTURER;
	}

	public String getSystemVer() {
		return Build.VERSION.RELEASE;
	}

	public String getModel() {
		return Build.MODEL;
	}

	/** "wifi", "mobile", or "none" when no network is connected. */
	@SuppressWarnings("deprecation")
	public String getNetwork() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// The active network is null when there is none, and a network that is present but not
		// connected also counts as "none".
		if (info == null || !info.isConnected()) {
			return "none";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	/** Width x height in pixels. */
	public String getDeviceScreen() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels + "x" + metrics.heightPixels;
	}

	public String getOperator() {
		return telephony.getNetworkOperatorName();
	}

	/** 1 while the battery is charging or full on power, else 0. */
	public int getIs_charged() {
		// Registering a null receiver for the sticky battery broadcast returns its last intent
		// without subscribing; null means none has been sent yet.
		Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery == null) {
			return 0;
		}
		int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		boolean onPower = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
		// Example: CHARGING gives 1 whatever the plug, FULL on AC gives 1, FULL unplugged gives 0,
		// and DISCHARGING gives 0.
		return status == BatteryManager.BATTERY_STATUS_CHARGING
				|| (status == BatteryManager.BATTERY_STATUS_FULL && onPower) ? 1 : 0;
	}
}
