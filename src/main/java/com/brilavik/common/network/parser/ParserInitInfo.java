/*
 * Reads the "init_info" object of an initialisation response into a reused DataNTInitInfo, which
 * is cleared before each call. Unlike the ad parsers, it sets version directly and does not use
 * parseCommonResponse, so no error code is taken.
 */
package com.brilavik.common.network.parser;

import android.content.Context;

import com.brilavik.common.MzLog;
import com.brilavik.common.network.data.DataNTInitInfo;

import java.io.InputStream;

import org.json.JSONObject;

public class ParserInitInfo extends ParserNTCommonResponse {
	
	private DataNTInitInfo data;
	
	@Override
	public boolean doParser(Context context, InputStream in)
			throws Exception {
		
		// data init
		if (data == null)
			data = new DataNTInitInfo();
		else 
			data.clear();
			
		// To String
		String jsonToString = readStreamToString(in);
		
		MzLog.ntlog("jsonToString : " + jsonToString);
		
		JSONObject obj_parent = new JSONObject(jsonToString);
		
		JSONObject obj = getJSONObject(obj_parent, "init_info");
		
		// A missing or null "init_info" returns false and leaves the cleared object as the result.
		if (obj != null) {
			data.setVersion(getString(obj, "version"));
			data.setPkg_target_use(getString(obj, "pkg_target_use"));
			data.setPkg_target_info_ver(getString(obj, "pkg_target_info_ver"));
			data.setPkg_target_period(getString(obj, "pkg_target_period"));
			data.setConf_period(getString(obj, "conf_period"));
			data.setAb_interval(getString(obj, "ab_interval"));
			
			MzLog.datalog(data.toString());
		}
		else return false;
		
		return true;
	}
	
	public Object getResult() {
		return data;
	}
}
