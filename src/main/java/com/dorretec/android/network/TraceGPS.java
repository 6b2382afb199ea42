package com.dorretec.android.network;

/**
 * The last known location, as strings for the ad request.
 */
public class TraceGPS {
	public static String mUzipcode = "";
	public static String m_strlatitude = "";
	public static String m_strlongitude = "";
}
