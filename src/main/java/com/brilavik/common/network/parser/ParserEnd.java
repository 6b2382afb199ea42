/*
 * Parses an end ad response. The stream becomes text, then the "adsinfo" object supplies the
 * common version and error code and the request and product settings, all copied into a DataNTEnd.
 * Each object in the "ad" array becomes a DataIEndAD in a newly built list. One DataNTEnd instance
 * serves every call and is cleared before each parse. getResult hands back that same instance, so
 * earlier results are overwritten by later parses.
 */
package com.brilavik.common.network.parser;

import android.content.Context;

import com.brilavik.common.MzLog;
import com.brilavik.common.network.data.DataIEndAD;
import com.brilavik.common.network.data.DataListEndAD;
import com.brilavik.common.network.data.DataNTEnd;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParserEnd extends ParserNTCommonResponse {

	/**
	 * Null until doParser first runs, so getResult must follow a doParser call.
	 */
	private DataNTEnd data;
	
	@Override
	public boolean doParser(Context context, InputStream in)
			throws Exception {
		
		// data init
		if (data == null)
			data = new DataNTEnd();
		else 
			data.clear();
			
		// To String
		String jsonToString = readStreamToString(in);
		
		MzLog.ntlog("jsonToString : " + jsonToString);
		
		JSONObject obj_parent = new JSONObject(jsonToString);
		
		JSONObject obj = getJSONObject(obj_parent, "adsinfo");
		
		// check
		if (obj == null || "".equals(obj)) {
			// A missing or null "adsinfo" ends the parse with false. The cleared object remains
			// the result.
			MzLog.datalog(data.toString());
			return false;
		}
		
		// parser
		{
			// common response data parser
			this.parseCommonResponse(obj, data);
			
			data.setRequest_id(getString(obj, "request_id"));
			data.setAd_type(getString(obj, "ad_type"));
			data.setUse_ssp(getString(obj, "use_ssp"));
			data.setProduct_type(getString(obj, "product_type"));
			data.setProduct_attr(getString(obj, "product_attr"));
			data.setProduct(getString(obj, "product"));
			data.setAd_count(getString(obj, "ad_count"));
			
			JSONArray ads = getJSONArray(obj, "ad");		    // ad
			
			// Always replaced with a new list, so stale ads never survive a parse that finds no
			// "ad" array.
			DataListEndAD listEndAD = new DataListEndAD();
			if (ads != null) {
				int count = ads.length();
				if (count > 0) {
					for (int i = 0; i < count; i++) {
						// The loop bound keeps the index in range. A non-object element raises
						// JSONException.
						JSONObject ad = getJSONObjectAt(ads, i);
						
						DataIEndAD ad_data = new DataIEndAD();
						
						ad_data.setCmp_no(getString(ad, "cmp_no"));
						ad_data.setAd_group_no(getString(ad, "ad_group_no"));
						ad_data.setAd_no(getString(ad, "ad_no"));
						ad_data.setImg_path(getString(ad, "img_path"));
						ad_data.setImg_name(getString(ad, "img_name"));
						ad_data.setClick_option(getString(ad, "click_option"));
						ad_data.setClick_action_type(getString(ad, "click_action_type"));
						ad_data.setLanding_url(getString(ad, "landing_url"));
						ad_data.setBg_color(getString(ad, "bg_color"));
						ad_data.setWidth(getString(ad, "width"));
						ad_data.setHeight(getString(ad, "height"));
						ad_data.setEnd_datetime(getString(ad, "end_datetime"));
						ad_data.setImpression_api(getString(ad, "impression_api"));
						ad_data.setClick_api(getString(ad, "click_api"));
						ad_data.setClick_tracking_api(getString(ad, "click_tracking_api"));
						ad_data.setHtml(getString(ad, "html"));
						
						listEndAD.add(ad_data);
					}
				}
			}
			data.setListEndAD(listEndAD);
			
			MzLog.datalog(data.toString());
		}
		return true;
	}
	
	public Object getResult() {
		return data;
	}
}
