/*
 * Holds one interstitial answer: DataNTCommon's shared fields, seven string values such as request
 * id, ad type and ad count, and the list of interstitial ads. clear() readies it for reuse, the
 * Parcel methods copy it in one fixed order with the common fields first, and CREATOR builds a new
 * instance through the Parcel constructor.
 */
package com.brilavik.common.network.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The interstitial answer ("adsinfo"), filled by ParserInterstitial.
 */
public class DataNTInterstitial extends DataNTCommon implements Parcelable, IParserData {

	private String request_id;
	private String ad_type;
	private String use_ssp;
	private String product_type;
	private String product_attr;
	private String product;
	private String ad_count;
	/**
	 * Null until setListInterAD is called and again after clear(); only readFromParcel always
	 * supplies a list.
	 */
	private DataListInterAD listInterAD;

	public DataNTInterstitial() {
	}

	@Override
	public void clear() {
		super.clearResponse();
		setRequest_id("");
		setAd_type("");
		setUse_ssp("");
		setProduct_type("");
		setProduct_attr("");
		setProduct("");
		setAd_count("");
		// Dropping the reference instead of emptying the list leaves any list handed out earlier
		// intact for whoever holds it.
		listInterAD = null;
	}

	@Override
	public String toString() {
		String str = "";

		str += (super.toString());

		str += (" request_id : " + request_id + "\n");
		str += (" ad_type : " + ad_type + "\n");
		str += (" use_ssp : " + use_ssp + "\n");
		str += (" product_type : " + product_type + "\n");
		str += (" product_attr : " + product_attr + "\n");
		str += (" product : " + product + "\n");
		str += (" ad_count : " + ad_count + "\n");
		str += (" listInterAD : " + listInterAD + "\n");
		return str;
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

	public void setListInterAD(DataListInterAD listInterAD) {
		this.listInterAD = listInterAD;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The same order as readFromParcel: the common fields, then these, then the list.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		super.writeCommon(dest);
		dest.writeString(request_id);
		dest.writeString(ad_type);
		dest.writeString(use_ssp);
		dest.writeString(product_type);
		dest.writeString(product_attr);
		dest.writeString(product);
		dest.writeString(ad_count);
		// writeList can store these ads because DataInterAD inherits Serializable from
		// DataBannerAD.
		dest.writeList(listInterAD);
	}

	public void readFromParcel(Parcel source) {
		super.readCommon(source);
		setRequest_id(source.readString());
		setAd_type(source.readString());
		setUse_ssp(source.readString());
		setProduct_type(source.readString());
		setProduct_attr(source.readString());
		setProduct(source.readString());
		setAd_count(source.readString());
		listInterAD = new DataListInterAD();
		// The list is read last, matching writeToParcel, so a new field's write and read both have
		// to go in at the same spot before it.
		source.readList(listInterAD, DataInterAD.class.getClassLoader());
	}

	/**
	 * Typed on IParserData, so created objects reach callers as that interface, while newArray
	 * still returns a DataNTInterstitial array.
	 */
	public static final Parcelable.Creator<IParserData> CREATOR = new Parcelable.Creator<IParserData>() {
		public IParserData createFromParcel(Parcel in) {
			return new DataNTInterstitial(in);
		}

		public DataNTInterstitial[] newArray(int size) {
			return new DataNTInterstitial[size];
		}
	};

	public DataNTInterstitial(Parcel in) {
		readFromParcel(in);
	}
}
