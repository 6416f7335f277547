/*
 * Static helpers that extract a six-character code from a URL, check external storage and network
 * state, and build random lowercase-alphanumeric strings.
 */
package com.midenia.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.util.Random;

public class NetworkUtil
{
	// Takes the six characters after "Information/Detail/", or else after "code=".
	public static String extractCode(String url)
	{
		int detailIndex = url.indexOf("Information/Detail/");
		String code;
		// For example, "Information/Detail/AB12CD9" yields "AB12CD". If fewer than six characters
		// follow the marker, substring throws StringIndexOutOfBoundsException.
		if (detailIndex != -1)
			code = url.substring("Information/Detail/".length() + detailIndex, detailIndex + ("Information/Detail/"
					.length() + 6));
		else
		{
			// indexOf finds the first "code=" anywhere in the string, including one that is part
			// of a longer parameter name.
			int codeIndex = url.indexOf("code=");
			if (codeIndex != -1)
				code = url.substring("code=".length() + codeIndex, "code=".length() + codeIndex + 6);
			else
				code = null;
		}
		return code;
	}

	public static boolean isExternalStorageMounted()
	{
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static String randomAlphanumeric(int length)
	{
		char[] chars = new char[length];
		Random random = new Random();
		// The seed is the current time in milliseconds, so two calls within the same millisecond
		// return the same string.
		random.setSeed(System.currentTimeMillis());
		for (int i = 0; i < length; i++)
			chars[i] = "abcdefghijklmnopqrstuvwxyz1234567890"
					.charAt(Math.abs(random.nextInt())
							% "abcdefghijklmnopqrstuvwxyz1234567890".length());
		return String.valueOf(chars);
	}

	public static boolean isNetworkAvailable(Context context)
	{
		NetworkInfo networkInfo = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// Returns false when there is no active network at all.
		return ((networkInfo != null) && (networkInfo.isAvailable()));
	}

	public static int getNetworkType(Context context)
	{
		NetworkInfo networkInfo = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// Returns -1 when there is no active network; otherwise it returns a ConnectivityManager
		// type constant such as TYPE_WIFI.
		return networkInfo == null ? -1 : networkInfo.getType();
	}
}
