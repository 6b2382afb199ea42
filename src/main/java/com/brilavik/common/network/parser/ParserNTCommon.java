/*
 * Base class for the response parsers. Subclasses implement doParser to fill a result object from
 * a stream and getResult to return it. The helpers here read the stream to text and fetch JSON
 * values, returning an empty string or null when a key is absent or JSON null instead of throwing.
 */
package com.brilavik.common.network.parser;

import android.content.Context;

import com.brilavik.common.MzLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ParserNTCommon {
	
	public abstract boolean doParser(Context context, InputStream in) throws Exception;
	public abstract Object getResult();
	
	/**
	 * Copies the stream one byte at a time and always closes it. On a read error it logs and
	 * returns whatever was read so far. The bytes are decoded with the platform default charset.
	 */
	protected static String readStreamToString(InputStream is) {
		ByteArrayOutputStream bs = new ByteArrayOutputStream();

		try {
			int cInt = is.read();
			while (cInt != -1) {
				bs.write(cInt);
				cInt = is.read();
			}
		} catch (IOException e) {
			MzLog.datalog(e.getMessage());
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				MzLog.datalog(e.getMessage());
			}
		}

		return bs.toString();
	}
	
	protected boolean hasKey(JSONObject json, String key) {
		if (json.has(key)) {
			return true;
		}
		
		MzLog.datalog(key + " : don't has");
		return false;
	}
	
	protected boolean isNotNull(JSONObject json, String key) {
		if (!json.isNull(key)) {
			return true;
		}

		MzLog.datalog(key + " : is null");
		return false;
	}
	
	/**
	 * Logs and returns an empty string for a missing or JSON null key. Present non-string values
	 * such as numbers come back in string form.
	 */
	protected String getString(JSONObject json, String key) throws JSONException{
		if (hasKey(json, key) && isNotNull(json, key))
			return json.getString(key);
		else return "";
	}

	protected JSONArray getJSONArray(JSONObject json, String key)
			throws JSONException {
		if (hasKey(json, key) && isNotNull(json, key))
			return json.getJSONArray(key);
		else return null;
	}
	
	protected JSONObject getJSONObject(JSONObject json, String key)
			throws JSONException {
		if (hasKey(json, key) && isNotNull(json, key))
			return json.getJSONObject(key);
		else return null;
	}
	
	/**
	 * Returns null with a log line for a null array or an index at or beyond the length.
	 */
	protected JSONObject getJSONObjectAt(JSONArray json, int index)
			throws JSONException {
		if(json != null){
			if(json.length() > index){
				return json.getJSONObject(index);
			} else {
				MzLog.datalog("item : don't has.");
			}
		} else {
			MzLog.datalog("item : is null");
		}
		
		return null;
	}
}
