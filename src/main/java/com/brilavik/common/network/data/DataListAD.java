/*
 * A named ArrayList of DataAD, the ad list each DataSection keeps.
 */
package com.brilavik.common.network.data;

import java.util.ArrayList;

public class DataListAD extends ArrayList<DataAD> {
}
