package com.dorretec.android.bean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;

import com.dorretec.android.network.TraceGPS;
import com.dorretec.android.share.AdInfoKey;
import com.dorretec.android.share.InterBannerKey;
import com.dorretec.android.share.ShareUtil;
import com.brilavik.common.MzLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class DeviceInfoBean  implements AdInfoKey, InterBannerKey
{		
	//요청 파라미터 목록
	private List<String> params;
	
	public String[] format = { "json", "xml", "html", "js" };
	public String[] videoformat = { "video/mp4", "video/x-ms-wmv","video/x-flv" };
	
	public String d_app_name = ""; //앱 이름
	public String d_app_ver = ""; //앱 버전명 (1.1)
	public String d_app_id = ""; //안드로이드 패키지명
	public String a_sspid = ""; //광고서버에서 발생되는 고유 ID
	public String i_request_id = ""; //모바일웹 사업자 및 SSP등을 이용하는 경우 요청 ID
	public String i_response_format = "";  //응답 포멧 | json/xml/html/js
	public String i_product_type = "";  //1: 앱, 2: 동영상

	public String i_product_attr = ""; //광고 영역 지정 
	
	public String i_product = "";
	public String i_banner_w = "";
	public String i_banner_h = "";
	
	public String i_video_mims = "";
	public String i_video_maxduration = "";
	public String i_video_minduration = "";
	public String i_video_w = "";
	public String i_video_h = "";
	public String i_video_startdelay = "";
	public String i_video_maxbitrate = "";
	public String i_video_minbitrate = "";
	public String i_video_delivery = "";
	public String i_video_category = "";
	
	public String d_adid = ""; //AAID
	public String d_geo_country = "";
	public String d_geo_city = "";
	public String d_geo_region = "";
	
	public String d_geo_zip = ""; //위치정보에서 받아낸 우편번호
	public String d_geo_lat = ""; //위치정보에서 받아낸 위도 값
	public String d_geo_lon = ""; //위치 정보에서 받아낸 경도 값
	public String u_gps_flag = ""; //위치 정보 사용 시 1, 아니면 0
	public String d_screen = ""; //스크린 값
	public String d_maker = ""; //기기 제조사
	public String d_model = ""; //기기 모델 명
	public String d_network = "";//WIFI, 3G, LTE 등
	public String d_network_index = "";//네트워크 구분 값
	public String device_network = ""; //접속 Wifi or Other Network Name
	public String d_carrier = ""; //이통사명
	public String d_os = "Android"; //OS명 
	public String d_osv = ""; //OS 버전명
	public String d_w = ""; //해상도 넓이
	public String d_h = ""; // 해상도 높이 
	
	public int d_densty = 0; //밀도 값(densityDPI)
	
	public String d_orientation = ""; //디바이스 전달 | 1:portrait(세로), 2:landscape(가로), 3:square(정사각형)
	public String d_language = ""; //언어
	public String d_sdk_v = "1"; //SDK 버전
	
	public String d_mcc = "";//MCC
	public String d_mnc = "";//MNC
	
	//사용자 기기 정보
	public String u_age = ""; //연령
	public String u_gender = ""; //성별
	
	/**
	 *  생성자
	 *  
	 * */
	public DeviceInfoBean()
	{
		if(params == null) params  = new ArrayList<String>();
	}
	
	/**
	 * 응답 포멧 설정
	 *  
	 * ***/
	public String getResponseFormat()
	{
		// An empty or null format defaults to "json".
		if(i_response_format == null || i_response_format.length()<=0)
		{
			i_response_format = format[0];
		}
		
		return "i_response_format="+ i_response_format;
	}
	
	/***************************************************************************
	 * 디바이스 정보와 사용자 정보 리스트 가져오기
	 **************************************************************************/
	public String getDeviceParam(Context context, String i_product_attr)
	{
		//앱이름
		if(d_app_name == null || d_app_name.length() <=0)
		{
			// Each value below is filled only when empty, so a value set by the caller or by an
			// earlier call is kept. The app name arrives already URL-encoded, the carrier is
			// encoded as it is appended, and the other values are appended as they are.
			d_app_name = getAppName(context).trim();
		}
		
		//버전명
		if(d_app_ver == null || d_app_ver.length() <=0)
		{
			d_app_ver = getPackageType(context, 0);
		}
		
		//패키지명
		if(d_app_id == null || d_app_id.length() <=0)
		{
			d_app_id = getPackageType(context, 1);
		}
		
		
		//SSP ID
		if(a_sspid == null || a_sspid.length() <=0)
		{
			a_sspid = "";
		}

		//상품 유형 (동영상 영역이면 2)
		if(i_product_type == null || i_product_type.length() <=0)
		{
			// The parameter must not be null here. Area "4" selects product type "2" (video);
			// anything else selects "1".
			if(i_product_attr.equals("4"))
				i_product_type = "2";
			else
				i_product_type = "1";
		}
		
		//광고 영역
		if(this.i_product_attr == null || this.i_product_attr.length() <=0)
		{
			this.i_product_attr = i_product_attr;
		}
		
		//동영상 유형
		if(i_product == null || i_product.length() <=0)
		{
			i_product = videoformat[0];
		}
		
		//타사 Mime Types
		if(i_video_mims == null || i_video_mims.length() <=0)
		{
			i_video_mims = "";
		}
		
		//요청하는 광고 최대 길이 (초)
		if(i_video_maxduration == null || i_video_maxduration.length() <=0)
		{
			i_video_maxduration = "";
		}
		
		//요청하는 광고 최소 길이 (초)
		if(i_video_minduration == null || i_video_minduration.length() <=0)
		{
			i_video_minduration = "";
		}
		
		//넓이
		if((i_video_w == null || i_video_w.length() <=0)
			&& (i_video_h == null || i_video_h.length() <=0))
		{
			android.view.WindowManager wm = (android.view.WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			
			if (display != null) 
			{
				int width = display.getWidth(); 
				int height = display.getHeight();
							
				i_video_w = Integer.toString(width);
				i_video_h = Integer.toString(height);	
				
				d_w = Integer.toString(width);
				d_h = Integer.toString(height);	
				
				MzLog.ntlog("i_video_w : " + i_video_w);
				MzLog.ntlog("i_video_h : " + i_video_h);
			}
		}
		
		//동영상 시작 시간
		if(i_video_startdelay == null || i_video_startdelay.length() <=0)
		{
			i_video_startdelay = "";
		}
		
		//최대 비트 길이
		if(i_video_maxbitrate == null || i_video_maxbitrate.length() <=0)
		{
			i_video_maxbitrate = "";
		}
		
		//최소 비트 길이
		if(i_video_minbitrate == null || i_video_minbitrate.length() <=0)
		{
			i_video_minbitrate = "";
		}
		
		// The GPS flag is recomputed on every call. Location fields are filled from TraceGPS only
		// while it is "1".
		boolean isGPS = "1".equals(ShareUtil.getInstance().getIsGPS(context));
		
		if(isGPS)
		{
			if(d_geo_zip == null || d_geo_zip.length() <=0)
			{
				d_geo_zip = TraceGPS.mUzipcode;
				
			}
			
			//위도
			if(d_geo_lat == null || d_geo_lat.length() <=0)
			{
				d_geo_lat = TraceGPS.m_strlatitude;	
				
			}
			
			//경도
			if(d_geo_lon == null || d_geo_lon.length() <=0)
			{
				d_geo_lon = TraceGPS.m_strlongitude;	
				
			}
			
			u_gps_flag = "1";
		}
		else
		{
			u_gps_flag = "0";
		}
		
		//스크린 값
		if(d_screen == null || d_screen.length() <=0)
		{
			d_screen = "1";
		}
		
		//자사 디바이스 사양 데이터 (기기 제조사명)
		if(d_maker == null || d_maker.length() <=0)
		{
			// Spaces are removed so the value can go into the query string without encoding.
			d_maker = android.os.Build.MANUFACTURER.replaceAll(" ", "");
		}
		
		//자사 디바이스 사양 데이터 (GT-XXXX)
		if(d_model == null || d_model.length() <=0)
		{
			d_model =  android.os.Build.MODEL.replaceAll(" ", "");
		}
		
		//네트워크 정보 요청하기 (모바일 연결이 Wifi 보다 우선)
		ConnectivityManager 	connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		  if (connManager != null) {
			  
			  // Wi-Fi is checked first and mobile second, so when both are connected or
			  // connecting, the mobile values overwrite the Wi-Fi ones and mobile wins.
			  NetworkInfo.State state = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) == null ? null : connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			  
			  if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING){
				  // Index "2" marks Wi-Fi; mobile links get their index from getNetworkClass
				  // instead.
				  d_network_index = "2";
				  d_network = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getTypeName();
			  }
			  
			  // Any exception while reading the mobile network info is swallowed, leaving the
			  // Wi-Fi values or the previous values in place.
			  try {
				  state = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
				  
				  if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING){
					  
					  d_network_index = getNetworkClass(context);
					  d_network = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getSubtypeName();
				  }
				  
			} catch (Exception e) {}
			  
			  
		  }
		
		//이통사 (Google Inc , T-mobile, etc)
		if(d_carrier == null || d_carrier.length() <=0)
		{
			d_carrier = getCarrier(context);
		}

		
		//언어 설정
		if(d_language == null || d_language.length() <=0)
		{
			d_language = context.getResources().getConfiguration().locale.getLanguage();
		}
		
		//OS 버전
		if(d_osv == null || d_osv.length() <=0)
		{
			d_osv = android.os.Build.VERSION.RELEASE;
		}
		
		//MCC
		if(d_mcc == null || d_mcc.length() <=0)
		{
			d_mcc = getTeleInfo(context, 0);
		}
		
		//MNC
		if(d_mnc == null || d_mnc.length() <=0)
		{
			d_mnc = getTeleInfo(context, 1);
		}
		
		//밀도 값
		if(d_densty == 0)
		{
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			d_densty = metrics.densityDpi;
		}
		
		
		//Orientation
		d_orientation = getOrientations(context);
		
		StringBuffer sb = new StringBuffer();
		
		// Every pair starts with "&", so the result is meant to follow another parameter such as
		// getResponseFormat's output.
		sb.append("&d_app_name=").append(d_app_name);
		sb.append("&d_app_id=").append(d_app_id);
		sb.append("&d_app_ver=").append(d_app_ver);
		
		// Video size is sent only for area "4", checked against the parameter rather than the
		// stored field.
		if("4".equals(i_product_attr))
		{
			sb.append("&i_video_w=").append(i_video_w);
			sb.append("&i_video_h=").append(i_video_h);
		}
		
		sb.append("&d_screen=").append(d_screen);
		sb.append("&d_maker=").append(d_maker);
	    sb.append("&d_model=").append(d_model);
	    
	    sb.append("&d_network_index=").append(d_network_index);
	    sb.append("&d_network=").append(d_network);
	    
	    sb.append("&d_carrier=").append(getEncode(d_carrier));
	    sb.append("&d_os=").append(d_os);
	    sb.append("&d_osv=").append(d_osv);
	    sb.append("&d_w=").append(d_w);
	    sb.append("&d_h=").append(d_h);
	    sb.append("&d_densty=").append(d_densty);
	    sb.append("&d_orientation=").append(d_orientation);

	    sb.append("&d_language=").append(d_language);
	    sb.append("&d_mcc=").append(d_mcc);
	    sb.append("&d_mnc=").append(d_mnc);
	    
	    // The value sent is always "101", whatever the d_sdk_v field holds.
	    sb.append("&d_sdk_v=").append("101");
	    
	    sb.append("&u_gps_flag=").append(u_gps_flag);
		
		return sb.toString().trim();
	}
	
	/**
	 * 모든 파라미터 URL 병합하기
	 * 
	 * */
	public String getUrl()
	{
		StringBuilder sb = new StringBuilder();
		for(String p :params)
		{
			sb.append(p).append("&");
		}
		
		//마지막 '&' 제거
		if(sb.length() > 0)
		{
			// Drops the trailing "&" left by the loop. With no params the result is "".
			sb.deleteCharAt(sb.length() - 1);
		}
		
		return sb.toString();
	}
	
	
	//[1]. 디바이스 정보 값 세팅 하기
	
	/**
	 * 앱 이름 가져오기
	 * */
	public String getAppName(Context context)
	{
		String applicationName = "";
		try 
		{
			final PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_UNINSTALLED_PACKAGES);
			applicationName = (String) pm.getApplicationLabel(ai);
		} catch (final PackageManager.NameNotFoundException e) {
		}
		
		// If the label lookup fails, the empty name encodes to "".
		return getEncode(applicationName.trim());
	}
	
	/**
	 * UUID 생성하기 
	 * */
	public String getUUIDKey()
	{
		return UUID.randomUUID().toString();
	}
	
	
	/**
	 * 버전명과 패지키명 
	 * type 0| 패키지 버전명
	 * type 1| 패지키명
	 * */
	public String getPackageType(Context context, int type)
	{
		String value = "";
		try 
		{
			if(type == 0)
			{
				value = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionName;
			}
			else
			{
				value = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).packageName;
			}
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Returns "" if the package cannot be found.
		return value;
	}
		
	
	
	/**
	 * 사용자 통신사 
	 * */
	public String getCarrier(Context context)
	{
		String carrier = "";

		try {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			if (manager != null) {
				carrier = manager.getNetworkOperatorName();
				if (carrier == null || carrier.length() <= 0) {
					return "";
				}
				// Spaces are removed and the name is upper-cased, so "T Mobile" becomes "TMOBILE".
				carrier = carrier.replaceAll(" ", "").toUpperCase(
						Locale.getDefault());
			}
		} catch (Exception e) {
			return "";
		}
		return carrier;
	}
	

	/**
	 * 문자열 변환 (URL 인코딩)
	 * */
	public String getEncode(String value)
	{
		String str = "";
		try 
		{
			str = java.net.URLEncoder.encode(value.trim(), "UTF-8").trim();
		} catch (UnsupportedEncodingException e) {
			return "";
		}
		
		return str;
	}
	
	/**
	 * 네트워크 2G, 3G, LTE 구분하기 
	 * */
	public String getNetworkClass(Context context) 
	{
		int networkType = 0;
		String type = "0";
		try {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			networkType = manager.getNetworkType();

		} catch (Exception e) {
			return "0";
		}

		// Only these three network types get their own code; every other type, and any failure to
		// read the type, gives "0".
		switch (networkType) {
		case TelephonyManager.NETWORK_TYPE_IDEN:
			type = "4";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			type = "5";
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			type = "6";
			break;
		default:
			type = "0";
		}

		return type;
	}

	/**
	 * 디바이스의 Orientation 전달 | 1:portrait(세로), 2:landscape(가로), 3:square(정사각형);
	 */
	public String getOrientations(Context context) 
	{

		String orient = "";

		android.view.WindowManager wm = (android.view.WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		int rotation = wm.getDefaultDisplay().getOrientation();

		// Rotations 0 and 2 map to portrait "1", and 1 and 3 map to landscape "2". Square "3" is
		// never returned.
		switch (rotation) {
		case 0:
			orient = "1";
			break;
		case 1:
			orient = "2";
			break;
		case 2:
			orient = "1";
			break;
		case 3:
			orient = "2";
			break;
		default:
			orient = "1";
			break;
		}

		return orient;
	}
	
	
	/**
	 * SIM 사업자 코드에서 MCC(flag 0), MNC(flag 1) 가져오기
	 */
	public String getTeleInfo(Context context, int flag) {

		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String networkOperator = tm.getSimOperator();
			if (flag == 0) {
				// The SIM operator string is MCC followed by MNC, so "45005" gives MCC "450" here
				// and MNC "05" below ("310260" gives MNC "260"). A string shorter than the cut
				// throws, and the catch returns "".
				networkOperator = networkOperator.substring(0, 3);
				return networkOperator;
			} else if (flag == 1) {
				// All the digits after the MCC are taken, two or three.
				networkOperator = networkOperator.substring(3);
				return networkOperator;
			}
		} catch (Exception e) {
			return "";
		}
		return "";
	}

}
