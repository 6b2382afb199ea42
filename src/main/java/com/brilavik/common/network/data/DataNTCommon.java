/*
 * Holds the version and error code shared by response data objects and writes them to a Parcel as
 * two strings, version first. Subclasses call writeCommon and readCommon before their own fields
 * so that both sides stay aligned.
 */
package com.brilavik.common.network.data;

import android.os.Parcel;

public class DataNTCommon {
	
	private String error_code;

	/* 버전코드 */
	private String	version;
	
	/**
	 * Resets both fields to empty strings, whereas the no-argument constructor leaves them null.
	 */
	public void clearResponse() {
		setVersion("");
		setError_code("");
	}
	
	protected void writeCommon(Parcel dest) {
		dest.writeString(version);
		dest.writeString(error_code);
	}
	
	protected void readCommon(Parcel source) {
		setVersion(source.readString());
		setError_code(source.readString());
	}
		
	public String toString() {
		String str = "";
		
		str += (" version : " + version + "\n");
		str += (" error_code : " + error_code + "\n");
		
		return str;
	}

	public DataNTCommon(String version, String errCode)
	{
		this.setVersion(version);
		this.setError_code(errCode);
	}
		
	public DataNTCommon()
	{
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String _version) {
		this.version = _version;
	}

	public String getError_code() {
		return error_code;
	}

	public void setError_code(String _error_code) {
		this.error_code = _error_code;
	}

}
