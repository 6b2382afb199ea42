/*
 * Holds one ad's group number and its package target and filter values as raw strings, and renders
 * them for logging. Instances are filled only through the setters and there are no getters, so
 * toString is the only way the values come back out.
 */
package com.brilavik.common.network.data;

import java.io.Serializable;

/**
 * One ad of a section of the package targeting list.
 */
public class DataAD implements Serializable {

	private String ad_group_no;
	private String pkg_target;
	private String pkg_target_list;
	private String pkg_filter;
	private String pkg_filter_list;

	@Override
	public String toString() {
		// Each field goes on its own line as " name : value"; a field never set prints as null
		// rather than being skipped.
		String str = "";

		str += (" ad_group_no : " + ad_group_no + "\n");
		str += (" pkg_target : " + pkg_target + "\n");
		str += (" pkg_target_list : " + pkg_target_list + "\n");
		str += (" pkg_filter : " + pkg_filter + "\n");
		str += (" pkg_filter_list : " + pkg_filter_list + "\n");
		return str;
	}

	public void setAd_group_no(String ad_group_no) {
		this.ad_group_no = ad_group_no;
	}

	public void setPkg_target(String pkg_target) {
		this.pkg_target = pkg_target;
	}

	public void setPkg_target_list(String pkg_target_list) {
		this.pkg_target_list = pkg_target_list;
	}

	public void setPkg_filter(String pkg_filter) {
		this.pkg_filter = pkg_filter;
	}

	public void setPkg_filter_list(String pkg_filter_list) {
		this.pkg_filter_list = pkg_filter_list;
	}
}
