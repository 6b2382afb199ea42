/*
 * A named ArrayList of DataInterAD, the list DataNTInterstitial parcels.
 */
package com.brilavik.common.network.data;

import java.util.ArrayList;

public class DataListInterAD extends ArrayList<DataInterAD> {
}
