/*
 * Parses a video ad response that follows the nesting of a VAST document. From the "vast" object
 * it reads the version. For each element of the "ad" array, it walks inline, creatives, creative
 * and linear, then the tracking events, video clicks and media file objects, filling one
 * DataMovieAD that is appended to a reused DataNTMovie. Each nested level is optional: a missing
 * object leaves its fields unset, and the walk continues with its siblings. Only one "creative"
 * and one "mediafile" are read per ad, taken as objects rather than arrays.
 */
package com.brilavik.common.network.parser;

import android.content.Context;

import com.brilavik.common.MzLog;
import com.brilavik.common.network.data.DataMovieAD;
import com.brilavik.common.network.data.DataNTMovie;
import com.brilavik.common.network.data.DataTracking;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParserMovie extends ParserNTCommonResponse {
	
	private DataNTMovie data;
	
	
	@Override
	public boolean doParser(Context context, InputStream in)
			throws Exception {
		
		// data init
		if (data == null)
			data = new DataNTMovie();
		else 
			data.clear();
			
		// To String
		String jsonToString = readStreamToString(in);
		
		MzLog.ntlog("jsonToString : " + jsonToString);
		
		JSONObject obj_parent = new JSONObject(jsonToString);
		
		// The root key is "vast" rather than "adsinfo". doParser returns false when it is missing
		// or null.
		JSONObject obj = getJSONObject(obj_parent, "vast");
		
		// check
		if (obj == null || "".equals(obj)) {
			MzLog.datalog(data.toString());
			return false;
		}
		
		// parser
		{
			// Version is read straight from the vast object. parseCommonResponse is not used, so
			// no error code is read.
			data.setVersion(getString(obj, "version"));
			
			JSONArray ads = getJSONArray(obj, "ad");		    // ad
			
			if (ads != null) {
				int count = ads.length();
				if (count > 0) {
					for (int i = 0; i < count; i++) {
						JSONObject ad = getJSONObjectAt(ads, i);
						
						// An ad whose "inline" object is missing is still added, with only id and
						// sequence filled.
						DataMovieAD ad_data = new DataMovieAD();
						
						ad_data.setId(getString(ad, "id"));
						ad_data.setSequence(getString(ad, "sequence"));
						
						JSONObject inline = getJSONObject(ad, "inline");
						if(inline != null){
							JSONObject adsystem = getJSONObject(inline, "adsystem");
							if(adsystem != null){
								ad_data.setAdsystem_version(getString(adsystem, "version"));
							}
							
							ad_data.setAdtitle(getString(inline, "adtitle"));
							
							JSONObject extensions = getJSONObject(inline, "extensions");
							if(extensions != null){
								ad_data.setRequestid(getString(extensions, "requestid"));
							}
							
							ad_data.setError(getString(inline, "error"));
							ad_data.setImpression(getString(inline, "impression"));
							
							JSONObject creatives = getJSONObject(inline, "creatives");
							if(creatives != null){
								JSONObject creative = getJSONObject(creatives, "creative");
								if(creative != null){
									ad_data.setCreative_id(getString(creative, "id"));
									ad_data.setCreative_sequence(getString(creative, "sequence"));
									
									JSONObject linear = getJSONObject(creative, "linear");
									if(linear != null){
										// skipoffset and duration are kept as the raw strings from
										// the response, without parsing.
										ad_data.setSkipoffset(getString(linear, "skipoffset"));
										ad_data.setDuration(getString(linear, "duration"));
										
										JSONObject trackingevents = getJSONObject(linear, "trackingevents");
										if(trackingevents != null){
											JSONArray tracking = getJSONArray(trackingevents, "tracking");
											if(tracking != null){
												int t_count = tracking.length();
												if (t_count > 0) {
													for (int j = 0; j < t_count; j++) {
														// Each tracking entry becomes its own DataTracking
														// and is added to this ad in array order.
														DataTracking t_data = new DataTracking();
														
														JSONObject t_objects = getJSONObjectAt(tracking, j);
														
														t_data.setEvent(getString(t_objects, "event"));
														t_data.setEvent_traking(getString(t_objects, "event_traking"));
														t_data.setOffset(getString(t_objects, "offset"));
														
														// Check is true for every event except "skip" in any
														// letter case. For example, an event "Skip" gets
														// false and "start" gets true.
														if(!"skip".equalsIgnoreCase(t_data.getEvent())){
															t_data.setCheck(true);
														} else {
															t_data.setCheck(false);
														}
														
														// Every parsed entry starts with send set to false.
														t_data.setSend(false);
														
														ad_data.addTrack(t_data);
													}
												}
											}
										}
										
										JSONObject videoclicks = getJSONObject(linear, "videoclicks");
										if(videoclicks != null){
											ad_data.setClickthrough(getString(videoclicks, "clickthrough"));
											ad_data.setClicktracking(getString(videoclicks, "clicktracking"));
											ad_data.setOffset(getString(videoclicks, "offset"));
										}
										
										JSONObject mediafiles = getJSONObject(linear, "mediafiles");
										if(mediafiles != null){
											// Read as a single object; if "mediafile" holds an
											// array, getJSONObject throws JSONException.
											JSONObject mediafile = getJSONObject(mediafiles, "mediafile");
											if(mediafile != null){
												ad_data.setDelivery(getString(mediafile, "delivery"));
												ad_data.setType(getString(mediafile, "type"));
												ad_data.setWidth(getString(mediafile, "width"));
												ad_data.setHeight(getString(mediafile, "height"));
												ad_data.setBitrate(getString(mediafile, "bitrate"));
												ad_data.setMediafile_src(getString(mediafile, "mediafile_src"));
											}
										}
									}
								}
							}
						}
						
						data.addAdList(ad_data);
					}
				}
			}
			
			MzLog.datalog(data.toString());
		}
		return true;
	}
	
	public Object getResult() {
		return data;
	}
}
