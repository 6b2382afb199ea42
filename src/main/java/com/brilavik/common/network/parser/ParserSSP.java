/*
 * Fills a reused DataNTSSP from a JSON response. Common fields go through parseCommonResponse, and
 * the creative fields are read only when the error code is "0" (compared ignoring case). Only a
 * failed common parse returns false. Any other error code returns true with just the common fields
 * filled by this call.
 */
package com.brilavik.common.network.parser;

import android.content.Context;

import com.brilavik.common.MzLog;
import com.brilavik.common.network.data.DataNTSSP;

import java.io.InputStream;

import org.json.JSONObject;

public class ParserSSP extends ParserNTCommonResponse {

    private DataNTSSP data;
    
    @Override
    public boolean doParser(Context c, InputStream is) throws Exception {

        if(data == null) {
            data = new DataNTSSP(); 
        } else {
            data.clear();
        }

        String jsonToString = readStreamToString(is);
        
        MzLog.ntlog("jsonToString : " + jsonToString );

        JSONObject json = new JSONObject(jsonToString);

        if(parseCommonResponse(json, data) == false) {
            return false;
        }

        if(data.getError_code().equalsIgnoreCase("0") == true) {
            data.setAd_pd_attr(getString(json, "ad_pd_attr"));
            data.setCode_type(getString(json, "code_type"));
            data.setImg_path(getString(json, "img_path"));
            data.setLanding_url(getString(json, "landing_url"));
            data.setWidth(getString(json, "width"));
            data.setHeight(getString(json, "height"));
            data.setSsp_imp(getString(json, "ssp_imp"));
            data.setDsp_imp(getString(json, "dsp_imp"));
            data.setSsp_click(getString(json, "ssp_click"));
            // This flag does not come from the JSON: each parse with error code "0" resets the
            // click-check flag to NO.
            data.setChk_ssp_click(DataNTSSP.SSPCLICK.NO);
            data.setDsp_click(getString(json, "dsp_click"));
            data.setHtml(getString(json, "html"));
            data.setAdm(getString(json, "adm"));
			
            // The null and empty checks come first so equalsIgnoreCase is never called on null.
            // Only "1", in any case, reads bg_color; any other value leaves it unset by this
            // parse.
            if(data.getAd_pd_attr() != null && "".equals(data.getAd_pd_attr()) == false 
                    && data.getAd_pd_attr().equalsIgnoreCase("1") == true) {
                data.setBg_color(getString(json, "bg_color"));
            }
        }

        return true;
    }

    @Override
    public Object getResult() {
        return data;
    }
}
