/*
 * Looks up strings and drawables by their R ids, reading strings.xml and hdpi PNG files packaged
 * on the class path. Strings are parsed with a shared pull parser into id-keyed maps, one for
 * default text and one for the device language, each built on first use. Reflection over the R
 * class turns field names into ids and back. When no packaged strings.xml exists, getString falls
 * back to Android resources through the context passed to setContext, so that must be set first.
 */
package com.elnerio.android.lib.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.Xml;

import com.elnerio.android.lib.CheckoutActivity;
import com.elnerio.android.lib.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ResourceUtil {

	/**
	 * Created eagerly, so the parser exists before any getString or loadStrings call; if creation
	 * fails, parser stays null and later loads log the failure.
	 */
	private static ResourceUtil instance = new ResourceUtil();
	/**
	 * One parser is reused by every loadStrings call; no locking surrounds it.
	 */
	private XmlPullParser parser;
	/**
	 * Raw map from Integer R id to default text, filled on the first getString call that finds the
	 * packaged file.
	 */
	private Map stringMap;
	/**
	 * Filled once for the language current at the first non-English lookup, and not rebuilt if the
	 * language later changes.
	 */
	private Map localeStringMap;
	private Context context;

	private ResourceUtil() {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
			parser = factory.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		} catch (XmlPullParserException e) {
			Log.w(CheckoutActivity.TAG, "Error to create resource util.", e);
		}
	}
	
	/**
	 * Returns 0 when no declared field has that name, so all unknown names land under key 0.
	 */
	private static int getIntFieldValue(Object o, Class clazz, String fieldName) throws IllegalAccessException {
		for (Field f : clazz.getDeclaredFields()) {
			if (fieldName.equals(f.getName())) {
				return f.getInt(o);
			}
		}
		return 0;
	}
	
	/**
	 * Searches R's nested classes by simple name, such as "string" for R.string, then tries
	 * loading R$name directly. It returns null on failure, which makes the callers' field scans
	 * throw into their own catch.
	 */
	private static Class findResourceClass(String resourceName) {
		Class innerClass = null;
		try {
			Class resourceClass = Class.forName(R.class.getName());
			if (resourceClass != null) {
				for (Class clazz : resourceClass.getDeclaredClasses()) {
					if (clazz.getSimpleName().equals(resourceName)) {
						innerClass = clazz;
						break;
					}
				}
			}
			if (innerClass == null) {
				innerClass = Class.forName("com.elnerio.android.lib.R$" + resourceName);
			}
		} catch (Exception e) {
			Log.w(CheckoutActivity.TAG, "Error to get resource inner class.", e);
		}
		return innerClass;
	}
	
	public static String getString(int id) {
		InputStream stringsIn = null;
		InputStream localeStringsIn = null;
		String str = "";
		try {
			String lang = Locale.getDefault().getLanguage();
			// Both streams are opened on every call, even when the maps are already cached, and
			// closed in finally.
			stringsIn = ResourceUtil.class.getClassLoader().getResourceAsStream("res/values/strings.xml");
			localeStringsIn = ResourceUtil.class.getClassLoader().getResourceAsStream("res/values-" + lang + "/strings.xml");
			if (stringsIn == null) {
				// No packaged strings file: fall back to the regular Android resources
				Class clazz = findResourceClass("string");
				// For static fields getInt ignores its argument; a match only confirms the id
				// belongs to R.string before the context resolves it.
				for (Field f : clazz.getDeclaredFields()) {
					if (f.getInt(clazz) == id) {
						str = instance.context.getResources().getString(id);
					}
				}
			} else {
				if (instance.stringMap == null) {
					instance.stringMap = new HashMap();
					loadStrings(stringsIn, instance.stringMap, "string");
				}
				// English always reads the default map; other languages try their own map first.
				if (!lang.equalsIgnoreCase("en")) {
					if (instance.localeStringMap == null) {
						instance.localeStringMap = new HashMap();
						loadStrings(localeStringsIn, instance.localeStringMap, "string");
					}
					// Use the default string when the locale has no translation
					str = (String)instance.localeStringMap.get(id);
					if (str == null) {
						str = (String)instance.stringMap.get(id);
					}
				} else {
					str = (String)instance.stringMap.get(id);
				}
			}
		} catch (Exception e) {
			Log.w(CheckoutActivity.TAG, "Error to get string.", e);
		} finally {
			if (stringsIn != null) {
				try {
					stringsIn.close();
				} catch (IOException e) {
					Log.w(CheckoutActivity.TAG, "Error to clode input stream.", e);
				}
			}
			if (localeStringsIn != null) {
				try {
					localeStringsIn.close();
				} catch (IOException e) {
					Log.w(CheckoutActivity.TAG, "Error to clode input stream.", e);
				}
			}
		}
		return str;
	}

	public static void setContext(Context context) {
		instance.context = context;
	}

	// Parses a strings.xml stream into a map keyed by the matching R field value
	private static void loadStrings(InputStream in, Map map, String resourceName) {
		try {
			Class clazz = findResourceClass(resourceName);
			// The instance only serves as the receiver for getInt, which static R fields ignore.
			Object o = clazz.newInstance();
			boolean result = false;
			int eventType;
			String fieldName = null;
			instance.parser.setInput(in, "UTF-8");
			instance.parser.next();
            eventType = instance.parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {
					Log.v(CheckoutActivity.TAG, "--- Start XML ---");
				} else if (eventType == XmlPullParser.START_TAG) {
					Log.v(CheckoutActivity.TAG, "START_TAG: " + instance.parser.getName());
					// A start tag with exactly one attribute, such as string name="title", marks
					// the next text event as its value. The resources root has no attributes, so
					// the whitespace after it is not stored.
					if (Xml.asAttributeSet(instance.parser).getAttributeCount() == 1) {
						result = true;
						fieldName = Xml.asAttributeSet(instance.parser).getAttributeValue(0);
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					Log.v(CheckoutActivity.TAG, "END_TAG: " + instance.parser.getName());
				} else if (eventType == XmlPullParser.TEXT) {
					if (result) {
						String text = instance.parser.getText();
						// Undoes strings.xml escapes: a literal backslash-n becomes the line
						// separator, and \? and \' lose their backslash, so Don\'t becomes Don't.
						text = text.replaceAll("\\\\n", System.getProperty("line.separator"));
						text = text.replace("\\?", "?");
						text = text.replace("\\'", "'");
						// The int id is autoboxed to Integer, matching the boxed int that
						// getString uses for lookup.
						map.put(getIntFieldValue(o, clazz, fieldName), text);
						result = false;
					}
				}
				eventType = instance.parser.next();
			}
			Log.v(CheckoutActivity.TAG, "\n--- End XML ---");
		} catch (Exception e) {
			Log.w(CheckoutActivity.TAG, e.getMessage(), e);
		}
	}

	/**
	 * Decodes res/drawable-hdpi/<name>.png for the first R.drawable field whose value equals id.
	 * Returns null when no field matches or loading fails.
	 */
	public static Bitmap getBitmap(int id) {
		Bitmap bm = null;
		try {
			InputStream in;
			Class clazz = findResourceClass("drawable");
			for (Field f : clazz.getDeclaredFields()) {
				if (f.getInt(clazz) == id) {
					in = ResourceUtil.class.getClassLoader().getResourceAsStream("res/drawable-hdpi/" + f.getName() + ".png");
					try {
						return BitmapFactory.decodeStream(in);
					} finally {
						if (in != null) {
							in.close();
						}
					}
				}
			}
		} catch (Exception e) {
			Log.w(CheckoutActivity.TAG, "Error to get bitmap.", e);
		}
		return bm;
	}
}
