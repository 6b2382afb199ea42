/*
 * Carries one ad response's creative, size, tracking and markup values as strings, on top of the
 * version and error code inherited from DataNTCommon. It is filled through setters and reset by
 * clear. It crosses process boundaries as a Parcel: writeToParcel writes the common fields and
 * then fourteen strings, and the Parcel constructor, reached through CREATOR, reads them back in
 * the same order. toString lists every field for logging.
 */
package com.brilavik.common.network.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SSP(Supply side platform)를 위한 데이터 클래스
 */
public class DataNTSSP extends DataNTCommon implements Parcelable, IParserData{
	private String ad_pd_attr;
	
	private String code_type;
	
	private String img_path;
	
	private String landing_url;
	
	private String width;
	
	private String height;
	
	private String ssp_imp;
	
	private String chk_ssp_click;
	
	private String dsp_imp;
	
	private String ssp_click;
	
	private String dsp_click;
	
	private String html;
	
	/* 배경색 */
	private String bg_color;

	private String adm;
	
	/**
	 * String values for chk_ssp_click: NO is "0" and YES is "1". Both the constructor and clear
	 * start from NO.
	 */
	public static class SSPCLICK {
		public static String NO = "0";
		public static String YES = "1";
	}
	
	/**
	 * A new object has width and height "0" and chk_ssp_click NO. Every other field stays null
	 * until set, unlike after clear, where those fields become empty strings.
	 */
	public DataNTSSP (){
		setWidth("0");
		setHeight("0");
		setChk_ssp_click(SSPCLICK.NO);
    }
	
	@Override
	public void clear(){
		super.clearResponse();
		setAd_pd_attr("");
		setCode_type("");
		setImg_path("");
		setLanding_url("");
		setWidth("0");
		setHeight("0");
		setSsp_imp("");
		setChk_ssp_click(SSPCLICK.NO);
		setDsp_imp("");
		setSsp_click("");
		setDsp_click("");
		setHtml("");
		setBg_color("");
		setAdm("");
	}
	
	@Override
	public String toString() {
		String str = "";
		
		str += (super.toString());
		
		str += (" ad_pd_attr : " + ad_pd_attr + "\n");
		str += (" code_type : " + code_type + "\n");
		str += (" img_path : " + img_path + "\n");
		str += (" landing_url : " + landing_url + "\n");		
		str += (" width : " + width + "\n");
		str += (" height : " + height + "\n");
		str += (" ssp_imp : " + ssp_imp + "\n");
		str += (" chk_ssp_click : " + getChk_ssp_click() + "\n");
		str += (" dsp_imp : " + dsp_imp + "\n");
		str += (" ssp_click : " + ssp_click + "\n");
		str += (" dsp_click : " + dsp_click + "\n");
		str += (" html : " + html + "\n");
		str += (" bg_color : " + bg_color + "\n");
		str += (" adm : " + adm + "\n");
		return str;
	}


	public String getAd_pd_attr() {
		return ad_pd_attr;
	}

	public void setAd_pd_attr(String ad_pd_attr) {
		this.ad_pd_attr = ad_pd_attr;
	}

	public String getCode_type() {
		return code_type;
	}

	public void setCode_type(String code_type) {
		this.code_type = code_type;
	}

	public String getImg_path() {
		return img_path;
	}

	public void setImg_path(String img_path) {
		this.img_path = img_path;
	}

	public String getLanding_url() {
		return landing_url;
	}

	public void setLanding_url(String landing_url) {
		this.landing_url = landing_url;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	/**
	 * ssp_imp
	 * @return ssp_imp
	 */
	public String getSsp_imp() {
		return ssp_imp;
	}

	/**
	 * ssp_imp
	 * @param ssp_imp_url ssp_imp
	 */
	public void setSsp_imp(String ssp_imp_url) {
		this.ssp_imp = ssp_imp_url;
	}

	/**
	 * dsp_imp
	 * @return dsp_imp
	 */
	public String getDsp_imp() {
		return dsp_imp;
	}

	/**
	 * dsp_imp
	 * @param dsp_imp_url dsp_imp
	 */
	public void setDsp_imp(String dsp_imp_url) {
		this.dsp_imp = dsp_imp_url;
	}

	public String getSsp_click() {
		return ssp_click;
	}

	public void setSsp_click(String ssp_click) {
		this.ssp_click = ssp_click;
	}

	public String getDsp_click() {
		return dsp_click;
	}

	public void setDsp_click(String dsp_click) {
		this.dsp_click = dsp_click;
	}

	/**
	 * html code
	 * @return html code
	 */
	public String getHtml() {
		return html;
	}

	/**
	 * html code
	 * @param html_code html code
	 */
	public void setHtml(String html_code) {
		this.html = html_code;
	}

	/**
	 * bg_color
	 * @return bg_color
	 */
	public String getBg_color() {
		return bg_color;
	}

	/**
	 * bg_color
	 * @param bg_color bg_color
	 */
	public void setBg_color(String bg_color) {
		this.bg_color = bg_color;
	}
	
	/**
	 * Returning 0 declares that the parcel holds no special objects such as file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This sequence is the wire format: common fields first, and chk_ssp_click between ssp_click
	 * and dsp_click. readFromParcel must consume strings in exactly this order, or values shift
	 * into the wrong fields.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		super.writeCommon(dest);
		dest.writeString(getAd_pd_attr());
		dest.writeString(getCode_type());
		dest.writeString(getImg_path());
		dest.writeString(getLanding_url());
		dest.writeString(getWidth());
		dest.writeString(getHeight());
		dest.writeString(getSsp_imp());
		dest.writeString(getDsp_imp());
		dest.writeString(getSsp_click());
		dest.writeString(getChk_ssp_click());
		dest.writeString(getDsp_click());
		dest.writeString(getHtml());
		dest.writeString(getBg_color());
		dest.writeString(getAdm());
	}

	/**
	 * Mirrors writeToParcel field for field, so a new field must be added at the same position in
	 * both methods.
	 */
	public void readFromParcel(Parcel source) {
		super.readCommon(source);
		setAd_pd_attr(source.readString());
		setCode_type(source.readString());
		setImg_path(source.readString());
		setLanding_url(source.readString());
		setWidth(source.readString());
		setHeight(source.readString());
		setSsp_imp(source.readString());
		setDsp_imp(source.readString());
		setSsp_click(source.readString());
		setChk_ssp_click(source.readString());
		setDsp_click(source.readString());
		setHtml(source.readString());
		setBg_color(source.readString());
		setAdm(source.readString());
	}

	/**
	 * Rebuilds objects through the Parcel constructor. newArray returns a DataNTSSP array, which
	 * Java array covariance lets stand where an IParserData array is expected.
	 */
	public static final Parcelable.Creator<IParserData> CREATOR = new Parcelable.Creator<IParserData>() {
		public IParserData createFromParcel(Parcel in) {
			return new DataNTSSP(in);
		}

		public DataNTSSP[] newArray(int size) {
			return new DataNTSSP[size];
		}
	};

	/**
	 * Calls readFromParcel directly, so the values in the Parcel replace the defaults for width,
	 * height and chk_ssp_click.
	 */
	public DataNTSSP(Parcel in) {
		readFromParcel(in);
	}

	public String getAdm() {
		return adm;
	}

	public void setAdm(String adm) {
		this.adm = adm;
	}

	public String getChk_ssp_click() {
		return chk_ssp_click;
	}

	public void setChk_ssp_click(String chk_ssp_click) {
		this.chk_ssp_click = chk_ssp_click;
	}
}
