/*
 * Holds a video answer as DataNTCommon's shared fields plus a list of video ads that is created
 * once and never replaced.
 */
package com.brilavik.common.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A video ad answer ("vast"), filled by ParserMovie; each ad is appended with addAdList.
 */
public class DataNTMovie extends DataNTCommon implements Parcelable, IParserData {

	/**
	 * Final, so clear() empties this list in place, and callers already holding it from getAdList
	 * see the change.
	 */
	private final ArrayList<DataMovieAD> adList = new ArrayList<DataMovieAD>();

	public DataNTMovie() {
	}

	@Override
	public void clear() {
		super.clearResponse();
		adList.clear();
	}

	@Override
	public String toString() {
		String str = "";

		str += (super.toString());

		str += (" adList : " + adList + "\n");
		return str;
	}

	public ArrayList<DataMovieAD> getAdList() {
		return adList;
	}

	public void addAdList(DataMovieAD ad) {
		adList.add(ad);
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
		dest.writeList(adList);
	}

	public void readFromParcel(Parcel source) {
		super.readCommon(source);
		// readList adds to the list as it stands, so a Parcel-built object starts empty, but
		// calling this on a filled one keeps the old ads ahead of the restored ones.
		source.readList(adList, DataMovieAD.class.getClassLoader());
	}

	public static final Parcelable.Creator<IParserData> CREATOR = new Parcelable.Creator<IParserData>() {
		public IParserData createFromParcel(Parcel in) {
			return new DataNTMovie(in);
		}

		public DataNTMovie[] newArray(int size) {
			return new DataNTMovie[size];
		}
	};

	public DataNTMovie(Parcel in) {
		readFromParcel(in);
	}
}
