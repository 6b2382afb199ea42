/*
 * Builds one process-wide configuration for the push code from a manifest meta-data value and from
 * device state. The first getInstance call creates the instance and keeps that call's context. It
 * then decodes the meta-data (Base64, skip four bytes, gunzip) into XML whose string and integer
 * elements set the tracker host, profile number and customer number, and it captures the telephony
 * and connectivity services and the locale. The URL getters append fixed paths to the host. The
 * device getters refresh a cached field from Build, the services, the locale or the time zone each
 * time they are called.
 */
package kr.co.cyviro.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import kr.co.cyviro.push.util.LogLevel;
import kr.co.cyviro.push.util.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PushConfig {
	/**
	 * Null until the first getInstance call; every later call returns this same object.
	 */
	private static PushConfig _config = null;
	private Context						_contextForPush = null;

	/**
	 * Stays null when the configuration has no trkHost string entry or cannot be parsed.
	 */
	private String _trkHost		 = null;
	private String os			 = null;
	private String phone		 = null;
	private String telCom        = null;
	private String cntr			 = null;
	private String lng			 = null;
	private String tz			 = null;

	private TelephonyManager tm     = null;
	private ConnectivityManager cm  = null;
	private Locale locale           = null;
	/**
	 * Both stay 0 unless parseXml reads an appServiceNo entry (profileNo) or a cusNo entry
	 * (cusNo).
	 */
	private int profileNo           = 0;
	private int cusNo               = 0;

	public TelephonyManager getTm() {
		return tm;
	}

	public void setTm(TelephonyManager tm) {
		this.tm = tm;
	}

	public ConnectivityManager getCm() {
		return cm;
	}

	public void setCm(ConnectivityManager cm) {
		this.cm = cm;
	}

	public Locale getLocale() {
		return this.locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public int getProfileNo() {
		return this.profileNo;
	}

	public int getCusNo() {
		return this.cusNo;
	}

	/**
	 * The path is appended to the host as it stands, so a host ending in a slash gives a double
	 * slash.
	 */
	public String getDeviceInfoSaveUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append(_trkHost).append("/InsightTrk/mobileDeviceInfoSave.json");
		return sb.toString();
	}

	/**
	 * The trkHost setting itself; the tracker's BSConfig builds its URLs on it.
	 */
	public String getTrkHost() {
		return _trkHost;
	}

	public String getDeviceUpdateUrl() {
		String deviceUpdateUrl = _trkHost + "/InsightTrk/mobileDeviceInfoUpdate.json";
		return deviceUpdateUrl;
	}

	/**
	 * Only the first call's context is stored and parsed; later calls ignore their argument. Parse
	 * failures are only logged, so the instance is still returned with default fields.
	 */
	public static PushConfig getInstance(Context context){
		if(_config==null){
			_config = new PushConfig();
			_config._contextForPush = context;
			_config.parseXml();
			_config.setTm((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
			_config.setCm((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
			_config.setLocale(context.getResources().getConfiguration().locale);
		}
		return _config;
	}
	
	/**
	 * Returns "" after logging when the package lookup fails, and "" when the manifest has no
	 * meta-data or no CyviRoKey entry.
	 */
	private String getAppKeyMeta() {
	    String metaString = "";
	    
    	ApplicationInfo info;
		try {
			PackageManager pm = _contextForPush.getApplicationContext().getPackageManager();
			// GET_META_DATA is needed, or info.metaData is not filled in.
			info = pm.getApplicationInfo(_contextForPush.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
	    	Bundle infoBundle = info.metaData;
	    	// The default argument gives "" when the key is absent.
	    	metaString = infoBundle == null ? "" : infoBundle.getString(Constants.META_CYVIRO_KEY, "");
		} catch (NameNotFoundException e) {
			Logger.log(LogLevel.ERROR, "Exception:", e.getMessage(), e);
		}
        Logger.log(LogLevel.INFO, "metaString:", metaString);
    
        return metaString;
	}
	
	private void parseXml() {

    	NodeList nodeList;
        String attrName;
        String attrValue;

		// An empty meta value decodes to "", which makes builder.parse fail below; that failure is
		// logged and every field keeps its default.
		String metaString = decompress(getAppKeyMeta());
		Logger.log(LogLevel.INFO, "metaString(decode):", metaString);

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = null;
        
        try {
			builder = factory.newDocumentBuilder();

            try {
            	Document document = builder.parse(new ByteArrayInputStream(metaString.getBytes("UTF-8")));
            	
            	nodeList = document.getElementsByTagName(Constants.TAG_STRING);
            	// Only the name attribute decides. Other string entries are ignored, and when
            	// trkHost repeats, the last entry wins.
            	for(int i = 0; i < nodeList.getLength(); i++) {
            		Element thisElement = (Element)nodeList.item(i);
                    attrName = thisElement.getAttribute("name");

                    attrValue = thisElement.getTextContent();
                    if(attrName.equalsIgnoreCase(Constants.PUSH_CONFIG_TARGET_URI)){
                    	_trkHost = String.valueOf(attrValue);
                    }
            	}
            	
            	nodeList = document.getElementsByTagName(Constants.TAG_INTEGER);
            	for(int i = 0; i < nodeList.getLength(); i++) {
            		Element thisElement = (Element)nodeList.item(i);
                    attrName = thisElement.getAttribute("name");
                    attrValue = thisElement.getTextContent();
                    if(attrName.equalsIgnoreCase(Constants.PUSH_CONFIG_SERVICE_NO)){
                    	// Text that is not a decimal int makes parseInt throw
                    	// NumberFormatException, which is not among the exceptions caught below,
                    	// so it reaches the caller of getInstance.
                    	profileNo = Integer.parseInt(attrValue);
                    }
                    else if(attrName.equalsIgnoreCase(Constants.PUSH_CONFIG_CUSTOMER_NO)){
                    	cusNo = Integer.parseInt(attrValue);
                    }
            	}

				return;  // 성공 리턴
			} catch (UnsupportedEncodingException e) {
                Logger.log(LogLevel.ERROR, "UnsupportedEncodingException:", e.getMessage(), e);
			} catch (SAXException e) {
                Logger.log(LogLevel.ERROR, "SAXException:", e.getMessage(), e);
			} catch (IOException e) {
                Logger.log(LogLevel.ERROR, "IOException:", e.getMessage(), e);
			}
		} catch (ParserConfigurationException e) {
            Logger.log(LogLevel.ERROR, "ParserConfigurationException:", e.getMessage(), e);
		}

	}
	
	private String decompress(String encoded) {

		byte[] decoded = Base64.decode(encoded, Base64.DEFAULT);
		// Four bytes or fewer cannot hold the prefix plus any gzip data, so "" is returned. For
		// example, decoding "" gives a zero-length array and hence "".
		if(decoded.length > 4){
			// the gzip stream starts after a 4-byte prefix
			InputStream inStream = new ByteArrayInputStream(decoded, 4, decoded.length - 4);
            GZIPInputStream gzipIn = null;
	    
		    ByteArrayOutputStream out;
            try {
            	gzipIn = new GZIPInputStream(inStream);
            	out = new ByteArrayOutputStream();
		    
			    int data = 0;
			    // Copies one byte at a time until read returns -1 at the end of the stream.
			    while (data != -1) {
			    	data = gzipIn.read();
			    	if (data != -1)	out.write(data);
			    }
			    gzipIn.close();
				out.close();
		    
				return new String(out.toByteArray(), "UTF-8");
			} catch (IOException e1) {
				// Corrupt or truncated gzip data lands here and falls through to return "".
				Logger.log(LogLevel.ERROR, "Exception:", e1.getMessage(), e1);
			}
	    }
	    return "";
	}

	public String getOs() {
		// The SDK level as a decimal string, e.g. "30".
		os = String.valueOf(Build.VERSION.SDK_INT);
		return this.os;
	}

	public String getPhone() {
		phone = Build.MODEL;
		return this.phone;
	}

	public String getTelCom() {
		if (tm != null) {
			telCom = tm.getNetworkOperatorName();
		} else {
			// Used when no telephony service was returned, so callers never get null from this
			// path.
			telCom = "noTelcomDev";
		}
		return this.telCom;
	}

	public String getCntr() {
		// With a null locale, the previous value is returned, which is null until one has been
		// set.
		if (locale != null) {
			cntr = locale.getCountry();
		}
		return this.cntr;
	}

	public String getLng() {
		if (locale != null) {
			lng = locale.getLanguage();
		}
		return this.lng;
	}

	public String getTz() {

		// A new calendar uses the device's current default time zone.
		GregorianCalendar calendar = new GregorianCalendar();
		TimeZone timeZone = calendar.getTimeZone();
		// The raw offset ignores daylight saving time.
		int mSecGap = timeZone.getRawOffset();
		long lGap = mSecGap;
		// The conversion truncates toward zero: +5:30 is 19800000 ms, giving "5", and -3:30 gives
		// "-3".
		lGap = TimeUnit.HOURS.convert(lGap, TimeUnit.MILLISECONDS);
		tz = String.valueOf(lGap);
		return this.tz;
	}
}
