/*
 * Callback through which an address string is passed to onGettingAddress.
 */
package com.selridor.restart916.houhou.Fragment;

public interface GetAddressListener {
    void onGettingAddress(String addressStr);
}
