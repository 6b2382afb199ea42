/*
 * Holds one banner answer: the shared response fields handled by DataNTCommon, string values such
 * as request id and rotation time, and the list of banner ads. clear() resets it for reuse, and
 * writeToParcel and readFromParcel move it across a Parcel in one fixed order with the common
 * fields first. CREATOR rebuilds it through the Parcel constructor, which only calls
 * readFromParcel.
 */
package com.brilavik.common.network.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The banner answer ("adsinfo" with "rotatetime"), filled by ParserBanner.
 */
public class DataNTBanner extends DataNTCommon implements Parcelable, IParserData {

	private String rotatetime;
	private String request_id;
	private String ad_type;
	private String use_ssp;
	private String product_type;
	private String product_attr;
	private String product;
	private String ad_count;
	private DataListBannerAD listBannerAD;

	public DataNTBanner() {
	}

	@Override
	public void clear() {
		super.clearResponse();
		setRotatetime("");
		setRequest_id("");
		setAd_type("");
		setUse_ssp("");
		setProduct_type("");
		setProduct_attr("");
		setProduct("");
		setAd_count("");
		// The list becomes null rather than empty while the strings become "", so code reading a
		// cleared object has to check getListBannerAD for null.
		listBannerAD = null;
	}

	@Override
	public String toString() {
		String str = "";

		str += (super.toString());

		str += (" rotatetime : " + rotatetime + "\n");
		str += (" request_id : " + request_id + "\n");
		str += (" ad_type : " + ad_type + "\n");
		str += (" use_ssp : " + use_ssp + "\n");
		str += (" product_type : " + product_type + "\n");
		str += (" product_attr : " + product_attr + "\n");
		str += (" product : " + product + "\n");
		str += (" ad_count : " + ad_count + "\n");
		str += (" listBannerAD : " + listBannerAD + "\n");
		return str;
	}

	public void setRotatetime(String rotatetime) {
		this.rotatetime = rotatetime;
	}

	public void setRequest_id(String request_id) {
		this.request_id = request_id;
	}

	public void setAd_type(String ad_type) {
		this.ad_type = ad_type;
	}

	public void setUse_ssp(String use_ssp) {
		this.use_ssp = use_ssp;
	}

	public void setProduct_type(String product_type) {
		this.product_type = product_type;
	}

	public void setProduct_attr(String product_attr) {
		this.product_attr = product_attr;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public void setAd_count(String ad_count) {
		this.ad_count = ad_count;
	}

	public DataListBannerAD getListBannerAD() {
		return listBannerAD;
	}

	public void setListBannerAD(DataListBannerAD listBannerAD) {
		this.listBannerAD = listBannerAD;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The same order as readFromParcel: the common fields, then these, then the list.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel values carry no field names, so a write added, removed or moved here without the
		// same change in readFromParcel shifts every later value into the wrong field.
		super.writeCommon(dest);
		dest.writeString(rotatetime);
		dest.writeString(request_id);
		dest.writeString(ad_type);
		dest.writeString(use_ssp);
		dest.writeString(product_type);
		dest.writeString(product_attr);
		dest.writeString(product);
		dest.writeString(ad_count);
		dest.writeList(listBannerAD);
	}

	public void readFromParcel(Parcel source) {
		super.readCommon(source);
		setRotatetime(source.readString());
		setRequest_id(source.readString());
		setAd_type(source.readString());
		setUse_ssp(source.readString());
		setProduct_type(source.readString());
		setProduct_attr(source.readString());
		setProduct(source.readString());
		setAd_count(source.readString());
		// A fresh list is assigned before reading, so an object restored from a Parcel holds a
		// list rather than null, even when the written one had been cleared to null.
		listBannerAD = new DataListBannerAD();
		source.readList(listBannerAD, DataBannerAD.class.getClassLoader());
	}

	/**
	 * The field must be public, static and named CREATOR for the platform to find it; it is typed
	 * on IParserData, so results of createFromParcel need a cast back to DataNTBanner.
	 */
	public static final Parcelable.Creator<IParserData> CREATOR = new Parcelable.Creator<IParserData>() {
		public IParserData createFromParcel(Parcel in) {
			return new DataNTBanner(in);
		}

		public DataNTBanner[] newArray(int size) {
			return new DataNTBanner[size];
		}
	};

	public DataNTBanner(Parcel in) {
		readFromParcel(in);
	}
}
