/*
 * Builds a ten-part device signature from the Wi-Fi MAC address, the CPU serial, Build fields, two
 * /proc/meminfo values and the kernel version. Where the device reports no MAC or no usable
 * serial, it substitutes generated values instead. Generated values are kept in a private app
 * properties file through readProperty and writeProperty, so the same MAC, CPU id or udid comes
 * back on later calls. The file name is shared static state that useSandboxKeys switches, so it
 * must run before any generated value is read or written for the sandbox file to be used.
 */
package com.elnerio.android.lib.support;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.elnerio.android.lib.AppConfig;
import com.elnerio.android.lib.CheckoutActivity;
import com.elnerio.android.lib.R;
import com.elnerio.android.lib.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.UUID;

public class DeviceIdentifier {
	private static final String TAG = DeviceIdentifier.class.getName();
	/**
	 * Public and mutable; useSandboxKeys replaces it when IS_SANDBOX is set.
	 */
	public static String symmetricKeyName = "SYMMETRIC_KEY";
	/**
	 * Name of the properties file that holds the generated MAC, CPU and udid values; shared by
	 * every getEmulator method.
	 */
	private static String emulatorFileName = "EMULATOR_FILENAME";
	
	/**
	 * Returns null when the file does not exist, the key is absent or any read fails, since every
	 * exception is swallowed.
	 */
	public static String readProperty(Context context, String name, String key) {
		String value = null;
		FileInputStream in = null;
		try {
			Properties p = new Properties();
			// getFileStreamPath resolves the name inside the app's private files directory, the
			// same place openFileInput reads from.
			if (context.getFileStreamPath(name).exists()) {
				in = context.openFileInput(name);
				p.load(in);
				value = p.getProperty(key);
			}
		} catch (Exception e) {
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {}
			}
		}
		return value;
	}
	
	// Returns the value of the first /proc/meminfo line starting with the token
	private static String readMemInfoValue(String token) {
		Process pr = null;
		String val = "";
		InputStream in = null;
		try {
			ProcessBuilder pb = new ProcessBuilder(new String[] {
				"/system/bin/cat", "/proc/meminfo" });
			pr = pb.start();
			in = pr.getInputStream();
			byte[] buff = new byte[1024];
			int count;
			while ((count = in.read(buff)) != -1) {
				val = val + new String(buff, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {}
			}
		}
		// Splits on the platform line separator and returns at the first match, so for MemTotal a
		// line "MemTotal:  2048 kB" yields "2048 kB". A matching line without a colon is returned
		// whole, and no match, including a failed read that left val empty, gives null.
		for (String line : val.split(System.getProperty("line.separator"))) {
			if (line.startsWith(token)) {
				String[] items = line.split(":");
				if (items.length > 1) {
					return items[1].trim();
				} else {
					return items[0];
				}
			}
		}
		return null;
	}
	
	/**
	 * Switches only when IS_SANDBOX is true, and nothing restores the default names, so the switch
	 * lasts for the process.
	 */
	public static void useSandboxKeys() {
		if (AppConfig.getInstance().getBoolean("IS_SANDBOX")) {
			symmetricKeyName = "SANDBOX_SYMMETRIC_KEY";
			emulatorFileName = "SANDBOX_EMULATOR_FILENAME";
		}
	}
	
	public static void deleteProperties(Context context, String name) {
		File f = context.getFileStreamPath(name);
		// Missing or read-only files are left alone, and the result of delete is ignored.
		if (f.exists() && f.canWrite()) {
			f.delete();
		}
	}
	
	/**
	 * Existing properties are loaded first so other keys survive the write. Any failure, including
	 * file creation, is wrapped in ApiException.
	 */
	public static void writeProperty(Context context, String name, String key, String value) throws ApiException {
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			File f = context.getFileStreamPath(name);
			Properties p = new Properties();
			if (!f.exists()) {
				f.createNewFile();
			}
			in = context.openFileInput(name);
			p.load(in);
			// A null or empty value leaves the key unset, but the loaded properties are still
			// stored.
			if (!StringUtil.isEmpty(value)) {
				p.setProperty(key, value);
			}
			out = context.openFileOutput(name, Context.MODE_APPEND);
			p.store(out, null);
		} catch (Exception e) {
			throw new ApiException(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {}
			}
		}
	}
	
	/**
	 * Slots 0, 7 and 8 may be null, from missing Wi-Fi info, a missing permission or no matching
	 * meminfo line. Slot 1 always has a value because readCpuSerial falls back to a generated id.
	 */
	public static String[] getDeviceSignature(Context context) {
		String[] sig = new String[10];
		sig[0] = getWifiMacAddress(context);
		sig[1] = readCpuSerial(context).toUpperCase();
		sig[2] = Build.DISPLAY;
		sig[3] = Build.DEVICE;
		sig[4] = Build.FINGERPRINT;
		sig[5] = Build.HARDWARE;
		sig[6] = Build.ID;
		sig[7] = readMemInfoValue("MemTotal");
		sig[8] = readMemInfoValue("Slab");
		sig[9] = System.getProperty("os.version");
		return sig;
	}
	
	// Generates and stores a 15-digit id once when none has been saved yet
	public static String getEmulatorUdid(Context context) {
		String udid = readProperty(context, emulatorFileName, "EMULATOR_UDID");
		if (udid == null) {
			StringBuilder sb = new StringBuilder();
			// Each UUID supplies only its decimal digits, so several UUIDs may be needed; hex
			// "3f9a0c" contributes 3, 9 and 0. The inner break leaves only the for loop, and the
			// while test then ends at exactly 15.
			while (sb.length() < 15) {
				char[] chars = UUID.randomUUID().toString().replaceAll("\\-", "").toCharArray();
				for (int i = 0; i < chars.length; i++) {
					if (Character.isDigit(chars[i])) {
						sb.append(chars[i]);
						if (sb.length() == 15) {
							break;
						}
					}
				}
			}
			udid = sb.toString();
			// A failed write is ignored, so this id is returned but a new one is generated on the
			// next call.
			try {
				writeProperty(context, emulatorFileName, "EMULATOR_UDID", udid);
			} catch (ApiException e) {}
		}
		return udid;
	}
	
	
	private static String readCpuSerial(Context context) {
		Process pr = null;
		String serial = null;
		String val = "";
		InputStream in = null;
		try {
			ProcessBuilder pb = new ProcessBuilder(new String[] {
				"/system/bin/cat", "/proc/cpuinfo" });
			pr = pb.start();
			in = pr.getInputStream();
			byte[] buff = new byte[1024];
			int count;
			while ((count = in.read(buff)) != -1) {
				val = val + new String(buff, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {}
			}
		}
		// There is no early return, so the last line starting with Serial wins.
		for (String line : val.split(System.getProperty("line.separator"))) {
			if (line.startsWith("Serial")) {
				String[] items = line.split(":");
				if (items.length > 1) {
					serial = items[1].trim();
				} else {
					serial = items[0];
				}
			}
		}
		// Emulators report no or an all-zero serial
		if (!StringUtil.isEmpty(serial) && !serial.equals("0000000000000000")) {
			return serial;
		}
		return getEmulatorCpuId(context);
	}
	
	private static String getWifiMacAddress(Context context) {
		String wifiddress = null;
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info;
		// Without ACCESS_WIFI_STATE the call throws SecurityException. The handler then sets
		// FORCE_EXIT and casts context to CheckoutActivity to show the error, so callers reaching
		// this path must pass that activity.
		try {
			info = wifi.getConnectionInfo();
		} catch (SecurityException e) {
			AppConfig.getInstance().put("FORCE_EXIT", Boolean.valueOf(true));
			CheckoutActivity activity = (CheckoutActivity)context;
			activity.showError(ResourceUtil.getString(R.string.missing_permission) + "ACCESS_WIFI_STATE" + ResourceUtil.getString(R.string.missing_premission_instructions));
			return null;
		}
		if (info == null) {
			Log.v(TAG, "Could not find first part of device signature");
		} else {
			wifiddress = info.getMacAddress();
			// A null MAC is replaced by the stored or generated address, so a non-null info always
			// yields a non-null result.
			if (wifiddress == null) {
				wifiddress = getEmulatorMacAddress(context);
			}
			Log.v(TAG, "Got first part of device signature");
		}
		return wifiddress;
	}
	
	// Builds a random colon-separated MAC-style address and stores it
	private static String getEmulatorMacAddress(Context context) {
		StringBuilder mac = null;
		String macAddr = readProperty(context, emulatorFileName, "EMULATOR_MAC");
		if (macAddr == null) {
			// Runs only when no MAC has been stored yet, before a new one is made.
			ExternalPrefs.deleteFile();
			mac = new StringBuilder();
			char[] chars = UUID.randomUUID().toString().replaceAll("\\-", "").toUpperCase().toCharArray();
			// Takes the first 12 hex characters and puts a colon after each odd index except 11.
			// For example, "A1B2C3D4E5F6" becomes "A1:B2:C3:D4:E5:F6", which is 17 characters.
			for (int i = 0; i < 12; i++) {
				mac.append(chars[i]);
				if (i % 2 != 0 && i != 11) {
					mac.append(":");
				}
			}
			macAddr = mac.toString();
			try {
				writeProperty(context, emulatorFileName, "EMULATOR_MAC", macAddr);
			} catch (ApiException e) {}
		}
		return macAddr;
	}
	
	private static String getEmulatorCpuId(Context context) {
		String cpuId = readProperty(context, emulatorFileName, "EMULATOR_CPU");
		if (cpuId == null) {
			// The first 16 characters of a dash-free UUID, in lower case; getDeviceSignature
			// upper-cases it.
			cpuId = UUID.randomUUID().toString().replaceAll("\\-", "").substring(0, 16);
			try {
				writeProperty(context, emulatorFileName, "EMULATOR_CPU", cpuId);
			} catch (ApiException e) {}
		}
		return cpuId;
	}
}
