/*
 * Keeps one video ad's identifiers, creative timing, click and media file values as strings, plus
 * its own list of tracking events. The tracking list is created with the ad and never replaced;
 * addTrack appends to it and getTracks hands out that same list, so flags set on its DataTracking
 * entries stay with this ad. The ad is Serializable and travels inside a parceled list, so
 * everything it holds, the tracking entries included, has to stay serializable.
 */
package com.brilavik.common.network.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One ad of a video answer ("vast"."ad") with its tracking events.
 */
public class DataMovieAD implements Serializable {

	private String id;
	private String sequence;
	private String adsystem_version;
	private String adtitle;
	private String requestid;
	private String error;
	private String impression;
	private String creative_id;
	private String creative_sequence;
	/**
	 * Like duration and offset, kept as the raw string; nothing here converts it to a time, so
	 * readers must parse it themselves.
	 */
	private String skipoffset;
	private String duration;
	private String clickthrough;
	private String clicktracking;
	private String offset;
	private String delivery;
	private String type;
	private String width;
	private String height;
	private String bitrate;
	private String mediafile_src;
	/**
	 * Final, so clearing or editing the tracks has to go through the list itself; entries keep the
	 * order addTrack received them in, duplicates included.
	 */
	private final ArrayList<DataTracking> tracks = new ArrayList<DataTracking>();

	@Override
	public String toString() {
		String str = "";

		str += (" id : " + id + "\n");
		str += (" sequence : " + sequence + "\n");
		str += (" adsystem_version : " + adsystem_version + "\n");
		str += (" adtitle : " + adtitle + "\n");
		str += (" requestid : " + requestid + "\n");
		str += (" error : " + error + "\n");
		str += (" impression : " + impression + "\n");
		str += (" creative_id : " + creative_id + "\n");
		str += (" creative_sequence : " + creative_sequence + "\n");
		str += (" skipoffset : " + skipoffset + "\n");
		str += (" duration : " + duration + "\n");
		str += (" clickthrough : " + clickthrough + "\n");
		str += (" clicktracking : " + clicktracking + "\n");
		str += (" offset : " + offset + "\n");
		str += (" delivery : " + delivery + "\n");
		str += (" type : " + type + "\n");
		str += (" width : " + width + "\n");
		str += (" height : " + height + "\n");
		str += (" bitrate : " + bitrate + "\n");
		str += (" mediafile_src : " + mediafile_src + "\n");
		// ArrayList.toString calls each DataTracking's toString, so every event appears as a
		// nested multi-line block inside brackets.
		str += (" tracks : " + tracks + "\n");
		return str;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public void setAdsystem_version(String adsystem_version) {
		this.adsystem_version = adsystem_version;
	}

	public void setAdtitle(String adtitle) {
		this.adtitle = adtitle;
	}

	public void setRequestid(String requestid) {
		this.requestid = requestid;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setImpression(String impression) {
		this.impression = impression;
	}

	public void setCreative_id(String creative_id) {
		this.creative_id = creative_id;
	}

	public void setCreative_sequence(String creative_sequence) {
		this.creative_sequence = creative_sequence;
	}

	public void setSkipoffset(String skipoffset) {
		this.skipoffset = skipoffset;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setClickthrough(String clickthrough) {
		this.clickthrough = clickthrough;
	}

	public void setClicktracking(String clicktracking) {
		this.clicktracking = clicktracking;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public void setDelivery(String delivery) {
		this.delivery = delivery;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setBitrate(String bitrate) {
		this.bitrate = bitrate;
	}

	public void setMediafile_src(String mediafile_src) {
		this.mediafile_src = mediafile_src;
	}

	/**
	 * Returns the live list rather than a copy, so changes the caller makes alter this ad's
	 * tracking state.
	 */
	public ArrayList<DataTracking> getTracks() {
		return tracks;
	}

	public void addTrack(DataTracking track) {
		tracks.add(track);
	}
}
