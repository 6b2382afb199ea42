/*
 * A named ArrayList of DataIEndAD, the list DataNTEnd parcels.
 */
package com.brilavik.common.network.data;

import java.util.ArrayList;

public class DataListEndAD extends ArrayList<DataIEndAD> {
}
