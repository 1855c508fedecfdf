package com.elnerio.android.lib.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.elnerio.android.lib.CheckoutActivity;
import com.elnerio.android.lib.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Class which holds gets the image by url and stores it in cache(files) and if called again returns the local picture if it hasn't expired
 *
 */
public final class ImageCache {	

	/**
	 * Loads the image and stores it in cache(files)
	 * @param context
	 * @param key
	 * @param timeStamp
	 * @param imageUrl
	 * @return Bitmap - The image
	 */
	public static Bitmap loadImage(final Context context, final String key, final long timeStamp, final String imageUrl) {
		Bitmap bitmap = null;
		// Null when the timestamp file is missing, empty or unparsable, which forces a download.
		final Long timeStampFromCache = readTimestamp(context, key);
		// The bitmap is not on the cache or it's expired, we go online to get it.
		if (timeStampFromCache == null || timeStampFromCache < timeStamp) {
			bitmap = ApiClient.getInstance().loadBitmap(imageUrl, R.drawable.zooz_icon);
			cacheImage(context, bitmap, key, timeStamp);
		}
		//The bitmap is still fresh, we first get it from local cache
		else {
			// The file name must match the key + "_image" name written by cacheImage.
			bitmap = BitmapFactory.decodeFile(context.getDir("images", Context.MODE_PRIVATE).getPath() + "/" + key + "_image");
			if (bitmap == null) {
				//The cache didn't have it, so load it again and store it
				bitmap = ApiClient.getInstance().loadBitmap(imageUrl, R.drawable.zooz_icon);
				cacheImage(context, bitmap, key, timeStamp);
			}
		}
		return bitmap;
	}

	private static Long readTimestamp(final Context context, final String key) {
		Long timeStamp = null;
		final File directory = context.getDir("images", Context.MODE_PRIVATE);
		final File file = new File(directory, key + "_timeStamp");
		FileInputStream input = null;
		try{
			if (!file.exists()) {
				// A new empty file makes parseLong fail, so the result is a logged warning and
				// null.
				file.createNewFile();
			}
			input = new FileInputStream(file);
			// The whole file is read in one call. It holds the decimal text written by cacheImage,
			// e.g. "12345".
			final byte buffer[] = new byte[(int)file.length()];
			input.read(buffer);

			timeStamp = Long.parseLong(new String(buffer));
		}
		catch(Exception e){
			Log.w(CheckoutActivity.TAG,"Error to get image from local storage "+e.getMessage());
		}
		finally {
			if (input != null) {
				try {
					input.close();
				}
				catch (IOException e) {
				}
			}
		}
		return timeStamp;
	}

	private static void cacheImage(final Context context, final Bitmap bitmap, final String key, final long timeStamp) {
		// A null bitmap writes nothing, so the next call downloads again.
		if (bitmap != null) {
			FileOutputStream output = null;
			final File directory = context.getDir("images", Context.MODE_PRIVATE);
			try {
				// The timestamp is written before the image. If the image write fails, the entry
				// looks fresh, but decoding returns null and loadImage downloads again.
				File timeStampFile = new File(directory, key + "_timeStamp");
				if (!timeStampFile.exists()) {
					timeStampFile.createNewFile();
				}				
				output = new FileOutputStream(timeStampFile);
				output.write(String.valueOf(timeStamp).getBytes());
			}
			catch (Exception e) {
				Log.w(CheckoutActivity.TAG,"Error to save timeStamp to local storage "+e.getMessage());
			}
			finally {
				if (output != null) {
					try {
						output.flush();
						output.close();
					}
					catch (IOException e) {
					}
				}
			}

			output = null;
			try {				
				final File imageFile = new File(directory, key + "_image");
				if (!imageFile.exists()) {
					imageFile.createNewFile();
				}
				output = new FileOutputStream(imageFile);
				// PNG is lossless, and Android ignores the quality argument for it.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
			}
			catch (Exception e) {
				Log.w(CheckoutActivity.TAG,"Error to save image to local storage "+e.getMessage());
			}
			finally {
				if (output != null) {
					try {
						output.flush();
						output.close();
					}
					catch (IOException e) {
					}
				}
			}
		}
	}
}
