/*
 * A named ArrayList of DataSection, the list DataNTPkgAgList parcels.
 */
package com.brilavik.common.network.data;

import java.util.ArrayList;

public class DataListSection extends ArrayList<DataSection> {
}
