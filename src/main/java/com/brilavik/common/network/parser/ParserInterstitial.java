/*
 * Parses an interstitial ad response. The body text is parsed as JSON, and the "adsinfo" object
 * provides the common version and error code plus request and product settings for a
 * DataNTInterstitial. Each "ad" array entry is turned into a DataInterAD and gathered in a new
 * list. The parser keeps one DataNTInterstitial across calls and clears it first each time.
 * getResult returns that object, so callers holding an old result see it overwritten by the next
 * parse.
 */
package com.brilavik.common.network.parser;

import android.content.Context;

import com.brilavik.common.MzLog;
import com.brilavik.common.network.data.DataInterAD;
import com.brilavik.common.network.data.DataListInterAD;
import com.brilavik.common.network.data.DataNTInterstitial;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParserInterstitial extends ParserNTCommonResponse {
	
	/**
	 * Stays null until the first doParser call, so getResult returns null before parsing.
	 */
	private DataNTInterstitial data;
	
	@Override
	public boolean doParser(Context context, InputStream in)
			throws Exception {
		
		// data init
		if (data == null)
			data = new DataNTInterstitial();
		else 
			data.clear();
			
		// To String
		String jsonToString = readStreamToString(in);
		
		MzLog.ntlog("jsonToString : " + jsonToString);
		
		JSONObject obj_parent = new JSONObject(jsonToString);
		
		JSONObject obj = getJSONObject(obj_parent, "adsinfo");
		
		// check
		if (obj == null || "".equals(obj)) {
			// When "adsinfo" is missing or JSON null, the cleared data is logged and false is
			// returned.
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
			
			// Assigned even when no ads arrive, leaving an empty list instead of ads from a
			// previous response.
			DataListInterAD listInterAD = new DataListInterAD();
			if (ads != null) {
				int count = ads.length();
				if (count > 0) {
					for (int i = 0; i < count; i++) {
						// The index never reaches the length, so an element comes back. A
						// non-object element makes doParser throw JSONException.
						JSONObject ad = getJSONObjectAt(ads, i);
						
						DataInterAD ad_data = new DataInterAD();
						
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
						
						listInterAD.add(ad_data);
					}
				}
			}
			data.setListInterAD(listInterAD);
			
			MzLog.datalog(data.toString());
		}
		return true;
	}
	
	public Object getResult() {
		return data;
	}
}
