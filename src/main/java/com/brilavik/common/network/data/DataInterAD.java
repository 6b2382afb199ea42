package com.brilavik.common.network.data;

/**
 * One ad of an interstitial answer; the same fields as a banner ad.
 */
public class DataInterAD extends DataBannerAD {
}
