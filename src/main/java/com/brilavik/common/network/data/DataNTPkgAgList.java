/*
 * Holds the package targeting answer: DataNTCommon's shared fields, the raw answer string, a
 * section count and the parsed sections. clear() resets them, the Parcel methods write and read
 * them in one order with the common part first, and CREATOR rebuilds the object through the Parcel
 * constructor.
 */
package com.brilavik.common.network.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The package targeting list ("pkginfo"), filled by ParserPkgAgList; package_info keeps the raw answer.
 */
public class DataNTPkgAgList extends DataNTCommon implements Parcelable, IParserData {

	private String package_info;
	/**
	 * Kept as a string and not compared with the size of listSection.
	 */
	private String section_count;
	private DataListSection listSection;

	public DataNTPkgAgList() {
	}

	@Override
	public void clear() {
		super.clearResponse();
		setPackage_info("");
		setSection_count("");
		// Null, not empty, after clear(), so callers of getListSection have to check for null.
		listSection = null;
	}

	@Override
	public String toString() {
		String str = "";

		str += (super.toString());

		str += (" package_info : " + package_info + "\n");
		str += (" section_count : " + section_count + "\n");
		str += (" listSection : " + listSection + "\n");
		return str;
	}

	public String getPackage_info() {
		return package_info;
	}

	public void setPackage_info(String package_info) {
		this.package_info = package_info;
	}

	public void setSection_count(String section_count) {
		this.section_count = section_count;
	}

	public DataListSection getListSection() {
		return listSection;
	}

	public void setListSection(DataListSection listSection) {
		this.listSection = listSection;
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
		dest.writeString(package_info);
		dest.writeString(section_count);
		// Each section goes in with its ad list through Serializable, so DataSection and DataAD
		// have to stay serializable.
		dest.writeList(listSection);
	}

	public void readFromParcel(Parcel source) {
		super.readCommon(source);
		setPackage_info(source.readString());
		setSection_count(source.readString());
		// Replaced with a new list before reading, so a restored object always has one, even when
		// null was written.
		listSection = new DataListSection();
		source.readList(listSection, DataSection.class.getClassLoader());
	}

	public static final Parcelable.Creator<IParserData> CREATOR = new Parcelable.Creator<IParserData>() {
		public IParserData createFromParcel(Parcel in) {
			return new DataNTPkgAgList(in);
		}

		public DataNTPkgAgList[] newArray(int size) {
			return new DataNTPkgAgList[size];
		}
	};

	public DataNTPkgAgList(Parcel in) {
		readFromParcel(in);
	}
}
