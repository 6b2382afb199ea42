/*
 * Adds a shared step for the ad parsers that copies version and error_code from a response object
 * into a DataNTCommon.
 */
package com.brilavik.common.network.parser;

import com.brilavik.common.network.data.DataNTCommon;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 공통 Response에 해당하는 전문을 파싱하는 클래스
 */
public abstract class ParserNTCommonResponse extends ParserNTCommon{
	
	protected boolean parseCommonResponse(JSONObject obj, DataNTCommon data) throws JSONException{
		// Cleared first, so a null obj leaves both fields empty and returns false.
		data.clearResponse();
		
		if(obj != null){
			data.setVersion(getString(obj, "version"));
			data.setError_code(getString(obj, "error_code"));
			return true;
		}
		
		return false;
	}
}
