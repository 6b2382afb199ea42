/*
 * Holds the library's settings answer: DataNTCommon's shared fields plus five strings covering the
 * package targeting flag, its info version and period, the configuration period and an interval.
 * clear() sets all five to "" and resets the common part; the Parcel methods write and read them
 * in one fixed order, and CREATOR rebuilds the object through the Parcel constructor.
 */
package com.brilavik.common.network.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The library's settings ("init_info"), filled by ParserInitInfo.
 */
public class DataNTInitInfo extends DataNTCommon implements Parcelable, IParserData {

	private String pkg_target_use;
	private String pkg_target_info_ver;
	private String pkg_target_period;
	/**
	 * Periods and intervals stay strings, so callers of getConf_period have to parse the value and
	 * cope with "" after clear().
	 */
	private String conf_period;
	private String ab_interval;

	public DataNTInitInfo() {
	}

	@Override
	public void clear() {
		super.clearResponse();
		setPkg_target_use("");
		setPkg_target_info_ver("");
		setPkg_target_period("");
		setConf_period("");
		setAb_interval("");
	}

	@Override
	public String toString() {
		String str = "";

		str += (super.toString());

		str += (" pkg_target_use : " + pkg_target_use + "\n");
		str += (" pkg_target_info_ver : " + pkg_target_info_ver + "\n");
		str += (" pkg_target_period : " + pkg_target_period + "\n");
		str += (" conf_period : " + conf_period + "\n");
		str += (" ab_interval : " + ab_interval + "\n");
		return str;
	}

	public void setPkg_target_use(String pkg_target_use) {
		this.pkg_target_use = pkg_target_use;
	}

	public void setPkg_target_info_ver(String pkg_target_info_ver) {
		this.pkg_target_info_ver = pkg_target_info_ver;
	}

	public void setPkg_target_period(String pkg_target_period) {
		this.pkg_target_period = pkg_target_period;
	}

	public String getConf_period() {
		return conf_period;
	}

	public void setConf_period(String conf_period) {
		this.conf_period = conf_period;
	}

	public void setAb_interval(String ab_interval) {
		this.ab_interval = ab_interval;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The same order as readFromParcel: the common fields, then these, then the list.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		// The common part goes first because readFromParcel calls readCommon first; unlike the ad
		// answers, nothing follows the five strings.
		super.writeCommon(dest);
		dest.writeString(pkg_target_use);
		dest.writeString(pkg_target_info_ver);
		dest.writeString(pkg_target_period);
		dest.writeString(conf_period);
		dest.writeString(ab_interval);
	}

	public void readFromParcel(Parcel source) {
		super.readCommon(source);
		setPkg_target_use(source.readString());
		setPkg_target_info_ver(source.readString());
		setPkg_target_period(source.readString());
		setConf_period(source.readString());
		setAb_interval(source.readString());
	}

	/**
	 * Parcelable lookup needs this exact public static final name; the results come back typed as
	 * IParserData.
	 */
	public static final Parcelable.Creator<IParserData> CREATOR = new Parcelable.Creator<IParserData>() {
		public IParserData createFromParcel(Parcel in) {
			return new DataNTInitInfo(in);
		}

		public DataNTInitInfo[] newArray(int size) {
			return new DataNTInitInfo[size];
		}
	};

	public DataNTInitInfo(Parcel in) {
		readFromParcel(in);
	}
}
