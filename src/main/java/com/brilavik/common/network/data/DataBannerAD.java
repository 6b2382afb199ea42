/*
 * Stores every field of one banner ad as an unparsed string, sizes and dates included, and prints
 * them all for logging. Only landing_url has a getter; the other values are write-only from
 * outside and reach readers only through toString. The interstitial and end ad types inherit these
 * fields unchanged, so a field added here appears in all three.
 */
package com.brilavik.common.network.data;

import java.io.Serializable;

/**
 * One ad of a banner answer ("adsinfo"."ad"). Serializable so that the list goes into a Parcel.
 */
public class DataBannerAD implements Serializable {

	private String cmp_no;
	private String ad_group_no;
	private String ad_no;
	private String img_path;
	private String img_name;
	private String click_option;
	private String click_action_type;
	private String landing_url;
	private String bg_color;
	/**
	 * Width and height stay strings as received; anything that lays out the banner has to parse
	 * them and handle a missing or non-numeric value.
	 */
	private String width;
	private String height;
	private String end_datetime;
	private String impression_api;
	private String click_api;
	private String click_tracking_api;
	private String html;

	@Override
	public String toString() {
		// Null fields print as null, and html is printed in full, so the output can run to many
		// lines when the ad carries markup.
		String str = "";

		str += (" cmp_no : " + cmp_no + "\n");
		str += (" ad_group_no : " + ad_group_no + "\n");
		str += (" ad_no : " + ad_no + "\n");
		str += (" img_path : " + img_path + "\n");
		str += (" img_name : " + img_name + "\n");
		str += (" click_option : " + click_option + "\n");
		str += (" click_action_type : " + click_action_type + "\n");
		str += (" landing_url : " + landing_url + "\n");
		str += (" bg_color : " + bg_color + "\n");
		str += (" width : " + width + "\n");
		str += (" height : " + height + "\n");
		str += (" end_datetime : " + end_datetime + "\n");
		str += (" impression_api : " + impression_api + "\n");
		str += (" click_api : " + click_api + "\n");
		str += (" click_tracking_api : " + click_tracking_api + "\n");
		str += (" html : " + html + "\n");
		return str;
	}

	public void setCmp_no(String cmp_no) {
		this.cmp_no = cmp_no;
	}

	public void setAd_group_no(String ad_group_no) {
		this.ad_group_no = ad_group_no;
	}

	public void setAd_no(String ad_no) {
		this.ad_no = ad_no;
	}

	public void setImg_path(String img_path) {
		this.img_path = img_path;
	}

	public void setImg_name(String img_name) {
		this.img_name = img_name;
	}

	public void setClick_option(String click_option) {
		this.click_option = click_option;
	}

	public void setClick_action_type(String click_action_type) {
		this.click_action_type = click_action_type;
	}

	/**
	 * The only read accessor, so the landing URL is the one value other code can take from a
	 * banner ad directly.
	 */
	public String getLanding_url() {
		return landing_url;
	}

	public void setLanding_url(String landing_url) {
		this.landing_url = landing_url;
	}

	public void setBg_color(String bg_color) {
		this.bg_color = bg_color;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setEnd_datetime(String end_datetime) {
		this.end_datetime = end_datetime;
	}

	public void setImpression_api(String impression_api) {
		this.impression_api = impression_api;
	}

	public void setClick_api(String click_api) {
		this.click_api = click_api;
	}

	public void setClick_tracking_api(String click_tracking_api) {
		this.click_tracking_api = click_tracking_api;
	}

	public void setHtml(String html) {
		this.html = html;
	}
}
