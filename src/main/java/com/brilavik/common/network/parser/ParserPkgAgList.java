/*
 * Turns a JSON response stream into a DataNTPkgAgList. The raw text is stored first. Version,
 * error code and section count are then read from the "pkginfo" object, followed by a list of
 * sections, each with its own list of ads carrying package target and filter fields. One result
 * object is kept per parser, cleared and refilled on each doParser call, and returned as-is by
 * getResult. The method returns false when the pkginfo lookup yields null and true otherwise.
 */
package com.brilavik.common.network.parser;

import android.content.Context;

import com.brilavik.common.MzLog;
import com.brilavik.common.network.data.DataAD;
import com.brilavik.common.network.data.DataListAD;
import com.brilavik.common.network.data.DataListSection;
import com.brilavik.common.network.data.DataNTPkgAgList;
import com.brilavik.common.network.data.DataSection;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParserPkgAgList extends ParserNTCommonResponse {

	private DataNTPkgAgList data;

	@Override
	public boolean doParser(Context c, InputStream is) throws Exception {

		// Because the instance is reused, a caller that kept an earlier getResult sees its
		// contents replaced by the next parse.
		if(data == null) data = new DataNTPkgAgList();
		else data.clear();

		String jsonToString = readStreamToString(is);
		MzLog.ntlog("jsonToString : " + jsonToString );

		JSONObject jsonRoot = new JSONObject(jsonToString);
		JSONObject jsonPkginfo = getJSONObject(jsonRoot, "pkginfo");
		
		// This is stored before the pkginfo check, so the raw text is kept even when false is
		// returned.
		data.setPackage_info(jsonToString);
		if("".equals(jsonPkginfo) || jsonPkginfo == null){
			MzLog.datalog(data.toString());
			return false;
		}
		
		data.setVersion(getString(jsonPkginfo, "version"));
		data.setError_code(getString(jsonPkginfo, "error_code"));
		data.setSection_count(getString(jsonPkginfo, "section_count"));

		JSONArray jsonSection = getJSONArray(jsonPkginfo, "section");
		// This list is set on the result even when "section" is absent, so the result then holds
		// an empty section list rather than none.
		DataListSection listSection = new DataListSection();
		if(jsonSection != null) {
			int sectionLength = jsonSection.length();
			if(sectionLength > 0) {
				for(int i=0; i<sectionLength; i++) {		
					
					DataSection section = new DataSection();
					JSONObject jsonSectionObj = getJSONObjectAt(jsonSection, i);

					section.setPublisher_no(getString(jsonSectionObj, "publisher_no"));
					section.setMedia_no(getString(jsonSectionObj, "media_no"));
					section.setSection_no(getString(jsonSectionObj, "section_no"));
					section.setAd_count(getString(jsonSectionObj, "ad_count"));

					JSONArray jsonAD = getJSONArray(jsonSectionObj, "ad");
					// Every section gets its own list, which is empty when the section has no "ad"
					// array.
					DataListAD listAD = new DataListAD();
					if(jsonAD != null) {
						int aDLength = jsonAD.length();
						if(aDLength > 0) {
							for(int j=0; j<aDLength; j++) {
								JSONObject jsonADObj = getJSONObjectAt(jsonAD, j);
								// Null entries are skipped, so the list can be shorter than the
								// array; ad_count is stored as read and is not checked against the
								// list size.
								if(jsonADObj != null) {
									DataAD ad = new DataAD();

									ad.setAd_group_no(getString(jsonADObj, "ad_group_no"));
									ad.setPkg_target(getString(jsonADObj, "pkg_target"));
									ad.setPkg_target_list(getString(jsonADObj, "pkg_target_list"));
									ad.setPkg_filter(getString(jsonADObj, "pkg_filter"));
									ad.setPkg_filter_list(getString(jsonADObj, "pkg_filter_list"));

									listAD.add(ad);
								}
							}
						}
					}

					section.setListAD(listAD);
					listSection.add(section);
				}
			}
		}

		data.setListSection(listSection);

		MzLog.datalog(data.toString());
		return true;
	}

	@Override
	public Object getResult() {
		return data;
	}
}
