/*
 * A named ArrayList of DataBannerAD, the list DataNTBanner parcels.
 */
package com.brilavik.common.network.data;

import java.util.ArrayList;

public class DataListBannerAD extends ArrayList<DataBannerAD> {
}
