package com.elnerio.android.lib.support;

import android.os.Environment;
import android.util.Log;

import com.elnerio.android.lib.AppConfig;
import com.elnerio.android.lib.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * A manager to manage the preferences stored inside external storage.
 *
 */
public class ExternalPrefs {

	private static String tag = ExternalPrefs.class.getName();
	
	/**
	 * Sandbox and non-sandbox values go to different files under the same folder.
	 */
	private static String fileName = "pref.paykit";
	static {
        // Runs once, when the class loads, so AppConfig must already hold IS_SANDBOX by then.
        if (AppConfig.getInstance().getBoolean("IS_SANDBOX")) {
        	fileName = "sandboxpref.paykit";
        }
	}
	
	/**
	 * Read a specific property defined by the propertyName on the preferences
	 * file
	 * @param propertyName - name of property to read
	 * @return String - property from the file, returns null of the file is corrupted/empty/external storage missing
	 */
	public static String readProperty(final String propertyName) {
		String out = null;
		// Reading also works on read-only media. On any failure the result stays null.
		if (checkStorageState(StorageMode.Available)) {
			final Properties properties = new Properties();
			final File root = Environment.getExternalStorageDirectory();
			final File path = new File(new File(root, "paykit"), fileName);
			if (path.exists()) {
				FileInputStream r = null;
				try {
					r = new FileInputStream(path);					
					properties.load(r);
					out = properties.getProperty(propertyName);
				}
				catch (IOException e) {
					Log.w(tag, "Cannot load from external storage.", e);
				}
				finally {
					if (r != null) {
						try {
							r.close();
						}
						catch (IOException e) {
						}
					}
				}
			}
		}
		return out;
	}

	/**
	 * Writes the propertyName and it value to the preferences file,
	 * an empty or null value leaves the file's properties unchanged
	 * @param propertyName - name of property to write
	 * @param value - the value of property
	 */
	public static void writeProperty(final String propertyName, final String value) {
		if (checkStorageState(StorageMode.Writeable)) {
			final Properties properties = new Properties();
			final File root = Environment.getExternalStorageDirectory();
			final File folder = new File(root, "paykit");
			final File file = new File(folder, fileName);
			FileOutputStream output = null;
			try {
				folder.mkdir();
				if (!file.exists()) {
					file.createNewFile();
				}
				// The existing keys are loaded first because opening the output stream below
				// truncates the file. Reversing the order would lose every other property.
				FileInputStream input = new FileInputStream(file);
				try {
					properties.load(input);
				}
				finally {
					input.close();
				}
				output = new FileOutputStream(file);
				if (!StringUtil.isEmpty(value)) {
					properties.setProperty(propertyName, value);
				}
				// Rewrites the whole file even when the value is empty.
				properties.store(output, null);
			}
			catch (IOException e) {
				Log.w(tag, "Cannot write to external storage.", e);
			}
			finally {
				if (output != null) {
					try {
						output.close();
					}
					catch (IOException e) {
					}
				}
			}
		}
		else {
			Log.w(tag, "Missing external storage write permission.");
		}
	}

	public static void deleteFile() {
		if (checkStorageState(StorageMode.Writeable)) {
			final File root = Environment.getExternalStorageDirectory();
			final File folder = new File(root, "paykit");
			final File file = new File(folder, fileName);
			// Recreates an empty file only if the delete succeeded. If the file was absent,
			// nothing is created.
			if (file.delete()) {
				try {
					file.createNewFile();
				}
				catch(IOException e) {
				}
			}		
		}
	}
	
	/**
	 * Check if external storage is available or writable
	 * @param mode - enum of StorageMode
	 */
	private static boolean checkStorageState(final StorageMode mode) {
		final String state = Environment.getExternalStorageState();

		boolean writable = false;
		boolean readable = false;

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			writable = true;
			readable = true;
		}
		else {
			if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
				readable = true;
			}
		}
		// Writeable needs MEDIA_MOUNTED. Available also accepts MEDIA_MOUNTED_READ_ONLY.
		return mode == StorageMode.Available ? readable : writable;
	}
}
