/*
 * Groups one section's publisher, media and section numbers and its ad count with the list of its
 * ads; only the list can be read back, through getListAD.
 */
package com.brilavik.common.network.data;

import java.io.Serializable;

/**
 * One section of the package targeting list with its ads.
 */
public class DataSection implements Serializable {

	private String publisher_no;
	private String media_no;
	private String section_no;
	private String ad_count;
	/**
	 * Serialized along with the section, so the DataListAD and its DataAD entries travel with it
	 * when the section list is parceled.
	 */
	private DataListAD listAD;

	@Override
	public String toString() {
		String str = "";

		str += (" publisher_no : " + publisher_no + "\n");
		str += (" media_no : " + media_no + "\n");
		str += (" section_no : " + section_no + "\n");
		str += (" ad_count : " + ad_count + "\n");
		str += (" listAD : " + listAD + "\n");
		return str;
	}

	public void setPublisher_no(String publisher_no) {
		this.publisher_no = publisher_no;
	}

	public void setMedia_no(String media_no) {
		this.media_no = media_no;
	}

	public void setSection_no(String section_no) {
		this.section_no = section_no;
	}

	public void setAd_count(String ad_count) {
		this.ad_count = ad_count;
	}

	public DataListAD getListAD() {
		return listAD;
	}

	public void setListAD(DataListAD listAD) {
		this.listAD = listAD;
	}
}
